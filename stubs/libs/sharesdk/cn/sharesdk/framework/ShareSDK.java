// Stand-in for the social sign-in SDK (ShareSDK, not served): a sign-in service is not rebuilt. getPlatform hands out
// a Platform whose showUser answers with the user a test sets in the system property app.sdk.<name>.user.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public final class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    private ShareSDK() {
    }

    /** One Platform per name, kept for the process. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
