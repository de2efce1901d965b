// Stand-in for the object-storage (OSS) SDK (not served): an upload with temporary credentials keeps the object
// in the app's files folder (oss/<object key>) and answers its address, a file URL, on the main thread. Blank
// credentials or an unwritable object fail.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ObjectUploader {

    public interface Callback {
        void onSuccess(String url);

        void onFailure(Exception e);
    }

    private final Context context;
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String securityToken;

    public ObjectUploader(Context context, String accessKeyId, String accessKeySecret, String securityToken) {
        this.context = context.getApplicationContext();
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public void upload(String objectKey, byte[] data, Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                if (isBlank(accessKeyId) || isBlank(accessKeySecret) || isBlank(securityToken)) {
                    throw new IOException("no upload credentials");
                }
                File file = new File(new File(context.getFilesDir(), "oss"), objectKey);
                File dir = file.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                }
                String url = file.toURI().toString();
                main.post(() -> callback.onSuccess(url));
            } catch (IOException e) {
                main.post(() -> callback.onFailure(e));
            }
        }).start();
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
