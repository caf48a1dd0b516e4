package jp.co.ralbevex.amuelink.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.google.maps.android.heatmaps.WeightedLatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.co.ralbevex.amuelink.GpsApplication;
import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.GeofenceData;
import jp.co.ralbevex.amuelink.entity.HeatMapConfigData;
import jp.co.ralbevex.amuelink.entity.RouteData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.presenter.MoveHistoryPresenter;
import jp.co.ralbevex.amuelink.utils.DateUtil;
import jp.co.ralbevex.amuelink.utils.ImageUtil;
import jp.co.ralbevex.amuelink.utils.LocationUtil;
import jp.co.ralbevex.amuelink.utils.PerformanceUtil;
import jp.co.ralbevex.amuelink.utils.PermissionUtil;
import jp.co.ralbevex.amuelink.view.RouteContract;
import jp.co.ralbevex.amuelink.view.adapter.CustomInfoWindowAdapter;
import jp.co.ralbevex.amuelink.view.adapter.RouteTimeAdapter;
import jp.co.ralbevex.amuelink.view.fragment.BaseDialogFragment;
import jp.co.ralbevex.amuelink.view.widget.CustomCenterItemDecoration;
import jp.co.ralbevex.amuelink.view.widget.CustomCenterItemLayoutManager;

/**
 * 移動履歴画面のActivity
 * <p>
 * The route of the chosen day is drawn as markers and listed as times below the map. The device's
 * spots, its heat map and the user's own position are drawn on the same map.
 */
public class MoveHistoryActivity extends BaseActivity implements RouteContract.View, OnMapReadyCallback,
        RouteTimeAdapter.OnRouteTimeItemClickCallback {

    /**
     * SettingHeatMapActivity answers RESULT_OK to this screen when it is closed.
     */
    private static final int REQUEST_CODE_SETTING_HEAT_MAP = 1;
    private static final int DIALOG_REQUEST_CODE_LOCATION_PERMISSION = 101;
    private static final String TAG_DATE_PICKER = "date_picker";

    private MoveHistoryPresenter mPresenter;
    private GoogleMap mMap;
    private int mDeviceId;
    private String mDeviceName;
    private String mDeviceIcon;
    private LatLng mDeviceLocation;
    private TextView mTvDate;
    private CompoundButton mHeatMapSwitch;
    private RecyclerView mRecyclerView;
    private RouteTimeAdapter mRouteTimeAdapter;
    /**
     * The chosen day as MaterialDatePicker gives it: UTC midnight of that day. Today at first.
     */
    private long mSelectedDateInUtcMilliseconds = MaterialDatePicker.todayInUtcMilliseconds();
    private List<Marker> mRouteMarkers = new ArrayList<>();
    private Marker mOwnLocationMarker;
    private List<WeightedLatLng> mHeatMapList = new ArrayList<>();
    private TileOverlay mHeatMapOverlay;

    // 位置情報権限が拒否され、再確認できない場合
    private PermissionUtil.PermissionCallback mPermissionCallback = requestCode ->
            showConfirmationDialog(0, R.string.move_history_request_location_permission,
                    DIALOG_REQUEST_CODE_LOCATION_PERMISSION);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_history);
        setNavigationIcon(R.drawable.ic_back);

        // The extras MainActivity.transitToMoveHistory puts.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDeviceId = bundle.getInt("bundle_param_key_device_id");
            mDeviceName = bundle.getString("bundle_param_key_device_name");
            mDeviceIcon = bundle.getString("bundle_param_key_device_icon");
            mDeviceLocation = bundle.getParcelable("bundle_param_key_device_location");
        }
        setToolbarTitle(mDeviceName);

        mTvDate = findViewById(R.id.tv_date);
        mTvDate.setOnClickListener(this);
        mTvDate.setText(DateUtil.formatRouteDate(this, new Date()));

        mHeatMapSwitch = findViewById(R.id.switch_heat_map);
        mHeatMapSwitch.setOnClickListener(this);
        findViewById(R.id.btn_heat_map_setting).setOnClickListener(this);
        findViewById(R.id.btn_own_location).setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler_view_time);
        mRecyclerView.setLayoutManager(new CustomCenterItemLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new CustomCenterItemDecoration());
        mRouteTimeAdapter = new RouteTimeAdapter(this, new ArrayList<>(), this);
        mRecyclerView.setAdapter(mRouteTimeAdapter);

        // Without cached settings the switch stays hidden until the presenter fetches them.
        showHeatMapConfig(CacheManager.getInstance().getHeatMapConfigDataById(mDeviceId));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        mPresenter = new MoveHistoryPresenter(this, this, mDeviceId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.stopLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        mPresenter.doActivityDestroy();
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setCompassEnabled(false);
        // Route markers carry their text in the title, which the non-main adapter falls back to.
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(this, false));
        mMap.setMaxZoomPreference(ServerConstant.MAP_MAX_ZOOM_LEVEL);

        if (isNightMode()) {
            try {
                //マップにスタイルをつける
                boolean isSuccess = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                        this, R.raw.style_json_night));

                if (!isSuccess) {
                    Logger.e("style parsing failed.");
                }
            } catch (Resources.NotFoundException e) {
                Logger.e("can't find style. error: " + e.getMessage());
            }
        }

        if (mDeviceLocation != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mDeviceLocation, ServerConstant.ZOOM_LEVEL));
            addDeviceMarker();
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ServerConstant.LATLNG_CENTER, ServerConstant.ZOOM_LEVEL));
        }
        drawHeatMap();

        // The presenter's results are drawn on the map, so it starts once the map is ready.
        mPresenter.start();
    }

    @Override
    public void onClick(View v) {
        // The switch has already changed when its click arrives, so that click is never dropped.
        if (v.getId() == R.id.switch_heat_map) {
            GpsApplication.mFirebaseAnalytics.logEvent("heatMapBtn", null);
            mPresenter.updateHeatMapDisplayFlag(mDeviceId, mHeatMapSwitch.isChecked());
            return;
        }

        // Clicks that come too soon after the last one are ignored.
        if (!isPassedEnoughTime()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_date:
                GpsApplication.mFirebaseAnalytics.logEvent("moveHistoryCalendarBtn", null);
                showDatePicker();
                break;
            case R.id.btn_heat_map_setting:
                transitToActivity(SettingHeatMapActivity.class, null, REQUEST_CODE_SETTING_HEAT_MAP);
                break;
            case R.id.btn_own_location:
                if (PermissionUtil.checkLocationPermission(this, null, mPermissionCallback)) {
                    mPresenter.startLocationUpdates();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtil.PERMISSION_REQUEST_CODE_LOCATION
                && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPresenter.startLocationUpdates();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen has put the device's new settings in the cache.
        if (requestCode == REQUEST_CODE_SETTING_HEAT_MAP && resultCode == RESULT_OK) {
            mPresenter.refreshHeatMapConfig();
            showHeatMapConfig(CacheManager.getInstance().getHeatMapConfigDataById(mDeviceId));
            mPresenter.fetchHeatMapData(Calendar.getInstance());
        }
    }

    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment dialog, int requestCode, int which) {
        super.onAlertDialogSucceeded(dialog, requestCode, which);
        if (requestCode == DIALOG_REQUEST_CODE_LOCATION_PERMISSION && which == DialogInterface.BUTTON_POSITIVE) {
            transitToSystemSetting();
        }
    }

    @Override
    public void setPresenter(RouteContract.Presenter presenter) {

    }

    @Override
    public void onError(Exception exception) {
        handleError(exception);
    }

    @Override
    public void onServerError(int errorCode, String errorMessage) {
        handleServerError(errorCode, errorMessage);
    }

    @Override
    public <T> void onServerSuccess(T v) {
    }

    /**
     * Called on the presenter's background thread with the presenter's own list, which it clears
     * on the next load, so a copy is drawn on the main thread.
     */
    @Override
    public void onLoadRouteHistory(List<RouteData> result) {
        final List<RouteData> routes = new ArrayList<>(result);
        runOnUiThread(() -> {
            drawRoute(routes);

            // The adapter selects the latest time, which is scrolled to the centre.
            mRouteTimeAdapter.updateRouteList(routes);
            mRouteTimeAdapter.notifyDataSetChanged();
            if (!routes.isEmpty()) {
                mRecyclerView.smoothScrollToPosition(routes.size() - 1);
            }

            // The presenter stops these itself only for an empty day.
            PerformanceUtil.getInstance().stopRecordHistoryTime();
            PerformanceUtil.getInstance().stopRecordTappedDateShowTime();
        });
    }

    /**
     * Called on the presenter's background thread. The presenter passes the number of points in
     * the bounds as mode: none gives null bounds and the camera stays, one point is centred at the
     * fixed zoom, more are fitted.
     */
    @Override
    public void onMoveCamera(LatLngBounds bounds, int mode) {
        runOnUiThread(() -> {
            if (bounds == null) {
                return;
            }
            if (mode == 1) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), ServerConstant.ZOOM_LEVEL));
            } else {
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, getZoomWidth(), getZoomHeight(), getZoomPadding()));
            }
        });
    }

    @Override
    public void onLocationSuccess(double latitude, double longitude) {
        if (mMap == null) {
            return;
        }
        LatLng latLng = new LatLng(latitude, longitude);
        if (mOwnLocationMarker == null) {
            mOwnLocationMarker = mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(getString(R.string.move_history_own_location)));
        } else {
            mOwnLocationMarker.setPosition(latLng);
        }
        mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    @Override
    public void onLoadGeofenceList(List<GeofenceData> geofenceDataList) {
        // The presenter asks for the spots once, when it starts.
        for (GeofenceData data : geofenceDataList) {
            mMap.addCircle(new CircleOptions()
                    .center(data.getLocation())
                    .radius(data.getRadius())
                    .strokeWidth(getResources().getDimensionPixelSize(R.dimen.setting_geofence_circle_stroke_width))
                    .strokeColor(getResources().getColor(R.color.geofenceCircleStrokeColor))
                    .fillColor(getResources().getColor(R.color.geofenceCircleFillColor))
                    .clickable(false));
        }
    }

    @Override
    public void onDidFetchedHeatMapConfigInfo(HeatMapConfigData heatMapConfigData) {
        showHeatMapConfig(heatMapConfigData);
    }

    @Override
    public void onLoadHeatMapData(List<WeightedLatLng> heatList) {
        // The presenter refills this list on its next load, so a copy is kept.
        mHeatMapList = new ArrayList<>(heatList);
        drawHeatMap();
    }

    /**
     * The presenter answers true when the server took the new display flag, false when it did
     * not; the switch then goes back.
     */
    @Override
    public void onDidToggleHeatMapSwitch(boolean isDisplayed) {
        if (isDisplayed) {
            drawHeatMap();
        } else {
            mHeatMapSwitch.setChecked(!mHeatMapSwitch.isChecked());
        }
    }

    @Override
    public void onTimeItemClick(RouteData previousRoute, RouteData clickedRoute, int position, boolean isLastItem) {
        mRecyclerView.smoothScrollToPosition(position);
        if (mPresenter.isDrawingEnable(clickedRoute)) {
            mMap.animateCamera(CameraUpdateFactory.newLatLng(clickedRoute.getLocation()));
        }
    }

    /**
     * The device's own marker at the position Main showed, with its icon as on the main map.
     */
    private void addDeviceMarker() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_marker_icon, null);
        ImageView avatar = view.findViewById(R.id.iv_avatar);
        avatar.setImageBitmap(ImageUtil.base64ToBitmap(mDeviceIcon));

        mMap.addMarker(new MarkerOptions()
                .position(mDeviceLocation)
                .title(mDeviceName)
                .icon(BitmapDescriptorFactory.fromBitmap(ImageUtil.getViewBitmap(view))));
    }

    /**
     * One marker per point the presenter allows to be drawn; the title is the point's time, or the
     * cell-id / black-hole text where that applies.
     */
    private void drawRoute(List<RouteData> routes) {
        for (Marker marker : mRouteMarkers) {
            marker.remove();
        }
        mRouteMarkers.clear();

        for (RouteData data : routes) {
            if (!mPresenter.isDrawingEnable(data)) {
                continue;
            }
            String time = DateUtil.formatTime24(this, data.getRegisterTime());
            MarkerOptions options = new MarkerOptions()
                    .position(data.getLocation())
                    .title(LocationUtil.getTooltipsMessage(this,
                            data.getLocationType(),
                            data.getAccuracyLevel(),
                            data.getAccuracyLevel(),
                            false,
                            data.getStayMode(),
                            time));
            BitmapDescriptor dot = LocationUtil.getDotBitmapDescriptor(data.getLocationType(), data.getAccuracyLevel());
            if (dot != null) {
                options.icon(dot);
            }
            mRouteMarkers.add(mMap.addMarker(options));
        }
    }

    /**
     * The switch shows only while the device's heat map is enabled, and is on while it is
     * displayed.
     */
    private void showHeatMapConfig(HeatMapConfigData data) {
        if (data == null || !data.isEnableFlag()) {
            mHeatMapSwitch.setVisibility(View.GONE);
            mHeatMapSwitch.setChecked(false);
        } else {
            mHeatMapSwitch.setVisibility(View.VISIBLE);
            mHeatMapSwitch.setChecked(data.isDisplayFlag());
        }
        drawHeatMap();
    }

    /**
     * Replaces the heat map overlay: drawn from the latest points while the switch is on.
     */
    private void drawHeatMap() {
        if (mMap == null) {
            return;
        }
        if (mHeatMapOverlay != null) {
            mHeatMapOverlay.remove();
            mHeatMapOverlay = null;
        }
        // The provider needs at least one point.
        if (!mHeatMapSwitch.isChecked() || mHeatMapList.isEmpty()) {
            return;
        }
        HeatmapTileProvider provider = new HeatmapTileProvider.Builder()
                .weightedData(mHeatMapList)
                .radius(ServerConstant.HEAT_MAP_RADIUS)
                .opacity(ServerConstant.HEAT_MAP_OPACITY)
                .maxIntensity(ServerConstant.CUSTOM_MAX_INTENSITY)
                .build();
        mHeatMapOverlay = mMap.addTileOverlay(new TileOverlayOptions().tileProvider(provider));
    }

    /**
     * Days from the calendar start date through today can be chosen.
     */
    private void showDatePicker() {
        long startDate = mPresenter.getCalendarStartDateInUtcMilliseconds();
        long today = MaterialDatePicker.todayInUtcMilliseconds();

        List<CalendarConstraints.DateValidator> validators = new ArrayList<>();
        validators.add(DateValidatorPointForward.from(startDate));
        validators.add(DateValidatorPointBackward.before(today));
        CalendarConstraints constraints = new CalendarConstraints.Builder()
                .setStart(startDate)
                .setEnd(today)
                .setValidator(CompositeDateValidator.allOf(validators))
                .build();

        MaterialDatePicker<Long> datePicker = MaterialDatePicker.Builder.datePicker()
                .setCalendarConstraints(constraints)
                .setSelection(mSelectedDateInUtcMilliseconds)
                .build();
        datePicker.addOnPositiveButtonClickListener(this::onDateSelected);
        datePicker.show(getSupportFragmentManager(), TAG_DATE_PICKER);
    }

    private void onDateSelected(Long selection) {
        if (!mPresenter.isRouteExists(selection)) {
            return;
        }
        mSelectedDateInUtcMilliseconds = selection;

        // The picker's day is UTC midnight, so it is read back in UTC.
        SimpleDateFormat format = DateUtil.getSimpleDateFormat("yyyyMMdd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String searchDate = format.format(new Date(selection));
        mTvDate.setText(DateUtil.formatRouteDate(this, searchDate));

        PerformanceUtil.getInstance().startRecordCalendarTapTime();
        mPresenter.fetchRoutesFromServerOrLocalDB(searchDate);
    }
}
