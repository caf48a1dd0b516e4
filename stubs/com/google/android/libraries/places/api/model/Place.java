/*
 * Stand-in for com.google.android.libraries.places.api.model.Place (Places SDK), which can't run
 * here because Places asks Google's servers with an API key. A place found by the stand-in
 * AutocompleteActivity; fields not asked for are null, as with the real one.
 */
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class Place implements Parcelable {

    public enum Field {
        ADDRESS_COMPONENTS,
        LAT_LNG,
        VIEWPORT
    }

    private final LatLng mLatLng;
    private final AddressComponents mAddressComponents;

    public Place(LatLng latLng, AddressComponents addressComponents) {
        mLatLng = latLng;
        mAddressComponents = addressComponents;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    public AddressComponents getAddressComponents() {
        return mAddressComponents;
    }

    @Override
    public String toString() {
        return "Place{latLng=" + mLatLng + ", addressComponents=" + mAddressComponents + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mLatLng, flags);
        dest.writeStringList(mAddressComponents != null ? mAddressComponents.asList() : null);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            LatLng latLng = source.readParcelable(LatLng.class.getClassLoader());
            List<String> names = source.createStringArrayList();
            return new Place(latLng, names != null ? new AddressComponents(names) : null);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
