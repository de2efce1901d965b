package com.obrelor.old.router.Anew.Mesh.QR.capture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.obrelor.old.router.Anew.Mesh.QR.QrScan;
import com.obrelor.old.router.Anew.Mesh.SetNewNova.AutoAdd.LookingForNovaActivity;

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

    /**
     * A new node's code (type 2) gives its serial number, the part after "SN:" as on a router's
     * label, which is then checked and added; any other scan goes to the scan's caller.
     */
    @Override
    public void handleAnalyzeSuccess(Bitmap bitmap, String result) {
        if (getIntent().getIntExtra("type", 0) == 2) {
            String sn = result.contains("SN:") && result.lastIndexOf("SN:") < result.lastIndexOf(";SSID:")
                    ? result.substring(result.lastIndexOf("SN:") + 3, result.lastIndexOf(";SSID:")) : result.substring(result.lastIndexOf(";") + 1);
            startActivity(new Intent(this, LookingForNovaActivity.class).putExtra("SN", sn));
        } else {
            QrScan.getInstance().onDecoded(this, result);
        }
        finish();
    }

    @Override
    public void handleAnalyzeFailed() {
    }
}
