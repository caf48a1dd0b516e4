package jp.co.ralbevex.amuelink.view.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.DeviceConfigData;
import jp.co.ralbevex.amuelink.presenter.SettingDeviceInfoPresenter;
import jp.co.ralbevex.amuelink.view.SettingDeviceInfoContract;
import jp.co.ralbevex.amuelink.view.fragment.BaseDialogFragment;
import jp.co.ralbevex.amuelink.view.fragment.BaseFragment;
import jp.co.ralbevex.amuelink.view.fragment.BasePreferenceFragment;
import jp.co.ralbevex.amuelink.view.fragment.SettingDeviceInfoDeepSleepFragment;
import jp.co.ralbevex.amuelink.view.fragment.SettingDeviceInfoFragment;

/**
 * Setting device.
 * <p>
 * This is the set activity of device.
 */
public class SettingDeviceInfoActivity extends BaseActivity
        implements SettingDeviceInfoContract.View,
        PreferenceFragmentCompat.OnPreferenceStartFragmentCallback,
        SettingDeviceInfoFragment.OnDeviceSettingListener {


    /**
     * Extra key that callers must set; onCreate reads the device id from it.
     */
    public static final String BUNDLE_PARAM_KEY_DEVICE_ID = "bundle_param_key_device_id";
    private SettingDeviceInfoPresenter mPresenter;
    private int mDeviceId;


    /* Life cycle */

    /**
     * Creates the instance of the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_device_info);

        setToolbarTitle(R.string.setting_device_info_title);
        setNavigationIcon(R.drawable.ic_back);
        showFragment(R.id.container, SettingDeviceInfoFragment.newInstance(), false);

        // Extras must be present or this throws; a missing key yields 0 as the device id.
        mDeviceId = getIntent().getExtras().getInt(BUNDLE_PARAM_KEY_DEVICE_ID);
        mPresenter = new SettingDeviceInfoPresenter(this, this,mDeviceId);
    }

    /* OverrideFuction */
    @Override
    public void onNavigationClick() {
        handleBackEvent();
    }

    @Override
    public void onBackPressed() {
        handleBackEvent();
    }

    /* Implements SettingDeviceInfoContract.View */

    /**
     * Sets up presenter.
     *
     * @param presenter presenter
     */
    @Override
    public void setPresenter(SettingDeviceInfoContract.Presenter presenter) {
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
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            return;
        }

        // Any fragment other than the main info fragment is treated as the deep sleep fragment, so
        // only these two may be placed in the container.
        if (fragment instanceof SettingDeviceInfoFragment) {
            ((SettingDeviceInfoFragment)fragment).onServerSuccess(t);
        } else {
            ((SettingDeviceInfoDeepSleepFragment)fragment).onServerSuccess(t);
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
     * Handle device config info change here.
     *
     * @param action     {@link SettingDeviceInfoContract.Action} Update Action
     * @param deviceData {@link DeviceConfigData} device config arguments
     */
    @Override
    public void updateDeviceConfigInfo(SettingDeviceInfoContract.Action action, DeviceConfigData deviceData) {
        // The target device is always the one from the intent.
        mPresenter.updateDeviceConfigInfo(action, mDeviceId, deviceData);
    }

    /**
     * Request to deleting device.
     *
     * @param deviceId Device id
     */
    @Override
    public void deleteDevice(int deviceId) {
        mPresenter.deleteDevice(deviceId);
    }

    /**
     * Request to updating device firmware
     *
     * @param deviceId Device id
     */
    @Override
    public void updateDeviceFirmware(int deviceId) {
        mPresenter.updateDeviceFirmware(deviceId);
    }

    @Override
    public void backToSetting() {
        // Finishes directly, without the request interrupt and preference clearing that
        // handleBackEvent does at the root screen.
        finish();
    }

    /**
     * Setup another fragment in the same window
     *
     * @param caller         caller fragment
     * @param pref  Object of {@link Preference}
     * @return true if the selected preference has been handled by the caller.
     */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        Bundle bundle = pref.getExtras();
        FragmentManager fm = getSupportFragmentManager();
        // Builds the fragment named by the preference's fragment attribute, hands it the
        // preference extras and links it to the caller.
        Fragment fragment = fm.getFragmentFactory().instantiate(getClassLoader(), pref.getFragment());
        fragment.setArguments(bundle);
        fragment.setTargetFragment(caller, 0);
        // Opened on the back stack so back returns to the device info screen. The deep sleep title
        // is set whichever fragment was opened.
        showFragment(R.id.container, fragment, true);
        //Update toolbar title
        setToolbarTitle(R.string.setting_deep_sleep_title);
        // Returning true stops the preference library from doing its own navigation.
        return true;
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

    private void handleBackEvent() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0){
            //Update toolbar title
            setToolbarTitle(R.string.setting_device_info_title);
            // A null name with flags 0 pops just the top entry.
            fm.popBackStack(null, 0);
        } else {
            // At the root screen, in-flight requests are cut off before finishing. Every key in
            // the default shared preferences is cleared, not just this screen's.
            mPresenter.interruptRequest();
            PreferenceManager.getDefaultSharedPreferences(this).edit().clear().apply();
            finish();
        }
    }

}
