package com.obrelor.testing

import android.provider.Settings
import com.obrelor.stubs.cloud.CloudStub
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The cloud stand-in for the app's tests: started once and reached by the app through its settings. The test
 * JVM trusts the stand-in's certificate through javax.net.ssl.trustStore (pom.xml).
 */
object CloudTesting {
    const val SIGN_SALT = "test-sign-salt"
    const val SHARE_SIGN_SALT = "test-share-sign-salt"

    val cloud: CloudStub by lazy { CloudStub.start() }

    /**
     * For @Before (or a field of the test): points the app at the stand-in and empties the stand-in's store. The
     * phone gets an ANDROID_ID, which Robolectric's lacks. As on a phone, starting an activity the manifest doesn't
     * declare fails.
     */
    fun fresh(): CloudStub {
        System.setProperty("app.cloud.bootstrapUrl", cloud.url)
        System.setProperty("app.cloud.signSalt", SIGN_SALT)
        System.setProperty("app.cloud.shareSignSalt", SHARE_SIGN_SALT)
        cloud.reset()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5f0c2a9e7d41b388")
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        return cloud
    }
}
