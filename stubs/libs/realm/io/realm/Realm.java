// Stand-in for Realm (io.realm:realm-android-library), a database engine whose native library has no JVM build: the
// app only initialises it (no realm is ever opened), so init just keeps the application context.
package io.realm;

import android.content.Context;

public final class Realm {
    private static Context applicationContext;

    private Realm() {
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext();
    }
}
