/*
 * Stand-in for com.google.android.libraries.places.api.model.AddressComponents (Places SDK), which
 * can't run here because Places asks Google's servers with an API key. The parts of a found
 * place's address, most specific first, as names.
 */
package com.google.android.libraries.places.api.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AddressComponents {

    private final List<String> mNames;

    public AddressComponents(List<String> names) {
        mNames = Collections.unmodifiableList(new ArrayList<>(names));
    }

    public List<String> asList() {
        return mNames;
    }

    @Override
    public String toString() {
        return "AddressComponents{asList=" + mNames + "}";
    }
}
