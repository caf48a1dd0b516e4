// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which can't run here
// because it needs Google Play services, the values the Google services Gradle plugin generates and
// Google's servers. It sends nothing: it records each logged event so a run can see what was logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private final List<String> mLoggedEvents = Collections.synchronizedList(new ArrayList<>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        mLoggedEvents.add(name);
    }

    /** The names of the events logged so far, oldest first. */
    public List<String> getLoggedEvents() {
        synchronized (mLoggedEvents) {
            return new ArrayList<>(mLoggedEvents);
        }
    }
}
