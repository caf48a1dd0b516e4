/*
 * Lets the user place or move one geofence on a map, choose its radius and AI flag, name it, and
 * hand the result to the host activity. Starting values arrive in the arguments bundle and are
 * read in onCreate. The map loads asynchronously from onActivityCreated, and onMapReady draws a
 * centre marker and circle from those values. Map taps and Places autocomplete results move that
 * marker and circle, the seek bar sets the radius in 50-metre steps, and the switch sets the AI
 * flag. The save menu item opens a naming dialog, and only its positive answer sends id, name,
 * marker position, radius and flag to the host through OnGeofencePreviewListener.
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

import androidx.annotation.Nullable;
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
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.utils.DialogUtil;

/**
 * Serves as its own map, seek bar, map-tap and marker-drag listener, so changes from all those
 * sources meet in the fields below.
 */
public class SettingGeofencePreviewFragment extends BaseFragment
        implements OnMapReadyCallback,
        SeekBar.OnSeekBarChangeListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener {
    // 登録確認ダイアログためのリクエストコード
    private static final int DIALOG_REQUEST_CODE_ADD_CONFIRM = 100;
    // Bundle引数
    private static final String BUNDLE_PARAM_KEY_GEOFENCE_ID = "bundle_param_key_geofence_id";
    /**
     * A missing key reads back in onCreate as 0, 0.0, false or null.
     */
    private static final String BUNDLE_PARAM_KEY_GEOFENCE_NAME = "bundle_param_key_geofence_name";
    private static final String BUNDLE_PARAM_KEY_RADIUS = "bundle_param_key_radius";
    private static final String BUNDLE_PARAM_KEY_LAT = "bundle_param_key_lat";
    private static final String BUNDLE_PARAM_KEY_LNG = "bundle_param_key_lng";
    private static final String BUNDLE_PARAM_KEY_DEVICE_AI = "bundle_param_key_device_AI";
    // ジオフェンス情報
    private int mGeofenceId;
    private String mGeofenceName;
    /**
     * The default of 100 metres holds only when there are no arguments; with arguments onCreate
     * overwrites it.
     */
    private int mCurrentCircleRadius = 100;
    /**
     * Created in onMapReady, or on the first map tap or search result if still null; the seek bar,
     * view setup and save handlers check it for null.
     */
    private DraggableCircle mAddDraggableCircle;
    /**
     * Centre for the first camera position and circle, replaced by each autocomplete result; map
     * taps move only the marker, not this field.
     */
    private LatLng mLatLng;
    private Context mContext;
    // 登録ボタンのメニュー
    private MenuItem mSaveMenuItem;
    // MapFragment
    private SupportMapFragment mSupportMapFragment;
    // Map
    private GoogleMap mMap;
    // AI機能ON/OFF
    boolean mAiPositionFlag = true;
    // Autocomplete検索リクエストコード
    private static int AUTOCOMPLETE_REQUEST_CODE = 1;
    private String TAG = "SettingGeofencePreviewFragment";
    /**
     * Set from outside through updateSearchCount; startAutocompleteIntent refuses to open the
     * search once it exceeds 200.
     */
    int mSearchCount = 0;

    /**
     * インスタンスの作成
     *
     * @param geofenceId ジオフェンスID
     * @param geofenceName ジオフェンス名
     * @param radius 半径
     * @param lat 緯度
     * @param lng 経度
     * @param aiFlag AI機能ON/OFF
     * @return 生成されたインスタンス
     */
    public static SettingGeofencePreviewFragment newInstance(int geofenceId, String geofenceName, int radius, double lat, double lng, boolean aiFlag) {
        // Latitude and longitude are stored as separate doubles because onCreate rebuilds the
        // LatLng from them.
        SettingGeofencePreviewFragment fragment = new SettingGeofencePreviewFragment();

        Bundle args = new Bundle();
        args.putInt(BUNDLE_PARAM_KEY_GEOFENCE_ID, geofenceId);
        args.putString(BUNDLE_PARAM_KEY_GEOFENCE_NAME, geofenceName);
        args.putInt(BUNDLE_PARAM_KEY_RADIUS, radius);
        args.putDouble(BUNDLE_PARAM_KEY_LAT, lat);
        args.putBoolean(BUNDLE_PARAM_KEY_DEVICE_AI, aiFlag);
        args.putDouble(BUNDLE_PARAM_KEY_LNG, lng);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * @param savedInstanceState 保存したインスタンス
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Places must be initialized before the autocomplete intent can be built; the check avoids
        // initializing again when another instance is created, and results use the Japanese
        // locale.
        if (!Places.isInitialized()) {
            Places.initialize(SyncObjectServerFacade.getApplicationContext(), getString(R.string.google_maps_key), Locale.JAPAN);
        }
        // Without arguments mLatLng stays null and the radius keeps its default of 100.
        if (getArguments() != null) {
            mGeofenceId = getArguments().getInt(BUNDLE_PARAM_KEY_GEOFENCE_ID);
            mGeofenceName = getArguments().getString(BUNDLE_PARAM_KEY_GEOFENCE_NAME);
            mCurrentCircleRadius = getArguments().getInt(BUNDLE_PARAM_KEY_RADIUS);
            double lat = getArguments().getDouble(BUNDLE_PARAM_KEY_LAT);
            double lng = getArguments().getDouble(BUNDLE_PARAM_KEY_LNG);
            mAiPositionFlag = getArguments().getBoolean(BUNDLE_PARAM_KEY_DEVICE_AI);
            mLatLng = new LatLng(lat, lng);
        }
    }

    /**
     * FragmentがActivityと関連付けたれたときに呼ばれる
     *
     * @param context このFragmentが関連付けられるコンテキスト。Activityが引数として渡される。
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Guarantees the later casts of the callback to OnGeofencePreviewListener succeed; any
        // other host fails here at attach time.
        if (!(context instanceof OnGeofencePreviewListener)) {
            throw new RuntimeException(context.toString() + " must implement OnGeofencePreviewListener");
        }
    }

    /**
     *
     * @param inflater ViewをXMLから読み込むときなどに使用する
     * @param container 表示上の親Viewを設定する
     * @param savedInstanceState 保存したインスタンス
     * @return パラメータが設定されたView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting_geofence_preview, container, false);
        SeekBar seekbar = view.findViewById(R.id.seekbar_radius);
        LinearLayout lySearch = view.findViewById(R.id.ly_geo_search);
        SwitchMaterial switchAi = view.findViewById(R.id.switch_setting_ai);
        // The switch is set before its listener is attached, so the starting value is not logged
        // as a click.
        switchAi.setChecked(mAiPositionFlag);
        switchAi.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Every toggle is logged as an analytics event and updates the flag sent on save.
            GpsApplication.mFirebaseAnalytics.logEvent("aiSwitchClick", null);
            mAiPositionFlag = isChecked;
        });
        // The seek bar listener is attached only at the end, so this starting progress does not
        // pass through the 50-metre rounding in onProgressChanged.
        seekbar.setProgress(mCurrentCircleRadius);
        // When a circle already exists, its radius is brought in line with the field.
        if (mAddDraggableCircle != null) {
            mAddDraggableCircle.setRadiusMeters(mCurrentCircleRadius);
        }
        lySearch.setOnClickListener(view1 -> {
            startAutocompleteIntent();
        });
        seekbar.setOnSeekBarChangeListener(this);
        return view;
    }

    /**
     * アクティビティの生成が終了
     *
     * @param savedInstanceState 保存したインスタンス
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fragmentをオプションメニュー登録
        setHasOptionsMenu(true);
        mContext = getActivity();
        // The map is a child fragment; looking it up first reuses one the child FragmentManager
        // already holds instead of adding a second.
        FragmentManager fm = getChildFragmentManager();
        mSupportMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_container);
        if (mSupportMapFragment == null) {
            mSupportMapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map_container, mSupportMapFragment).commit();
        }
        // onMapReady runs later, once the map is loaded; until then mMap is null.
        mSupportMapFragment.getMapAsync(this);
    }

    /**
     * メニュー表示用XMLメニューファイル作成
     *
     * @param menu メニューオブジェクト
     * @param inflater オプションメニューを定義したXMLをインフレートするクラス
     */
    @Override
    public void onCreateOptionsMenu(@Nullable Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting_geofence_add, menu);
    }

    /**
     * Activityで一度初期化された後もう一度呼ばれる。最初の一度は呼ばれない。
     *
     * @param menu 表示内容変更前のメニューアイテム。
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Looked up on every menu preparation and re-enabled with the normal text colour, so
        // saving is possible with the starting position.
        mSaveMenuItem = menu.findItem(R.id.action_geofence_save);
        mSaveMenuItem.setEnabled(true);
        setToolbarMenuTextColor(mSaveMenuItem, R.color.colorMenuText);
    }

    /**
     * OptionsMenuのアイテムが選択されたときに自動的にコールされる
     *
     * @param item 選択された項目
     * @return すべての項目処理を行う
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_geofence_save) {
            // Nothing is stored yet; this only opens the naming dialog, and the hand-off to the
            // host happens in onAlertDialogSucceeded.
            saveGeofence();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * ジオフェンスの登録
     */
    private void saveGeofence() {
        final View dialogLayout = LayoutInflater.from(getContext())
                .inflate(R.layout.view_diaog_geofence_name, null);
        final EditText editText = dialogLayout.findViewById(android.R.id.edit);
        // The length filter cuts names to 10 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        // Prefilled with the current name, which is null when the arguments carried none.
        editText.setText(mGeofenceName);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The OK button is button1 of the dialog, reached through the root view of the
                // edit box because the dialog itself is built by mDialogHelper.
                Button okButton = editText.getRootView().findViewById(android.R.id.button1);

                // OK is disabled for null, empty or blank text. trim removes only characters up to
                // U+0020, so the regex first clears text made wholly of horizontal whitespace such
                // as the ideographic space. For example, two full-width spaces become empty and
                // disable OK.
                if(charSequence == null
                    || charSequence.toString().trim().length() == 0
                    || charSequence.toString().replaceAll("^[\\h]+$", "").trim().length() == 0) {
                    okButton.setEnabled(false);
                } else {
                    okButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit is written to mGeofenceName at once, so onAlertDialogSucceeded reads
                // the typed name without reaching into the dialog.
                mGeofenceName = editable.toString();
            }
        });

        // The answer arrives in onAlertDialogSucceeded with request code 100.
        mDialogHelper.showCustomViewDialog(R.string.geofence_register_confirm_register, dialogLayout, DIALOG_REQUEST_CODE_ADD_CONFIRM);
    }


    /**
     * 地図の準備が終わった時
     *
     * @param googleMap 地図
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored so updateMap and DraggableCircle can draw on it.
        mMap = googleMap;
        // Register a listener for marker drags
        mMap.setOnMarkerDragListener(this);
        // Register a listener for map clicks
        mMap.setOnMapClickListener(this);
        //ダークモードの処理
        if(mActivity.isNightMode()) {
            try {
                boolean success = googleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                                mActivity, R.raw.style_json_night));
                if (!success) {
                    Logger.e("style parsing failed.");
                }
            } catch (Resources.NotFoundException e) {
                Logger.e("can't find style. error: " + e.getMessage());
            }
        }
        // Limit the zoom level
        mMap.setMaxZoomPreference(19);
        // 地図のカメラを移動
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 15));
        //地図上にサークル中心のマーカ表示
        mAddDraggableCircle = new DraggableCircle(mLatLng, mCurrentCircleRadius, false);
        // The circle is built with the current radius and a marker that cannot be dragged, then
        // marker and circle are set to the same centre.
        mAddDraggableCircle.updateMarkerPosition(mLatLng);
    }

    /**
     * 地図上でタップしたときのコールバック
     *
     * @param latLng 緯度経度の値
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // The save item is enabled here only when no circle exists yet, which needs
        // onPrepareOptionsMenu to have run.
        if (mAddDraggableCircle == null) {
            mSaveMenuItem.setEnabled(true);
            setToolbarMenuTextColor(mSaveMenuItem, R.color.colorMenuText);
            mAddDraggableCircle = new DraggableCircle(latLng, mCurrentCircleRadius, false);
        }
        // Only the marker and circle move; mLatLng is left as it was.
        mAddDraggableCircle.updateMarkerPosition(latLng);
    }

    /**
     * @param seekBar スクロールバー
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Don't do anything here.
    }

    /**
     * @param seekBar 操作したスクロールバー
     * @param progress 指定中のスクロールバーの位置
     * @param fromUser ユーザが操作した場合
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is rounded to the nearest multiple of 50: 124 gives 2.48, rounded to 2, so 100
        // metres; 125 gives 2.5, rounded up to 3, so 150 metres.
        int radiusMeters = (int) Math.round(progress / 50.0) * 50;
        // Stored even before a circle exists, so a circle built later uses the rounded radius.
        mCurrentCircleRadius = radiusMeters;
        if (mAddDraggableCircle != null) {
            mAddDraggableCircle.setRadiusMeters(radiusMeters);
        }
    }

    /**
     * @param seekBar 操作したスクロールバー
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Don't do anything here.
    }

    /**
     * ジオフェンスの登録ダイアログでOKタップしたときのコールバック
     * @param fragment アラートダイアログのインスタンス
     * @param requestCode リクエストコード
     * @param buttonCode 選択されたアラートダイアログボタンのインデックス（button1, button2, button3）
     */
    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment fragment, int requestCode, int buttonCode) {
        // Only the positive answer to the naming dialog sends the geofence; other answers leave
        // the host untouched.
        super.onAlertDialogSucceeded(fragment, requestCode, buttonCode);

        // 登録
        if(requestCode == DIALOG_REQUEST_CODE_ADD_CONFIRM && buttonCode == DialogInterface.BUTTON_POSITIVE) {
            // The saved centre is read from the marker, not mLatLng, so it reflects taps as well
            // as searches. Before the map is ready there is no circle yet, so mLatLng is used.
            Callback activity = (Callback) getCallback();
            if (activity != null) {
                LatLng position = mAddDraggableCircle != null ? mAddDraggableCircle.getMarker().getPosition() : mLatLng;
                ((OnGeofencePreviewListener) activity).onCallGeofenceChange(mGeofenceId, mGeofenceName, position, mCurrentCircleRadius, mAiPositionFlag);
            }
        }
    }

    /**
     *
     * @param marker 移動したマーカー
     */
    @Override
    public void onMarkerDragStart(Marker marker) {
        // All three drag phases share one handler, so the circle follows the marker throughout a
        // drag.
        onMarkerMoved(marker);
    }

    /**
     *
     * @param marker 移動したマーカー
     */
    @Override
    public void onMarkerDrag(Marker marker) {
        onMarkerMoved(marker);
    }

    /**
     *
     * @param marker 移動したマーカー
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        onMarkerMoved(marker);
    }

    /**
     * このアクティビティでのジオフェンス中心のマーカーと範囲を示す円
     */
    private class DraggableCircle {
        /**
         * Marker and circle are added to mMap in the constructor, so an instance can be made only
         * after onMapReady has set mMap; both start at the same centre.
         */
        private final Marker mMarker;
        private final Circle mCircle;
        private double mRadiusMeters;

        /**
         *
         * @param center マーカーの位置
         * @param radiusMeters 半径
         * @param clickable マーカーがドラッグ可能なときはtrue
         */
        public DraggableCircle(LatLng center, double radiusMeters, boolean clickable) {
            mRadiusMeters = radiusMeters;
            // The parameter named clickable decides whether the marker can be dragged; the circle
            // itself is built not clickable.
            mMarker = mMap.addMarker(new MarkerOptions()
                    .position(center)
                    .draggable(clickable));
            CircleOptions circleOptions = new CircleOptions()
                    .center(center)
                    .radius(radiusMeters)
                    .strokeWidth(getResources().getDimensionPixelSize(R.dimen.setting_geofence_circle_stroke_width))
                    .strokeColor(getResources().getColor(R.color.geofenceCircleStrokeColor))
                    .fillColor(getResources().getColor(R.color.geofenceCircleFillColor))
                    .clickable(false);
            mCircle = mMap.addCircle(circleOptions);
        }

        public boolean onMarkerMoved(Marker marker) {
            // Markers other than its own are ignored and give false.
            if (marker.equals(mMarker)) {
                mCircle.setCenter(marker.getPosition());

                return true;
            }

            return false;
        }

        public void updateMarkerPosition(LatLng position) {
            mMarker.setPosition(position);
            mCircle.setCenter(position);
        }

        public void setClickable(boolean clickable) {
            mCircle.setClickable(clickable);
        }

        public void setRadiusMeters(double radiusMeters) {
            // mRadiusMeters mirrors the circle's radius for getRadiusMeters.
            mRadiusMeters = radiusMeters;
            mCircle.setRadius(radiusMeters);
        }

        public Marker getMarker() {
            return mMarker;
        }

        public double getRadiusMeters() {
            return mRadiusMeters;
        }
    }

    /**
     * マーカーが移動後の表示処理
     *
     * @param marker 移動したマーカー
     */
    private void onMarkerMoved(Marker marker) {
        // Drag events come from the map, whose listeners are set in onMapReady, the same method
        // that creates the circle.
        mAddDraggableCircle.onMarkerMoved(marker);
    }

    /**
     * 場所選択のインテント発行
     */
    private void startAutocompleteIntent() {
        // A count of 201 or more shows an error dialog instead; a count of exactly 200 still opens
        // the search.
        if(mSearchCount > 200) {
            mDialogHelper.showErrorDialog(0, getString(R.string.geofence_search_count_max_text), DialogUtil.RequestCode.NO_REQUEST_CODE.ordinal(), false);
        } else {
            // Only address components, coordinates and viewport are requested, and results are
            // limited to Japan.
            List<Place.Field> fields = Arrays.asList(Place.Field.ADDRESS_COMPONENTS, Place.Field.LAT_LNG, Place.Field.VIEWPORT);
            Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).setCountry(Locale.JAPAN.getCountry()).build(getActivity());
            // The picked place comes back in onActivityResult.
            startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
        }
    }

    /**
     * 場所選択結果の受け取り
     *
     * @param requestCode リクエストコード
     * @param resultCode 結果コード
     * @param data 選択された場所を含むインテント
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "onActivityResult requestCode" + resultCode);

        // Only RESULT_OK with data moves the map and tells the host a search was used; a cancel is
        // only logged, and other results get only the base call.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                updateMap(place.getLatLng());
                BaseFragment.Callback activity = (Callback) getCallback();
                if (activity != null) {
                    ((OnGeofencePreviewListener) activity).onUpdatePreviewGeofenceSearchCount();
                }
                Logger.d(TAG, "onActivityResult Place: " + place.getAddressComponents());
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Logger.i(TAG, "onActivityResult User canceled autocomplete");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 地図の移動
     * @param latLng 緯度経度の値
     */
    private void updateMap(LatLng latLng) {
        // Unlike a map tap, a search result also replaces mLatLng, and the camera jumps to it at
        // zoom 15.
        mLatLng = latLng;
        //地図のカメラを移動
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 15));

        // As in onMapClick, a missing circle is created here and the save item enabled.
        if (mAddDraggableCircle == null) {
            mSaveMenuItem.setEnabled(true);
            setToolbarMenuTextColor(mSaveMenuItem, R.color.colorMenuText);
            mAddDraggableCircle = new DraggableCircle(mLatLng, mCurrentCircleRadius, false);
        }
        mAddDraggableCircle.updateMarkerPosition(mLatLng);
    }

    public interface OnGeofencePreviewListener extends Callback {
        /**
         * onCallGeofenceChange carries the confirmed values, and
         * onUpdatePreviewGeofenceSearchCount reports each successful search.
         */
        void onCallGeofenceChange(int geofenceId,String geofenceName, LatLng latLng, int radius, boolean aiFlag);
        void onUpdatePreviewGeofenceSearchCount();
    }

    public void updateSearchCount(int count) {
        // Only sets the counter checked in startAutocompleteIntent; nothing in this class
        // increases it.
        this.mSearchCount = count;
    }

}
