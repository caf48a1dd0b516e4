/*
 * Shows the user's devices as clustered markers on a Google map, with a bottom sheet that switches
 * between a device info list and a voice message panel. MainPresenter supplies the data and calls
 * back into onLoadDeviceUser, onMoveCamera, openVoiceChat and the dialog methods, while clicks and
 * lifecycle events are forwarded to it. The selected device id and location (-1 and null when
 * nothing is selected) are shared by the marker, fragment and camera code, and moveCameraAgain
 * reads them. The bottom sheet's visible height drives both the map padding and the update
 * button's margin. The presenter is only started once the map exists, either from onMapReady or,
 * on later restarts, from onStart.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralbevex.amuelink.GpsApplication;
import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.DeviceClusterItem;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.presenter.MainPresenter;
import jp.co.ralbevex.amuelink.utils.PerformanceUtil;
import jp.co.ralbevex.amuelink.utils.RemoteConfigUtil;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;
import jp.co.ralbevex.amuelink.view.MainContract;
import jp.co.ralbevex.amuelink.view.adapter.CustomInfoWindowAdapter;
import jp.co.ralbevex.amuelink.view.fragment.AlertDialogFragment;
import jp.co.ralbevex.amuelink.view.fragment.BaseDialogFragment;
import jp.co.ralbevex.amuelink.view.fragment.BaseFragment;
import jp.co.ralbevex.amuelink.view.fragment.MainDeviceInfoFragment;
import jp.co.ralbevex.amuelink.view.fragment.MainVoiceMessageFragment;
import jp.co.ralbevex.amuelink.view.widget.CustomDeviceClusterRenderer;
import jp.co.ralbevex.amuelink.view.widget.CustomSpotView;
import jp.co.ralbevex.amuelink.view.widget.CustomWebPopupView;

public class MainActivity extends BaseActivity implements MainContract.View, OnMapReadyCallback,
    MainDeviceInfoFragment.OnDeviceInfoListListener, MainVoiceMessageFragment.OnVoiceMessageListener,
    View.OnClickListener,
    ClusterManager.OnClusterClickListener<DeviceClusterItem>,
    ClusterManager.OnClusterItemClickListener<DeviceClusterItem>,
    AlertDialogFragment.Callback {
  /**
   * Request code for the forced-update dialog; onAlertDialogSucceeded matches it and opens the
   * store page.
   */
  private static final int REQUEST_FORCE_UPDATE = 2;
  /**
   * Request code for the payment overdue confirmation; both of its buttons set
   * showPaymentOverdueDialogFlag back to true.
   */
  private static final int DIALOG_REQUEST_CODE_SETTING_PAY = 101;
  private MainPresenter mPresenter;
  private GoogleMap mMap;
  private BottomSheetBehavior mBehavior;
  private FrameLayout.LayoutParams mUpdateBtnLayoutParams;
  private ExtendedFloatingActionButton mUpdateIcon;
  private ImageView ivNotificationHistory, mSettingIcon;
  /**
   * Base gap between the update button and the sheet top; it is added to the sheet height each
   * time the padding is recomputed.
   */
  private int mUpdateBtnMarginBottom;
  private ClusterManager<DeviceClusterItem> mClusterManager;
  /**
   * Markers keyed by device id, so a device's marker can be resized when its voice panel opens or
   * closes. Rebuilt on every onLoadDeviceUser.
   */
  private Map<Integer, DeviceClusterItem> mDeviceClusterItems;
  private CustomDeviceClusterRenderer mCustomDeviceClusterRenderer;
  private LatLng mSelectDeviceLocation;
  /**
   * -1 means no device is selected, and moveCameraAgain then frames all devices instead of one.
   */
  private int mSelectDeviceId = -1;
  private ViewGroup.LayoutParams mBottomSheetLayoutParams;
  private View mBottomSheet;
  /**
   * Last bounds and point-count category from the presenter, kept so the camera can be re-framed
   * whenever the map padding changes.
   */
  private LatLngBounds mLatLngBounds;
  private MainContract.IncludedPoints mIncludedPoints;
  private AnnouncementBroadcastReceiver mAnnouncementBroadcastReceiver;
  /**
   * Guards the payment overdue dialog so it appears once per answer: it is cleared after each
   * display attempt and set again by either dialog button.
   */
  private boolean showPaymentOverdueDialogFlag = true;
  /**
   * Copy of the last loaded list, including devices with no location; its size is passed to the
   * notification history screen.
   */
  private List<DeviceUserData> mDeviceUserList = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    mSettingIcon = findViewById(R.id.iv_setting);
    mSettingIcon.setOnClickListener(this);
    // The settings and notification icons are pushed below the status bar by its height plus the
    // same 8dp-style margin, because the map is drawn behind the status bar.
    int margin = getResources().getDimensionPixelSize(R.dimen.layout_margin_8);
    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mSettingIcon.getLayoutParams();
    marginLayoutParams.topMargin = getStatusBarHeight() + margin;
    marginLayoutParams.leftMargin = margin;
    mSettingIcon.setLayoutParams(marginLayoutParams);

    ivNotificationHistory = findViewById(R.id.iv_notification_history);
    ivNotificationHistory.setOnClickListener(this);
    ViewGroup.MarginLayoutParams marginNotificationHistoryLayoutParams =
        (ViewGroup.MarginLayoutParams) ivNotificationHistory.getLayoutParams();
    marginNotificationHistoryLayoutParams.topMargin = getStatusBarHeight() + margin;
    marginNotificationHistoryLayoutParams.leftMargin = margin;
    ivNotificationHistory.setLayoutParams(marginNotificationHistoryLayoutParams);

    mUpdateIcon = findViewById(R.id.fab_btn_update);
    mUpdateIcon.setOnClickListener(this);
    mUpdateBtnLayoutParams = (FrameLayout.LayoutParams) mUpdateIcon.getLayoutParams();
    mUpdateBtnMarginBottom = getResources().getDimensionPixelSize(R.dimen.layout_main_update_btn_margin);

    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
        .findFragmentById(R.id.map);
    mapFragment.getMapAsync(this);
    mBottomSheet = findViewById(R.id.bottom_sheet);
    mBehavior = BottomSheetBehavior.from(mBottomSheet);
    // The peek height is the collapsed size; the same dimension is restored when the device list
    // empties.
    int height = getResources().getDimensionPixelSize(R.dimen.layout_main_bottom_sheet_peek_height);
    mBehavior.setPeekHeight(height);
    mBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      @Override
      public void onStateChanged(View bottomSheet, int newState) {
        switch (newState) {
          case BottomSheetBehavior.STATE_EXPANDED:
            setGoogleLogoAndUpdateBtnBottomMargin(bottomSheet.getHeight());
            break;
          case BottomSheetBehavior.STATE_COLLAPSED:
            setGoogleLogoAndUpdateBtnBottomMargin(mBehavior.getPeekHeight());
            break;
          case BottomSheetBehavior.STATE_HIDDEN:
            setGoogleLogoAndUpdateBtnBottomMargin(0);
            break;
        }
      }

      @Override
      public void onSlide(View bottomSheet, float slideOffset) {
        // The visible height is interpolated from the slide offset, e.g. peek 200, sheet 600,
        // offset 0.5 gives 200 + 400 * 0.5 = 400. Between collapsed and hidden the offset is
        // negative, so offset -1 gives -200, which setGoogleLogoAndUpdateBtnBottomMargin clamps to
        // 0.
        int height = mBehavior.getPeekHeight() + (int) ((bottomSheet.getHeight() - mBehavior.getPeekHeight()) * slideOffset);
        setGoogleLogoAndUpdateBtnBottomMargin(height);
      }
    });
    // The field holds the sheet's own LayoutParams object, so later assignments to its height
    // change the sheet's params in place.
    mBottomSheetLayoutParams = mBottomSheet.getLayoutParams();
    mBottomSheetLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

    mDeviceClusterItems = new HashMap<>();

    // The presenter receives the launch extras, so a notification that started the activity can be
    // handled by it.
    mPresenter = new MainPresenter(this, this, getIntent().getExtras());
    mPresenter.accountVersionPost();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Only notifications that pass validation and are of the voice type open a chat, and the ids
    // must also pass checkNotificationInfo before they are parsed.
    if (!isValidNotification(intent)) {
      return;
    }

    Bundle mBundle = intent.getExtras();
    String mMessageType = mBundle.getString("messageType");
    if (isVoiceNotification(mMessageType)) {
      String userId = mBundle.getString("userId");
      String deviceId = mBundle.getString("deviceId");

      if (checkNotificationInfo(userId, deviceId, true)) {
        // If a voice panel for another device is already on the back stack, that device's marker
        // is shrunk before the selection moves to the new device.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && mSelectDeviceId != Integer.parseInt(deviceId)) {
          mCustomDeviceClusterRenderer.changeMarkerIconSize(mDeviceClusterItems.get(mSelectDeviceId), false);
        }
        mSelectDeviceId = Integer.parseInt(deviceId);
        mPresenter.openVoiceChat(Integer.parseInt(deviceId));
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // On the first start the map is still loading asynchronously, so onMapReady calls start
    // instead; this branch covers restarts where the map already exists.
    if (mMap != null) {
      mPresenter.start();
    }

    // The forced-update check runs after the remote config fetch completes, and its dialog uses
    // REQUEST_FORCE_UPDATE so confirming it leads to the store intent.
    RemoteConfigUtil.getInstance().fetchAndActivate(this, () -> {
      if (RemoteConfigUtil.getInstance().isNeedForceUpdate()) {
        mDialogHelper.showErrorDialog(R.string.app_error_need_update, 0, REQUEST_FORCE_UPDATE, false);
      }
    });
    // The receiver is registered here and unregistered in onStop, so announcement broadcasts only
    // update the icon while the activity is visible.
    mAnnouncementBroadcastReceiver = new AnnouncementBroadcastReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("action_get_announcement");
    // From Tiramisu on, registerReceiver takes an export flag; RECEIVER_EXPORTED lets broadcasts
    // from outside the app reach this receiver.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(mAnnouncementBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
    } else {
      registerReceiver(mAnnouncementBroadcastReceiver, filter);
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
    //record when to arrive MainActivity
    PerformanceUtil.getInstance().stopRecordStartUpTime();

    if (null != mMap) {
      mMap.setIndoorEnabled(true);
    }
    // Payment status is checked on every resume, and showPaymentOverdueDialogFlag keeps repeated
    // results from stacking dialogs.
    mPresenter.paymentOverdueGet();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (null != mMap) {
      mMap.setIndoorEnabled(false);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Selection is dropped when the activity stops, so on return the camera frames all devices
    // again.
    mSelectDeviceId = -1;
    mSelectDeviceLocation = null;
    mPresenter.interruptRequest();
    unregisterReceiver(mAnnouncementBroadcastReceiver);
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
  public void onMapReady(GoogleMap googleMap) {
    mMap = googleMap;
    // The camera starts at the fixed default center at zoom 15 until the presenter sends real
    // bounds.
    mMap.getUiSettings().setCompassEnabled(false);
    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ServerConstant.LATLNG_CENTER, 15));
    mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(this, true));
    //cluster
    mClusterManager = new ClusterManager<>(this, mMap);
    mClusterManager.setOnClusterClickListener(this);
    mClusterManager.setOnClusterItemClickListener(this);
    // The cluster manager is set as both the camera idle and marker click listener, so it
    // re-clusters after camera moves and forwards clicks to onClusterClick and onClusterItemClick.
    mMap.setOnCameraIdleListener(mClusterManager);
    mMap.setOnMarkerClickListener(mClusterManager);
    mMap.setMaxZoomPreference(19.0f);
    mCustomDeviceClusterRenderer = new CustomDeviceClusterRenderer(getApplicationContext(), mClusterManager, mMap);
    mClusterManager.setRenderer(mCustomDeviceClusterRenderer);

    // In night mode a raw JSON style is applied; a parse failure or missing resource is only
    // logged and the default style stays. Otherwise a null style resets the map to the default.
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
    } else {
      mMap.setMapStyle(null);
    }

    mPresenter.start();
  }

  @Override
  public void onClick(View v) {
    // Taps are ignored when isPassedEnoughTime returns false, which keeps double taps from
    // launching a screen twice.
    if (!isPassedEnoughTime()) {
      return;
    }
    switch (v.getId()) {
      case R.id.fab_btn_update:
        GpsApplication.mFirebaseAnalytics.logEvent("refetchDevicesBtn", null);
        mPresenter.requestDeviceUser(true);
        break;
      case R.id.iv_notification_history:
        Bundle bundle = new Bundle();
        bundle.putSerializable(NotificationHistoryActivity.BUNDLE_PARAM_KEY_DEVICE_SIZE,
            mDeviceUserList.size());
        transitToActivity(NotificationHistoryActivity.class, bundle);
        break;
      case R.id.iv_setting:
        GpsApplication.mFirebaseAnalytics.logEvent("goToSettingBtn", null);
        PerformanceUtil.getInstance().startRecordSettingTime();
        transitToActivity(SettingActivity.class, null);
        break;
    }
  }

  @Override
  public void transitToMoveHistory(int deviceId, String name, String icon,
                                   LatLng latLng) {
    //set startTime
    PerformanceUtil.getInstance().startRecordHistoryTime();

    Bundle bundle = new Bundle();
    bundle.putInt("bundle_param_key_device_id", deviceId);
    bundle.putString("bundle_param_key_device_name", name);
    bundle.putString("bundle_param_key_device_icon", icon);
    bundle.putParcelable("bundle_param_key_device_location", latLng);
    transitToActivity(MoveHistoryActivity.class, bundle);
  }

  @Override
  public void transitToVoiceMessage(int deviceId, String deviceName, String deviceIconData, LatLng location) {
    //record
    PerformanceUtil.getInstance().startRecordVoiceTime();

    // While the voice panel is open the update button is hidden and pending requests are
    // interrupted; transitToDeviceInfoList restores the button.
    mUpdateIcon.setVisibility(View.GONE);
    mPresenter.interruptRequest();
    mSelectDeviceId = deviceId;
    mSelectDeviceLocation = location;
    mCustomDeviceClusterRenderer.changeMarkerIconSize(mDeviceClusterItems.get(deviceId), true);
    // The fragment is added to the back stack, and that stack is what onBackPressed, onNewIntent
    // and openVoiceChat check to tell whether a voice panel is open.
    showFragment(R.id.bottom_sheet, MainVoiceMessageFragment.newInstance(deviceId,
        deviceName,
        deviceIconData, location), true);
    // The voice panel uses a fixed height rather than wrap content, so that height is passed
    // straight to the padding update.
    int height = getResources().getDimensionPixelSize(R.dimen.bottom_sheet_message_height);
    mBottomSheetLayoutParams.height = height;
    setGoogleLogoAndUpdateBtnBottomMargin(height);
  }

  @Override
  public void transitToDeviceInfoList() {
    mUpdateIcon.setVisibility(View.VISIBLE);
    // The selected marker is shrunk before the selection is cleared, because the lookup needs the
    // old id.
    mCustomDeviceClusterRenderer.changeMarkerIconSize(mDeviceClusterItems.get(mSelectDeviceId), false);
    mSelectDeviceId = -1;
    mSelectDeviceLocation = null;

    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      // Back to wrap content for the list; when the sheet is expanded its height will change, so
      // it is re-measured after layout.
      mBottomSheetLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      // suggest refresh getHeight() before VOICE_MESSAGE
      if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
        recalculateBottomSheetHeight();
      }
    }
  }

  @Override
  public void updateDeviceUser(int deviceId, LatLng location) {
    mSelectDeviceId = deviceId;
    if (null != location) {
      // The camera moves only when a location is given; the selection is still recorded so the
      // refreshed list can supply the device's location.
      mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
    }
    mPresenter.requestDeviceUser(false);
  }

  @Override
  public void onBackPressed() {
    // With a voice panel open, Back returns to the device list instead of leaving the screen.
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      transitToDeviceInfoList();
    } else {
      mPresenter.doActivityDestroy();
      super.onBackPressed();
    }
  }

  /**
   * Map padding shifts the Google logo and the camera's usable area above the sheet, and the
   * update button sits a fixed gap higher, e.g. height 300 with a 24px gap gives a bottom margin
   * of 324. The camera is then re-applied so its framing uses the new padding.
   */
  private void setGoogleLogoAndUpdateBtnBottomMargin(int height) {
    height = height < 0 ? 0 : height;
    mMap.setPadding(0, 0, 0, height);
    mUpdateBtnLayoutParams.bottomMargin = height + mUpdateBtnMarginBottom;
    moveCameraAgain();
  }

  private void recalculateBottomSheetHeight() {
    // The height is read only after a layout pass plus a 100 ms delay, so the sheet's new content
    // has been measured. The listener is removed inside the delayed task, so every layout pass
    // before then posts another update.
    mBottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        mBottomSheet.postDelayed(() -> {
          // Inside the lambda, this refers to the anonymous listener, so it is the listener that
          // gets removed.
          mBottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          setGoogleLogoAndUpdateBtnBottomMargin(mBottomSheet.getHeight());
        }, 100);

      }
    });
  }

  @Override
  public void onMoveCamera(LatLngBounds latLngBounds, MainContract.IncludedPoints includedPoints) {
    mLatLngBounds = latLngBounds;
    mIncludedPoints = includedPoints;
    moveCameraAgain();
  }

  /**
   * Moves the camera to the selected device, or to the latest received bounds when no device is selected.
   */
  private void moveCameraAgain() {
    if (mSelectDeviceId == -1) {
      // NONE falls back to the default center; ONE zooms to 15 around the bounds center, because a
      // single-point bounds has no extent to fit; more points animate to fit the bounds within the
      // zoom width, height and padding.
      switch (mIncludedPoints) {
        case NONE:
          mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ServerConstant.LATLNG_CENTER, 15));
          break;
        case ONE:
          LatLng center = mLatLngBounds.getCenter();
          mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 15));
          break;
        default:
          mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, getZoomWidth(), getZoomHeight(), getZoomPadding()));
      }
    } else if (null != mSelectDeviceLocation) {
      mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mSelectDeviceLocation, 15));
    }
  }

  @Override
  public void onLoadDeviceUser(List<DeviceUserData> deviceUserDataList) {
    // The list is copied before the map is touched, so the device count stays current even for
    // devices without a location.
    mDeviceUserList.clear();
    if (null != deviceUserDataList) {
      for (DeviceUserData data : deviceUserDataList) {
        mDeviceUserList.add(data);
      }
    }
    // Markers, cluster items and the id lookup are all cleared together so no stale markers or ids
    // survive a reload.
    mMap.clear();
    mClusterManager.clearItems();
    mDeviceClusterItems.clear();
    if (null == deviceUserDataList || deviceUserDataList.isEmpty()) {
      ivNotificationHistory.setVisibility(View.GONE);
      mUpdateIcon.setVisibility(View.GONE);
      // With no devices the sheet becomes hideable and is hidden, any voice panel is popped, and
      // the peek height and wrap-content height are reset for the next non-empty load.
      mBehavior.setHideable(true);
      mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
      if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        int height = getResources().getDimensionPixelSize(R.dimen.layout_main_bottom_sheet_peek_height);
        mBehavior.setPeekHeight(height);
        mBottomSheetLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      }
    } else {
      ivNotificationHistory.setVisibility(View.VISIBLE);
      mBehavior.setHideable(false);
      mUpdateIcon.setVisibility(View.VISIBLE);
      for (DeviceUserData data : deviceUserDataList) {
        // Devices without a location are counted in mDeviceUserList but get no marker.
        if (null == data.getLocation()) {
          continue; // Invisible data
        }
        DeviceClusterItem item = new DeviceClusterItem(data.getDeviceId(),
            data.getLocation(),
            data.getDeviceName(),
            data.getDeviceIcon(),
            data.getLocationType(),
            data.getAccuracy(),
            data.getAccuracyLevel(),
            data.getStayMode());
        mDeviceClusterItems.put(data.getDeviceId(), item);
        mClusterManager.addItem(item);
        // If the selected device is still present, its location is refreshed so moveCameraAgain
        // follows its new position.
        if (mSelectDeviceId == data.getDeviceId()) {
          mSelectDeviceLocation = data.getLocation();
        }
      }
      // cluster() redraws the markers after the batch of addItem calls.
      mClusterManager.cluster();
      BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_sheet);
      if (null != fragment) {
        if (fragment instanceof MainDeviceInfoFragment) {
          ((MainDeviceInfoFragment) fragment).reloadDeviceInfo();
          // An existing device list is reloaded and expanded. Expanding is posted rather than set
          // directly, and an already expanded sheet is re-measured instead.
          if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            recalculateBottomSheetHeight();
          } else if (mBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            mBottomSheet.post(() -> mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
          } else if (mBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            mBottomSheet.post(() -> mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
          }
        } else {
          // Any other fragment here is the voice panel, which keeps the update button hidden.
          mUpdateIcon.setVisibility(View.GONE);
        }
      } else {
        // The first non-empty load creates the device list without a back stack entry, so Back
        // from it leaves the screen.
        showFragment(R.id.bottom_sheet, MainDeviceInfoFragment.newInstance(), false);
        mBottomSheet.post(() -> mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
      }
    }
  }

  /**
   * Last badge state from onUpdateAnnounce, reused by the broadcast receiver so a broadcast does
   * not drop an existing badge.
   */
  private boolean isRedBadgeExist;

  @Override
  public void onUpdateAnnounce(boolean isServer, boolean isRedBadgeExist) {
    //update Announce
    this.isRedBadgeExist = isRedBadgeExist;
    // A red badge takes precedence; otherwise isServer selects the new-announcement icon over the
    // plain one.
    if (isRedBadgeExist) {
      mSettingIcon.setImageResource(R.drawable.ic_settings_shadow_notify);
    } else {
      if (isServer) {
        mSettingIcon.setImageResource(R.drawable.ic_settings_shadow_new);
      } else {
        mSettingIcon.setImageResource(R.drawable.ic_settings_shadow);
      }
    }
  }

  @Override
  public void transitToDeviceSetting(int deviceId) {
    Bundle bundle = new Bundle();
    bundle.putInt("bundle_param_key_device_id", deviceId);
    transitToActivity(SettingDeviceInfoActivity.class, bundle);
  }

  @Override
  public boolean onClusterClick(Cluster<DeviceClusterItem> cluster) {
    LatLngBounds.Builder builder = LatLngBounds.builder();
    for (DeviceClusterItem item : cluster.getItems()) {
      builder.include(item.getPosition());
    }

    final LatLngBounds bounds = builder.build();

    try {
      // Exceptions from the camera animation are only printed, so a failing cluster zoom leaves
      // the map unchanged.
      if (null != mMap) {
        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, getZoomPadding()));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returning true skips the map's default marker handling so the zoom is not interrupted.
    return true;
  }

  @Override
  public boolean onClusterItemClick(DeviceClusterItem item) {
    // Tapping a marker selects its device so later camera re-framing centers on it. Returning
    // false lets the map's default handling run, such as showing the info window.
    mSelectDeviceId = item.getDeviceId();
    mSelectDeviceLocation = item.getPosition();
    mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(this, true));

    return false;
  }

  @Override
  public <T> void onServerSuccess(T v) {
  }

  @Override
  public void setPresenter(MainContract.Presenter presenter) {

  }

  private class AnnouncementBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Any broadcast with the registered action is treated as a server announcement, keeping the
      // stored badge state.
      onUpdateAnnounce(true, isRedBadgeExist);
    }
  }

  @Override
  protected boolean isToolbar() {
    return false;
  }

  @Override
  public void onAlertDialogSucceeded(BaseDialogFragment dialogFragment,
                                     int requestCode,
                                     int buttonWhich) {
    // The base class handles the dialog first, then the request code selects the follow-up.
    super.onAlertDialogSucceeded(dialogFragment, requestCode, buttonWhich);
    switch (requestCode) {
      case REQUEST_FORCE_UPDATE:
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=jp.co.ralbevex.amuelink"));
        // The view intent is limited to the store app's package, so the link opens there rather
        // than in a browser.
        intent.setPackage("com.android.vending");
        startActivity(intent);
        break;
      case DIALOG_REQUEST_CODE_SETTING_PAY:
        // Both buttons set the flag again so the next overdue result can show the dialog; only the
        // positive button opens card settings.
        if (buttonWhich == DialogInterface.BUTTON_POSITIVE) {
          showPaymentOverdueDialogFlag = true;
          transitToActivity(SettingCardInfoActivity.class, null);
        } else {
          showPaymentOverdueDialogFlag = true;
        }
        break;
    }
  }

  @Override
  public void openVoiceChat(DeviceUserData userData) {
    // When a voice panel for a different device is open, that device's marker is shrunk before the
    // new one is enlarged in transitToVoiceMessage.
    if (getSupportFragmentManager().getBackStackEntryCount() > 0 && mSelectDeviceId != userData.getDeviceId()) {
      mCustomDeviceClusterRenderer.changeMarkerIconSize(mDeviceClusterItems.get(mSelectDeviceId), false);
    }
    Logger.d("[notification] Try open voice chat");
    transitToVoiceMessage(userData.getDeviceId(),
        userData.getDeviceName(),
        userData.getDeviceIconData(),
        userData.getLocation());
  }

  @Override
  public void handleUnprocessedPushNotification(Bundle piData) {
    //re transit to mainActivity with bundle
    transitToActivity(this.getClass(), piData);
  }

  @Override
  public void displayPaymentOverdueDialog(Integer payDay) {

    if (showPaymentOverdueDialogFlag) {
      // The message is the main text, a blank line, the sub message, then the pay day and its day
      // suffix, e.g. payDay 25 gives "...sub message25" followed by the suffix.
      mDialogHelper.showConfirmationDialog(R.string.setting_payment_overdue_dialog_title,
          getString(R.string.setting_payment_overdue_dialog_message)+"\n\n"+getString(R.string.setting_payment_overdue_dialog_sub_message)+ payDay.toString() + getString(R.string.setting_payment_overdue_dialog_message_day),
          R.string.setting_payment_overdue_dialog_escott_button_text,
          R.string.setting_payment_overdue_dialog_cancel_button_text,
          0,
          DIALOG_REQUEST_CODE_SETTING_PAY);
    }
    // Cleared even when the dialog was not shown, so only a dialog button answer allows it to
    // appear again.
    showPaymentOverdueDialogFlag = false;
  }

  @Override
  public void displaySpotDialog(List<String> names) {
    // The spot popup appears only while the stored flag is unset; the choice the user makes in it
    // is sent to the presenter through setGeofenceReadConfig.
    if (!SettingsUtil.getSpotDialogFlag(this)) {
      CustomSpotView spotView = new CustomSpotView(this,
          names,
          new CustomSpotView.OnSpotCallback() {
            @Override
            public void transitToGeofenceActivity() {
              transitToActivity(SettingGeofenceActivity.class, null);
            }

            @Override
            public void onSpotDialogDisplayFlagClick(int flag) {
              mPresenter.setGeofenceReadConfig(flag);
            }
          });
      PopupWindowCompat.showAsDropDown(spotView, mSettingIcon,
          0, 0, Gravity.START);
    }
  }

  @Override
  public void addNoticeDialog(String url) {
    // Each call opens a new web popup anchored at the settings icon.
    CustomWebPopupView customWebPopupView = new CustomWebPopupView(this, url);
    PopupWindowCompat.showAsDropDown(customWebPopupView, mSettingIcon,
        0, 0, Gravity.CENTER);
  }

  @Override
  public void updateNotice(Integer errCount) {
    // Only a count of exactly zero shows the plain icon; any other count shows the alternate one.
    if(errCount==0){
      ivNotificationHistory.setImageResource(R.drawable.ic_main_notification);
    }else {
      ivNotificationHistory.setImageResource(R.drawable.ic_main_notification_not);
    }
  }
}
