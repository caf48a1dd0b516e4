package jp.co.ralbevex.amuelink.view.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import jp.co.ralbevex.amuelink.GpsApplication;
import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.entity.GeofenceData;
import jp.co.ralbevex.amuelink.entity.NotificationSettingsData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.presenter.SettingGeofencePresenter;
import jp.co.ralbevex.amuelink.view.SettingGeofenceContract;
import jp.co.ralbevex.amuelink.view.adapter.SettingGeofenceDeviceListAdapter;
import jp.co.ralbevex.amuelink.view.fragment.BaseDialogFragment;
import jp.co.ralbevex.amuelink.view.fragment.BaseFragment;
import jp.co.ralbevex.amuelink.view.fragment.BasePreferenceFragment;
import jp.co.ralbevex.amuelink.view.fragment.SettingGeofenceAddFragment;
import jp.co.ralbevex.amuelink.view.fragment.SettingGeofenceDeviceListFragment;
import jp.co.ralbevex.amuelink.view.fragment.SettingGeofenceListFragment;
import jp.co.ralbevex.amuelink.view.fragment.SettingGeofencePreviewFragment;
import jp.co.ralbevex.amuelink.view.widget.CustomSettingGeofenceDeviceListPreference;
import jp.co.ralbevex.amuelink.view.widget.CustomSettingNotificationGeofenceConfigListPreference;
import jp.co.ralbevex.amuelink.view.widget.CustomSettingNotificationTemperaturePreference;

/**
 * Setting Geofence.
 * <p>
 * This is the set activity of Geofence.
 */
public class SettingGeofenceActivity extends BaseActivity
        implements SettingGeofenceDeviceListAdapter.OnDeviceListItemListener,
        SettingGeofenceListFragment.OnGeofenceListListener,
        SettingGeofenceAddFragment.OnGeofenceAddListener,
        SettingGeofencePreviewFragment.OnGeofencePreviewListener,
        SettingGeofenceContract.View,
        CustomSettingGeofenceDeviceListPreference.onDeviceItemClickListener,
        SettingGeofenceDeviceListFragment.OnSpotFrequencyListener,
        CustomSettingNotificationGeofenceConfigListPreference.OnNotificationConfigListListener,
        CustomSettingNotificationTemperaturePreference.onTemperatureListener {

    /**
     * Which screen is shown. It is changed only through doToolbarConfig and read by back handling
     * and by the delete response.
     */
    private Page mCurrentPage = Page.DEVICE_LIST;
    private SettingGeofencePresenter mPresenter;
    private int mSelectedDeviceId;
    private String mSelectedDeviceName;
    private String mSelectedGeofenceName;
    private LatLng mSelectedDeviceLocation;
    /**
     * Kept so updateSearchCount can reach the add and preview screens. Neither field is reset when
     * its screen is popped, so counts go to every such screen opened so far.
     */
    private SettingGeofenceAddFragment addFragment;
    private SettingGeofencePreviewFragment settingGeofencePreviewFragment;
    /**
     * Set when back could not pop because the fragment state was already saved; onStart then
     * performs the pending pop.
     */
    private boolean popBackStackNeeded;

    /* Life cycle */

    /**
     * Creates the instance of the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_geofence);
        setNavigationIcon(R.drawable.ic_back);
        doToolbarConfig(Page.DEVICE_LIST);
        showFragment(R.id.container, SettingGeofenceDeviceListFragment.newInstance(),false);
        mPresenter = new SettingGeofencePresenter(this, this);
    }

    @Override
    public void onBackPressed() {
        // Also called from onServerSuccess after add and delete, so this can run while the
        // activity is stopped.
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0){
            // Add and preview sit one entry above the geofence list. One entry is popped, the list
            // title restored and the list refetched, since it may have changed.
            if (mCurrentPage == Page.GEOFENCE_ADD || mCurrentPage == Page.GEOFENCE_PREVIEW){
                // Popping after the state is saved throws IllegalStateException, so the pop is
                // deferred to onStart.
                if (fm.isStateSaved()){
                    Logger.d("FragmentManager's state has already been saved");
                    popBackStackNeeded = true;
                    return;
                }
                doToolbarConfig(Page.GEOFENCE_LIST);
                fm.popBackStack(null, 0);
                mPresenter.requestGeofenceList(mSelectedDeviceId);
            } else {
                // From the geofence list, one pop returns to the device list.
                doToolbarConfig(Page.DEVICE_LIST);
                fm.popBackStack(null, 0);
            }
        } else {
            // With an empty back stack, default back handling applies.
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Performs the back navigation that was postponed while the state was saved
        if (popBackStackNeeded){
            // Cleared first so the deferred pop runs only once.
            popBackStackNeeded=false;
            doToolbarConfig(Page.GEOFENCE_LIST);
            getSupportFragmentManager().popBackStack(null, 0);
            mPresenter.requestGeofenceList(mSelectedDeviceId);
        }
    }

    /* Implements SettingGeofenceContract.View */

    /**
     * Sets up presenter.
     *
     * @param presenter presenter
     */
    @Override
    public void setPresenter(SettingGeofenceContract.Presenter presenter) {
        presenter.start();
    }

    /**
     * Handle app error here.
     *
     * @param e {@link Exception} Exception Object
     */
    @Override
    public void onError(Exception e) {
        handleError(e);
    }

    /**
     * Handle success callback from the Server.
     */
    @Override
    public <T> void onServerSuccess(T t) {
        // Only Action payloads are handled; any other success value is ignored.
        if (t instanceof SettingGeofenceContract.Action) {
            switch ((SettingGeofenceContract.Action)t) {
                case DELETE_GEOFENCE :
                    // A delete from the list refreshes it in place. A delete from the preview goes
                    // back, which also refetches the list.
                    if (mCurrentPage == Page.GEOFENCE_LIST){
                        mPresenter.requestGeofenceList(mSelectedDeviceId);
                    } else {
                        onBackPressed();
                    }
                    break;
                // After adding, back returns to the list and refetches it.
                case ADD_GEOFENCE :
                    onBackPressed();
                    break;
                case UPDATE_SPOT_FREQUENCY :
                    // The result is dropped if the device list is no longer shown.
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (fragment instanceof SettingGeofenceDeviceListFragment) {
                        ((SettingGeofenceDeviceListFragment) fragment).updateSpotFrequencySuccess();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handle failure callback from the Server.
     *
     * @param errorCode  Error Code
     * @param httpStatus Http status
     */
    @Override
    public void onServerError(int errorCode, String httpStatus) {
        handleServerError(errorCode, httpStatus);
    }

    /**
     * Load device list
     *
     * @param devices device list
     * @param maxSpotNum spot max num
     */
    @Override
    public void onLoadDeviceList(List<DeviceUserData> devices, int maxSpotNum) {
        BasePreferenceFragment fragment = (BasePreferenceFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof SettingGeofenceDeviceListFragment) {
            ((SettingGeofenceDeviceListFragment) fragment).refreshDeviceInfo(devices, maxSpotNum);
        }
    }

    /**
     * Load geofence list
     *
     * @param geofenceList geofence list
     */
    @Override
    public void onLoadGeofenceList(List<GeofenceData> geofenceList) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof SettingGeofenceListFragment) {
            ((SettingGeofenceListFragment) fragment).refreshGeofenceList(geofenceList);
        }
    }

    /**
     * Shows the geofence list of the clicked device.
     *
     * @param deviceId Device id
     * @param deviceName {@link String} Device name
     * @param currentLocation
     */
    @Override
    public void onDeviceItemClicked(int deviceId, String deviceName, LatLng currentLocation) {
        // The selection is stored before doToolbarConfig because the list title is read from
        // mSelectedDeviceName.
        mSelectedDeviceId = deviceId;
        mSelectedDeviceName = deviceName;
        mSelectedDeviceLocation = currentLocation;

        doToolbarConfig(Page.GEOFENCE_LIST);
        showFragment(R.id.container, SettingGeofenceListFragment.newInstance(mSelectedDeviceName), true);

        mPresenter.requestGeofenceList(deviceId);
    }

    /**
     * Transits to the geofence list of the given device.
     *
     * @param deviceId Device id
     * @param deviceName {@link String} Device name
     * @param currentLocation
     */
    @Override
    public void transitToGeofenceList(int deviceId, String deviceName, LatLng currentLocation) {
        // Same steps as onDeviceItemClicked.
        mSelectedDeviceId = deviceId;
        mSelectedDeviceName = deviceName;
        mSelectedDeviceLocation = currentLocation;

        doToolbarConfig(Page.GEOFENCE_LIST);
        showFragment(R.id.container, SettingGeofenceListFragment.newInstance(mSelectedDeviceName), true);

        mPresenter.requestGeofenceList(deviceId);
    }

    /**
     * Transits to the geofence add screen.
     */
    @Override
    public void onTransitToGeofenceAdd() {
        GpsApplication.mFirebaseAnalytics.logEvent("addSpotBtn", null);
        doToolbarConfig(Page.GEOFENCE_ADD);
        // The reference is kept for updateSearchCount. The count request follows so its answer has
        // a screen to reach.
        showFragment(R.id.container, addFragment = SettingGeofenceAddFragment.newInstance(mSelectedDeviceLocation), true);
        mPresenter.geofenceSearchCountGet();
    }

    /**
     * Shows the preview of the clicked geofence.
     *
     * @param geofenceId Geofence id.
     * @param geofenceName {@link String} Geofence name.
     * @param location {@link LatLng} Geofence location.
     * @param range Geofence range.
     * @param condition Geofence condition.
     */
    @Override
    public void onGeofenceItemClicked(int geofenceId, String geofenceName, LatLng location, int range, boolean condition) {
        // The name is stored first because doToolbarConfig reads it for the preview title.
        mSelectedGeofenceName = geofenceName;
        doToolbarConfig(Page.GEOFENCE_PREVIEW);
        showFragment(R.id.container, settingGeofencePreviewFragment = SettingGeofencePreviewFragment.newInstance(
                geofenceId, geofenceName, range, location.latitude, location.longitude, condition), true);
        mPresenter.geofenceSearchCountGet();
    }

    /**
     * Requests deletion of a geofence.
     *
     * @param geofenceId   Geofence id.
     * @param geofenceName Geofence's name
     */
    @Override
    public void onGeofenceItemDelete(int geofenceId, String geofenceName) {
        GpsApplication.mFirebaseAnalytics.logEvent("deleteSpotBtn", null);
        mPresenter.deleteGeofence(geofenceId);
    }

    /**
     * Requests a change of an existing geofence.
     *
     * @param geofenceId Geofence's id
     * @param name       Geofence's name
     * @param latLng     Geofence's latLng
     * @param range      Geofence's range
     * @param condition  Geofence's condition
     */
    @Override
    public void onCallGeofenceChange(int geofenceId, String name, LatLng latLng, int range, boolean condition) {
        // A change goes through addGeofence with the existing geofence id.
        mPresenter.addGeofence(mSelectedDeviceId, geofenceId, name, latLng, range, condition);
    }

    /**
     * Posts the geofence search count.
     */
    @Override
    public void onUpdateGeofenceSearchCount() {
        mPresenter.geofenceSearchCountPost();
    }

    /**
     * Posts the geofence search count from the preview screen.
     */
    @Override
    public void onUpdatePreviewGeofenceSearchCount() {
        mPresenter.geofenceSearchCountPost();
    }

    /**
     * Pushes the changed notification settings.
     *
     * @param notificationSettings notification settings
     */
    @Override
    public void onSwitchChanged(NotificationSettingsData notificationSettings) {
        mPresenter.pushUserPut(notificationSettings);
    }

    /**
     * Pushes the changed temperature notification settings.
     *
     * @param notificationSettings notification settings
     */
    @Override
    public void onTemperatureSwitchChanged(NotificationSettingsData notificationSettings) {
        mPresenter.pushUserPut(notificationSettings);
    }

    /**
     * Requests addition of a new geofence.
     *
     * @param geofenceName
     * @param location
     * @param radius
     * @param condition
     */
    @Override
    public void onCallGeofenceAdd(String geofenceName, LatLng location, int radius, boolean condition) {
        // 0 is passed as the geofence id, where onCallGeofenceChange passes an existing one.
        mPresenter.addGeofence(mSelectedDeviceId, 0, geofenceName, location, radius, condition);
    }

    /**
     * Load notification setting
     *
     * @param notificationSetting notification setting
     */
    @Override
    public void onLoadNotificationSetting(NotificationSettingsData notificationSetting) {
        BasePreferenceFragment fragment = (BasePreferenceFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof SettingGeofenceDeviceListFragment) {
            ((SettingGeofenceDeviceListFragment) fragment).onLoadNotificationSetting(notificationSetting);
        }
    }

    @Override
    public void updateSearchCount(int searchCount) {
        // Either screen may be null if it was never opened.
        if (addFragment != null){
            addFragment.updateSearchCount(searchCount);
        }
        if (settingGeofencePreviewFragment != null){
            settingGeofencePreviewFragment.updateSearchCount(searchCount);
        }
    }

    /**
     * Implement SettingGeofenceDeviceListFragment OnSpotFrequencyListener
     *
     * @param action
     * @param spotMin
     */
    @Override
    public void updateSpotFrequency(SettingGeofenceContract.Action action, int spotMin) {
        // Only the minutes are sent; the action argument is not used.
        mPresenter.updateSpotFrequency(spotMin);
    }


    /**
     * Handles the click event for alertDialog.
     */
    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment baseDialogFragment, int rCode, int resultCode) {
        super.onAlertDialogSucceeded(baseDialogFragment, rCode, resultCode);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            return;
        }

        // Dialog results go to the visible fragment; anything that is not a BaseFragment is
        // assumed to be a BasePreferenceFragment.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onAlertDialogSucceeded(baseDialogFragment, rCode, resultCode);
        } else {
            ((BasePreferenceFragment) fragment).onAlertDialogSucceeded(baseDialogFragment, rCode, resultCode);
        }
    }

    /**
     * Sets the title for the page and records it as the current page. List and preview titles come
     * from the stored names, so those must be set before the call.
     */
    private void doToolbarConfig(Page page) {
        switch (page) {
            case DEVICE_LIST:
                setToolbarTitle(R.string.geofence_main_title);
                break;
            case GEOFENCE_LIST:
                setToolbarTitle(mSelectedDeviceName);
                break;
            case GEOFENCE_ADD:
                setToolbarTitle(R.string.geofence_register_title);
                break;
            case GEOFENCE_PREVIEW:
                setToolbarTitle(mSelectedGeofenceName);
                break;
        }
        mCurrentPage = page;
    }

    /**
     * Screens in navigation order: the device list, a device's geofence list, then add or preview
     * on top.
     */
    private enum Page {
        DEVICE_LIST,
        GEOFENCE_LIST,
        GEOFENCE_ADD,
        GEOFENCE_PREVIEW
    }

}
