// Stand-in for the sign-in SDK's Twitter platform: its name for ShareSDK.getPlatform.
package cn.sharesdk.twitter;

public final class Twitter {
    public static final String NAME = "Twitter";

    private Twitter() {
    }
}
