/*
 * Stand-in for com.google.android.libraries.places.widget.Autocomplete (Places SDK), which can't
 * run here because Places asks Google's servers with an API key and shows its own search screen.
 * The intent opens the stand-in AutocompleteActivity, which answers with a Place.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no getStatusFromIntent, which the Places SDK class offers for reading an error result.
 */
public final class Autocomplete {

    static final String EXTRA_MODE = "places/mode";
    static final String EXTRA_FIELDS = "places/fields";
    static final String EXTRA_COUNTRY = "places/country";
    static final String EXTRA_PLACE = "places/selected_place";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        if (intent == null) {
            throw new NullPointerException("Intent must not be null.");
        }
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    /**
     * Offers only setCountry, while the Places SDK builder also takes a hint, an initial query, a
     * location bias, type filters and several countries.
     */
    public static class IntentBuilder {
        private final AutocompleteActivityMode mMode;
        private final List<Place.Field> mFields;
        private String mCountry;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            mMode = mode;
            mFields = fields;
        }

        public IntentBuilder setCountry(String country) {
            mCountry = country;
            return this;
        }

        public Intent build(Context context) {
            if (!Places.isInitialized()) {
                throw new IllegalStateException("Places must be initialized first.");
            }
            ArrayList<String> fields = new ArrayList<>();
            for (Place.Field field : mFields) {
                fields.add(field.name());
            }
            return new Intent(context, AutocompleteActivity.class)
                    .putExtra(EXTRA_MODE, mMode.name())
                    .putStringArrayListExtra(EXTRA_FIELDS, fields)
                    .putExtra(EXTRA_COUNTRY, mCountry);
        }
    }
}
