package com.obrelor.old.router.Anew.Mesh.QR;

import android.content.Context;

/**
 * Receives the text of the QR code a scan decoded.
 */
public interface IScanModuleCallBack {
    void OnReceiveDecodeResult(Context context, String decodeResult);
}
