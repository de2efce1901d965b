/*
 * Holds binary byte-size constants and a lazily created singleton that reads localized MB and GB
 * labels from the app resources reached through NetWorkUtils.
 */
package com.obrelor.old.router.util;

import android.content.res.Resources;

import com.obrelor.router.network.R;
import com.obrelor.router.network.net.NetWorkUtils;

public class ByteConstants {
    public static final String GB = "GB";
    public static final String MB = "MB";
    public static final long _1KB = 1024;
    public static final long _1MB = _1KB * _1KB;
    /**
     * 1024 * 1024 * 1024 = 1073741824 bytes.
     */
    public static final long _1GB = _1MB * _1KB;

    private static ByteConstants instance;
    /**
     * Resources are read once, when getInstance first builds the instance.
     */
    private Resources mResources = NetWorkUtils.getInstence().getMain().getResources();

    public String MBS(){
        return  mResources.getString(R.string.radio_button_mb);
    }
    public String GBS(){
        return  mResources.getString(R.string.radio_button_gb);
    }

    private ByteConstants() {
    }

    public static ByteConstants getInstance() {
        if (instance == null)
            instance = new ByteConstants();
        return instance;
    }
}
