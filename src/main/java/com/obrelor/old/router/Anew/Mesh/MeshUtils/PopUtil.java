package com.obrelor.old.router.Anew.Mesh.MeshUtils;

import android.content.Context;

import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;

/**
 * The saving pop of the Mesh screens (and the smart device assistant): "saving", then the outcome.
 */
public class PopUtil {
    public static void showSavePop(Context context, int msg) {
        PopUtils.showSavePop(context, msg);
    }

    public static void hideSavePop() {
        PopUtils.hideSavePop();
    }

    public static void hideSavePop(boolean success, int msg) {
        PopUtils.hideSavePop(success, msg);
    }
}
