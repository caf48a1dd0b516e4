// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), which can't run
// here because it needs a default FirebaseApp, its Gradle plugin and Google's servers. Traces keep
// their times and metrics in memory; nothing is uploaded.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    private static FirebasePerformance sInstance;

    private boolean mPerformanceCollectionEnabled;

    private FirebasePerformance() {
    }

    public static synchronized FirebasePerformance getInstance() {
        if (sInstance == null) {
            sInstance = new FirebasePerformance();
        }
        return sInstance;
    }

    public void setPerformanceCollectionEnabled(boolean enable) {
        mPerformanceCollectionEnabled = enable;
    }

    public Trace newTrace(String traceName) {
        return new Trace(traceName);
    }
}
