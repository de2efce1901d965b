package com.obrelor.router.network.net.data.protocal;

/**
 * Result of one request, handed to ICompletionListener.onSuccess.
 */
public class BaseResult {
}
