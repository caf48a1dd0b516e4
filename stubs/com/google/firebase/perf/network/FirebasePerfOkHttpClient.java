// Stand-in for Firebase Performance's OkHttp wrapper (com.google.firebase:firebase-perf), which can't
// run here because the library needs a default FirebaseApp and Google's servers. The request itself
// is real: it is handed on to OkHttp's Call.execute().
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
