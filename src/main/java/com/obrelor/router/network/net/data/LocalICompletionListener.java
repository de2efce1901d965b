package com.obrelor.router.network.net.data;

/**
 * Marks a request for the local router socket (SocketManagerLocal).
 */
public abstract class LocalICompletionListener implements ICompletionListener {
}
