// Stand-in for the sign-in SDK's Platform: showUser hands the listener the user set in the system property
// app.sdk.<lower-case name>.user as "id,name,icon" (e.g. app.sdk.wechat.user), or cancels when none is set.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener platformActionListener;
    private boolean ssoDisabled;

    Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        platformActionListener = listener;
    }

    /** Drops the signed-in user. */
    public void removeAccount(boolean removeCookie) {
        db.set(null, null, null);
    }

    /** Whether the platform's own app may be used to sign in (recorded only). */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    /** Signs in and answers on the main thread: onComplete with the user in the db, or onCancel. */
    public void showUser(String account) {
        String user = System.getProperty("app.sdk." + name.toLowerCase(Locale.ROOT) + ".user");
        new Handler(Looper.getMainLooper()).post(() -> {
            PlatformActionListener listener = platformActionListener;
            if (listener == null) {
                return;
            }
            if (user == null || user.isEmpty()) {
                listener.onCancel(this, ACTION_USER_INFOR);
                return;
            }
            String[] parts = user.split(",", 3);
            db.set(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
            HashMap<String, Object> data = new HashMap<>();
            data.put("id", db.getUserId());
            data.put("nickname", db.getUserName());
            data.put("icon", db.getUserIcon());
            listener.onComplete(this, ACTION_USER_INFOR, data);
        });
    }
}
