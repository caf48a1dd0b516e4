// Stand-in for io.realm.internal.SyncObjectServerFacade (Realm Java), which can't run here because
// Realm needs its native library and its Gradle bytecode transformer. The app only asks it for the
// application context that was given to Realm.init.
package io.realm.internal;

import android.content.Context;

import io.realm.Realm;

public class SyncObjectServerFacade {
    public static Context getApplicationContext() {
        return Realm.getApplicationContext();
    }
}
