package com.obrelor.router.network.net.data;

/**
 * Marks a request for the assign server (SocketManagerAssignServer).
 */
public abstract class CloudICompletionListener implements ICompletionListener {
}
