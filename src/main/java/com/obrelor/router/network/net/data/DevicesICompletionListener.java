package com.obrelor.router.network.net.data;

/**
 * Marks a request for the device server (SocketManagerDevicesServer).
 */
public abstract class DevicesICompletionListener implements ICompletionListener {
}
