package com.obrelor.old.router.Anew.Mesh.QR;

import android.content.Context;
import android.content.Intent;

import com.obrelor.old.router.Anew.Mesh.QR.capture.CaptureActivity;

/**
 * The Mesh screens' QR scan: opens the scanner and hands the decoded text to the caller's
 * callback.
 */
public class QrScan {
    private static final QrScan INSTANCE = new QrScan();
    private IScanModuleCallBack mCallBack;

    public static QrScan getInstance() {
        return INSTANCE;
    }

    public void launchScan(Context context, IScanModuleCallBack callBack) {
        mCallBack = callBack;
        context.startActivity(new Intent(context, CaptureActivity.class));
    }

    /**
     * The scanner decoded text: the callback of the last launch gets it, once.
     */
    public void onDecoded(Context context, String text) {
        IScanModuleCallBack callBack = mCallBack;
        mCallBack = null;
        if (callBack != null) {
            callBack.OnReceiveDecodeResult(context, text);
        }
    }
}
