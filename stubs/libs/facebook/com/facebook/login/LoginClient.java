// Stand-in for the Facebook SDK's LoginClient: the request code of the sign-in screen's activity result.
package com.facebook.login;

public final class LoginClient {
    private LoginClient() {
    }

    public static int getLoginRequestCode() {
        return 0xface;
    }
}
