/*
 * Stand-in for com.google.android.libraries.places.api.Places (Places SDK), which can't run here
 * because Places asks Google's servers with an API key. Only records that it was initialised; the
 * search itself is the stand-in AutocompleteActivity's.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import java.util.Locale;

public final class Places {

    private static boolean sInitialized;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey, Locale locale) {
        if (context == null) {
            throw new NullPointerException("Application context must not be null.");
        }
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("API Key must not be null or empty.");
        }
        sInitialized = true;
    }

    public static synchronized boolean isInitialized() {
        return sInitialized;
    }
}
