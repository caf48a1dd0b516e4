/*
 * Lets the user place one geofence spot on a Google map, size it, name it and hand it to the host
 * activity. The device location from newInstance sets the first camera position. A map tap or a
 * Places autocomplete result places a single marker and circle. They are created on first use,
 * which also enables the save menu item. The seek bar sets the radius in 50 m steps, shared
 * through mCurrentCircleRadius. Saving opens a name dialog, and its positive answer calls
 * onCallGeofenceAdd with the name, marker position, radius and AI switch state, while
 * updateSearchCount from the host limits further place searches.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.switchmaterial.SwitchMaterial;

import io.realm.internal.SyncObjectServerFacade;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jp.co.ralbevex.amuelink.GpsApplication;
import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.utils.DialogUtil;

/**
 * The host context must implement OnGeofenceAddListener, which onAttach checks. Map-driven
 * callbacks depend on mMap, which is set only when getMapAsync delivers onMapReady.
 */
public class SettingGeofenceAddFragment extends BaseFragment implements OnMapReadyCallback
        , GoogleMap.OnMarkerDragListener, GoogleMap.OnMapClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String BUNDLE_PARAM_KEY_DEVICE_LOCATION = "bundle_param_key_device_location";
    private static final int DIALOG_REQUEST_CODE_ADD_CONFIRM = 100;

    private SupportMapFragment mSupportMapFragment;
    private GoogleMap mMap;
    private LatLng mDeviceLocation;
    private DraggableCircle mAddDraggableCircle;
    private MenuItem mSaveMenuItem;
    /**
     * Radius in meters for both the drawn circle and the saved geofence; onProgressChanged only
     * ever stores multiples of 50 here.
     */
    private int mCurrentCircleRadius = 100;
    /**
     * Updated from the name dialog's text after every edit and passed on when the dialog is
     * confirmed.
     */
    private String mAddGeofenceName;
    private Context mContext;
    /**
     * Mirrors the AI switch; the default true makes the switch start checked.
     */
    private boolean mAiPositionFlag = true;
    private static int SEARCH_PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    /**
     * Latest count pushed in by the host; a place search is refused once it is above 200.
     */
    private int mSearchCount = 0;

    /**
     * onCallGeofenceAdd receives the confirmed geofence; onUpdateGeofenceSearchCount is called
     * after each search that returned a place.
     */
    public interface OnGeofenceAddListener extends BaseFragment.Callback {
        void onCallGeofenceAdd(final String geofenceName, final LatLng markerLatLng, final int radius, final boolean aiPositionFlag);
        void onUpdateGeofenceSearchCount();
    }

    /**
     * The location travels in the arguments so onCreate can read it back after recreation; null is
     * allowed and makes onMapReady fall back to ServerConstant.LATLNG_CENTER.
     */
    public static SettingGeofenceAddFragment newInstance(final LatLng deviceLatLng) {
        SettingGeofenceAddFragment fragment = new SettingGeofenceAddFragment();
        Bundle params = new Bundle();
        params.putParcelable(BUNDLE_PARAM_KEY_DEVICE_LOCATION, deviceLatLng);
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialize the Places SDK
        if (!Places.isInitialized()) {
            Places.initialize(SyncObjectServerFacade.getApplicationContext(), getString(R.string.google_maps_key), Locale.JAPAN);
        }
        if (getArguments() != null) {
            mDeviceLocation = getArguments().getParcelable(BUNDLE_PARAM_KEY_DEVICE_LOCATION);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (!(context instanceof OnGeofenceAddListener)) {
            throw new RuntimeException(context.toString() + " must implement OnGeofenceAddListener");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_geofence_add, container, false);
        SeekBar seekBarAlphaFactor = view.findViewById(R.id.seekbar_radius);
        seekBarAlphaFactor.setOnSeekBarChangeListener(this);
        // The listener is attached first, so moving from the default 0 to 100 reaches
        // onProgressChanged; no circle exists yet, so only mCurrentCircleRadius changes.
        seekBarAlphaFactor.setProgress(mCurrentCircleRadius);

        LinearLayout llGeoSearch = view.findViewById(R.id.ly_geo_search);
        SwitchMaterial switchAi = view.findViewById(R.id.switch_setting_ai);
        switchAi.setChecked(mAiPositionFlag);
        switchAi.setOnCheckedChangeListener((buttonView, isChecked) -> {
            GpsApplication.mFirebaseAnalytics.logEvent("aiSwitchClick", null);
            mAiPositionFlag = isChecked;
        });
        // Tapping the search row opens the Places search, unless the search limit has been passed.
        llGeoSearch.setOnClickListener(v -> startAutocompleteIntent());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the toolbar never calls onCreateOptionsMenu or onPrepareOptionsMenu for
        // this fragment.
        setHasOptionsMenu(true);
        mContext = getActivity();
        FragmentManager childFragmentManager = getChildFragmentManager();
        // After recreation the child fragment manager already holds the map fragment, so it is
        // reused instead of adding a second one.
        mSupportMapFragment = (SupportMapFragment) childFragmentManager.findFragmentById(R.id.map_container);
        if (mSupportMapFragment == null) {
            mSupportMapFragment = SupportMapFragment.newInstance();
            childFragmentManager.beginTransaction().replace(R.id.map_container, mSupportMapFragment).commit();
        }
        mSupportMapFragment.getMapAsync(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting_geofence_add, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Keeps the save item so onMapClick and updateMap can enable it and recolor its text once
        // a spot exists; here it is drawn in the disabled color.
        MenuItem addMenuItem = menu.findItem(R.id.action_geofence_save);
        mSaveMenuItem = addMenuItem;
        setToolbarMenuTextColor(mSaveMenuItem, R.color.colorMenuTextDisabled);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_geofence_save) {
            GpsApplication.mFirebaseAnalytics.logEvent("saveSpotBtn", null);
            saveGeofence();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMarkerDragListener(this);
        mMap.setOnMapClickListener(this);
        // Night mode loads a JSON map style; a parse failure or missing resource is only logged
        // and the default style stays.
        if (mActivity.isNightMode()) {
            try {
                // Customise the styling of the base map using a JSON object defined
                // in a raw resource file.
                boolean success = (mMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                                mActivity, R.raw.style_json_night)));

                if (!success) {
                    Logger.e("style parsing failed.");
                }
            } catch (Resources.NotFoundException e) {
                Logger.e("can't find style. error: " + e.getMessage());
            }
        }
        mMap.setMaxZoomPreference(19.0F);
        // Both cases open at zoom 15, either on the device or on the fixed center point.
        if (mDeviceLocation == null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ServerConstant.LATLNG_CENTER, 15.0F));
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mDeviceLocation, 15.0F));
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The first tap creates the marker and circle and enables saving; later taps only move
        // that same pair. The marker is added with dragging off.
        if (mAddDraggableCircle == null) {
            mSaveMenuItem.setEnabled(true);
            setToolbarMenuTextColor(mSaveMenuItem, R.color.colorMenuText);
            mAddDraggableCircle = new DraggableCircle(latLng, mCurrentCircleRadius, false);
        }
        mAddDraggableCircle.updateMarkerPosition(latLng);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        onMarkerMoved(marker);
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        onMarkerMoved(marker);
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        onMarkerMoved(marker);
    }

    /**
     * Keeps the circle centered on the marker while it is dragged; DraggableCircle ignores any
     * other marker.
     */
    private void onMarkerMoved(Marker marker) {
        mAddDraggableCircle.onMarkerMoved(marker);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Snaps progress to the nearest multiple of 50: 74 gives 1.48, rounds to 1, radius 50; 75
        // gives 1.5, rounds to 2, radius 100; 0 gives radius 0.
        int round = (int)Math.round((progress / 50.0)) * 50;
        mCurrentCircleRadius = round;
        // Before the first spot is placed, only the field changes, and the new circle is later
        // built with this radius.
        if (mAddDraggableCircle != null) {
            mAddDraggableCircle.setRadiusMeters(round);
        }
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }

    /**
     * Builds the name dialog: at most 10 characters, and the positive button is enabled only while
     * the text holds something other than spaces.
     */
    private void saveGeofence() {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getContext());
        final View view = layoutInflaterAndroid.inflate(R.layout.view_diaog_geofence_name, null);
        final EditText editText = view.findViewById(android.R.id.edit);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        // 入力監視
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // The edit text sits inside the dialog, so its root view reaches the dialog's
                // positive button.
                Button button = editText.getRootView().findViewById(android.R.id.button1);
                // Positive button check
                if (s == null || s.toString().trim().length() == 0
                        || s.toString().replaceAll("^[\\h]+$", "").trim().length() == 0) {
                    // trim() removes only characters up to U+0020, so the \h regex is what catches
                    // text made only of other horizontal spaces such as the ideographic space
                    // U+3000.
                    button.setEnabled(false);
                } else {
                    button.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                mAddGeofenceName = s.toString();
            }
        });

        // The user's choice comes back through onAlertDialogSucceeded under this request code.
        mDialogHelper.showCustomViewDialog(R.string.geofence_register_confirm_register,
                view, DIALOG_REQUEST_CODE_ADD_CONFIRM);
    }

    @Override
    public void onAlertDialogSucceeded(final BaseDialogFragment dialog, final int requestCode, final int result) {
        super.onAlertDialogSucceeded(dialog, requestCode, result);
        //ジオフェンス登録確認OK
        if (requestCode == DIALOG_REQUEST_CODE_ADD_CONFIRM && result == DialogInterface.BUTTON_POSITIVE) {
            OnGeofenceAddListener callback = (OnGeofenceAddListener) getCallback();
            if (callback != null) {
                callback.onCallGeofenceAdd(mAddGeofenceName, mAddDraggableCircle.getMarker().getPosition()
                        , mCurrentCircleRadius, mAiPositionFlag);
            }
        }
    }

    private void startAutocompleteIntent() {
        // The check is strictly greater: a count of 200 still opens a search, 201 shows the limit
        // error instead.
        if(mSearchCount > 200){
            mDialogHelper.showErrorDialog(0, getString(R.string.geofence_search_count_max_text),
                    DialogUtil.RequestCode.NO_REQUEST_CODE.ordinal(), false);
        }else {
            // Only LAT_LNG is used to move the map; ADDRESS_COMPONENTS is logged and VIEWPORT is
            // requested but not read.
            List<Place.Field> fields = Arrays.asList(Place.Field.ADDRESS_COMPONENTS, Place.Field.LAT_LNG, Place.Field.VIEWPORT);
            // Results are limited to country code JP.
            Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                    .setCountry(Locale.JAPAN.getCountry())
                    .build(getActivity());
            startActivityForResult(intent, SEARCH_PLACE_AUTOCOMPLETE_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("", "onActivityResult requestCode" + resultCode);
        // A returned place moves the camera and the spot and tells the host to update its search
        // count; a cancel is only logged.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                updateMap(place.getLatLng());
                OnGeofenceAddListener callback = (OnGeofenceAddListener) getCallback();
                if (callback != null) {
                    callback.onUpdateGeofenceSearchCount();
                }
                Logger.d("", "onActivityResult Place: " + place.getAddressComponents());
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Logger.i("", "onActivityResult User canceled autocomplete");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does the same as a map tap on the searched point, and also stores the point as
     * mDeviceLocation and recenters the camera at zoom 15.
     */
    private void updateMap(LatLng latLng) {
        mDeviceLocation = latLng;
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mDeviceLocation, 15.0F));
        if (mAddDraggableCircle == null) {
            mSaveMenuItem.setEnabled(true);
            setToolbarMenuTextColor(mSaveMenuItem, R.color.colorMenuText);
            mAddDraggableCircle = new DraggableCircle(mDeviceLocation, mCurrentCircleRadius, false);
        }
        mAddDraggableCircle.updateMarkerPosition(mDeviceLocation);
    }

    /**
     * Called by the host with the stored count; startAutocompleteIntent reads it before each
     * search.
     */
    public void updateSearchCount(int searchCount){
        mSearchCount = searchCount;
    }

    /**
     * Pairs one marker with one circle on mMap at the same center, so it must only be built after
     * onMapReady.
     */
    private class DraggableCircle {
        private final Marker mMarker;
        private final Circle mCircle;
        private double mRadiusMeters;

        public DraggableCircle(final LatLng center,
                               final double radiusMeters, final boolean enableMarkerDrag) {
            mRadiusMeters = radiusMeters;
            mMarker = mMap.addMarker(new MarkerOptions()
                    .position(center)
                    .draggable(enableMarkerDrag));
            CircleOptions circleOptions = new CircleOptions()
                    .center(center)
                    .radius(radiusMeters)
                    .strokeWidth(getResources().getDimensionPixelSize(R.dimen.setting_geofence_circle_stroke_width))
                    .strokeColor(getResources().getColor(R.color.geofenceCircleStrokeColor))
                    .fillColor(getResources().getColor(R.color.geofenceCircleFillColor))
                    .clickable(false);
            mCircle = mMap.addCircle(circleOptions);
        }

        public boolean onMarkerMoved(final Marker marker) {
            // Returns whether the marker was this one; only then does the circle move to the
            // marker's position.
            if (marker.equals(mMarker)) {
                mCircle.setCenter(marker.getPosition());
                return true;
            }
            return false;
        }

        public void updateMarkerPosition(final LatLng center) {
            mMarker.setPosition(center);
            mCircle.setCenter(center);
        }

        public void setClickable(final boolean clickable) {
            mCircle.setClickable(clickable);
        }

        /**
         * Stores the radius for getRadiusMeters as well as redrawing the circle.
         */
        public void setRadiusMeters(final double radiusMeters) {
            this.mRadiusMeters = radiusMeters;
            mCircle.setRadius(radiusMeters);
        }

        public Marker getMarker() {
            return mMarker;
        }

        public double getRadiusMeters() {
            return mRadiusMeters;
        }
    }
}
