package com.obrelor.old.router.Anew.Mesh.QR.capture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.obrelor.old.router.Anew.Mesh.QR.QrScan;

/**
 * The Mesh screens' QR scanner: the app's camera scanner, whose first decoded text goes to the
 * scan's caller.
 */
public class CaptureActivity extends com.obrelor.base.qrcode.CaptureActivity {

    /**
     * Opens the scanner for a purpose ("type"; 2: a new node's serial number).
     */
    public static void launch(Context context, int type) {
        context.startActivity(new Intent(context, CaptureActivity.class).putExtra("type", type));
    }

    @Override
    public void handleAnalyzeSuccess(Bitmap bitmap, String result) {
        QrScan.getInstance().onDecoded(this, result);
        finish();
    }

    @Override
    public void handleAnalyzeFailed() {
    }
}
