/*
 * Stand-in for com.google.android.libraries.places.widget.model.AutocompleteActivityMode (Places
 * SDK), which can't run here because Places asks Google's servers with an API key. How the search
 * screen is shown; the stand-in screen looks the same in both.
 */
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN,
    OVERLAY
}
