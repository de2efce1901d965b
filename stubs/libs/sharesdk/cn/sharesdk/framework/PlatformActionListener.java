// Stand-in for the sign-in SDK's PlatformActionListener.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Platform.showUser in these stubs answers only through onComplete or onCancel and never calls
 * onError.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
