// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which can't run here
// because it needs a default FirebaseApp, a build id written by its Gradle plugin and Google's
// servers. It only keeps the collection switch the app sets; no report is sent anywhere.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics sInstance;

    private boolean mCollectionEnabled;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics();
        }
        return sInstance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }
}
