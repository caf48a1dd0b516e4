// Stand-in for Firebase Performance's Clock (com.google.firebase:firebase-perf), which is not
// available here because the library needs a default FirebaseApp and Google's servers. getTime()
// starts a Timer at the current moment.
package com.google.firebase.perf.util;

public class Clock {
    public Timer getTime() {
        return new Timer();
    }
}
