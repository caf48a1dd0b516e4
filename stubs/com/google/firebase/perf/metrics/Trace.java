// Stand-in for Firebase Performance's Trace (com.google.firebase:firebase-perf), which can't run here
// because the library needs a default FirebaseApp and Google's servers. A trace measures its own
// start-to-stop time and keeps the metrics put on it; nothing is uploaded.
package com.google.firebase.perf.metrics;

import java.util.HashMap;
import java.util.Map;

public class Trace {
    private final String mName;
    private final Map<String, Long> mMetrics = new HashMap<>();
    private long mStartNanos = -1;
    private long mDurationNanos = -1;

    public Trace(String name) {
        mName = name;
    }

    public void start() {
        mStartNanos = System.nanoTime();
    }

    public void stop() {
        if (mStartNanos >= 0) {
            mDurationNanos = System.nanoTime() - mStartNanos;
        }
    }

    public void putMetric(String metricName, long value) {
        mMetrics.put(metricName, value);
    }
}
