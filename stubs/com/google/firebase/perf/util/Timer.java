// Stand-in for Firebase Performance's Timer (com.google.firebase:firebase-perf), which is not
// available here because the library needs a default FirebaseApp and Google's servers. It measures
// the time elapsed since it was made, on the JVM's monotonic clock.
package com.google.firebase.perf.util;

import java.util.concurrent.TimeUnit;

public class Timer {
    private final long mStartNanos;

    public Timer() {
        mStartNanos = System.nanoTime();
    }

    public long getDurationMicros() {
        return TimeUnit.NANOSECONDS.toMicros(System.nanoTime() - mStartNanos);
    }
}
