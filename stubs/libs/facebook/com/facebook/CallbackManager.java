// Stand-in for the Facebook SDK's CallbackManager (facebook-core): a sign-in SDK is not rebuilt. It hands the
// sign-in screen's activity result to the callback that LoginManager registered for it.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return LoginManager.getInstance().onActivityResult(this, requestCode, resultCode);
                }
            };
        }
    }
}
