/*
 * Stand-in for the Places SDK's own search screen (com.google.android.libraries.places.widget.
 * AutocompleteActivity), which can't run here because it asks Google's servers. A plain screen with
 * a text field and a search button: the text goes to android.location.Geocoder (under Robolectric,
 * shadowOf(activity.getGeocoder()).setFromLocation gives the answers); the first address in the asked country (when
 * one was set with setCountry) with a position comes back as a Place with RESULT_OK. No match:
 * a "No results" line and the screen stays. Back: RESULT_CANCELED.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteActivity extends Activity {

    /** View ids of the query field, the search button and the message line. */
    public static final int ID_QUERY = 1;
    public static final int ID_SEARCH = 2;
    public static final int ID_MESSAGE = 3;

    private static final int MAX_RESULTS = 5;

    private Geocoder mGeocoder;
    private EditText mQuery;
    private TextView mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGeocoder = new Geocoder(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mQuery = new EditText(this);
        mQuery.setId(ID_QUERY);
        mQuery.setSingleLine(true);
        mQuery.setHint("Search");
        mQuery.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mQuery.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        Button search = new Button(this);
        search.setId(ID_SEARCH);
        search.setText("Search");
        search.setOnClickListener(v -> search());
        mMessage = new TextView(this);
        mMessage.setId(ID_MESSAGE);
        root.addView(mQuery);
        root.addView(search);
        root.addView(mMessage);
        setContentView(root);
    }

    private void search() {
        String text = mQuery.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        if (!Geocoder.isPresent()) {
            mMessage.setText("Search is not available");
            return;
        }
        mGeocoder.getFromLocationName(text, MAX_RESULTS, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                runOnUiThread(() -> answer(addresses));
            }

            @Override
            public void onError(String errorMessage) {
                runOnUiThread(() -> mMessage.setText(errorMessage != null ? errorMessage : "Search failed"));
            }
        });
    }

    /** For runs: the Geocoder the search asks. */
    public Geocoder getGeocoder() {
        return mGeocoder;
    }

    private void answer(List<Address> addresses) {
        String country = getIntent().getStringExtra(Autocomplete.EXTRA_COUNTRY);
        List<String> fields = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        for (Address address : addresses) {
            if (!address.hasLatitude() || !address.hasLongitude()) {
                continue;
            }
            if (country != null && !country.equalsIgnoreCase(address.getCountryCode())) {
                continue;
            }
            LatLng latLng = null;
            if (fields != null && fields.contains(Place.Field.LAT_LNG.name())) {
                latLng = new LatLng(address.getLatitude(), address.getLongitude());
            }
            AddressComponents components = null;
            if (fields != null && fields.contains(Place.Field.ADDRESS_COMPONENTS.name())) {
                components = new AddressComponents(namesOf(address));
            }
            setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, new Place(latLng, components)));
            finish();
            return;
        }
        mMessage.setText("No results");
    }

    private static List<String> namesOf(Address address) {
        List<String> names = new ArrayList<>();
        String[] parts = {address.getFeatureName(), address.getThoroughfare(), address.getSubLocality(),
                address.getLocality(), address.getSubAdminArea(), address.getAdminArea(),
                address.getPostalCode(), address.getCountryName()};
        for (String part : parts) {
            if (part != null && !names.contains(part)) {
                names.add(part);
            }
        }
        return names;
    }
}
