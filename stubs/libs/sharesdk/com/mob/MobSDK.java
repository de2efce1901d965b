// Stand-in for the sign-in SDK's MobSDK: records whether the user accepted the SDK's privacy policy.
package com.mob;

public final class MobSDK {
    private static volatile Boolean policyGranted;

    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
