/*
 * Shows the geofence settings screen from an XML preference layout: a device list, a spot
 * frequency list, a geofence notification list and a temperature item. The host fills them through
 * refreshDeviceInfo and onLoadNotificationSetting. A frequency pick goes to the host callback at
 * once. The host then answers with updateSpotFrequencySuccess, or with an error dialog whose
 * result puts the list back to the last confirmed frequency; mLastSpotFrequency and
 * mSpotFrequencyPending track that exchange.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.entity.NotificationSettingsData;
import jp.co.ralbevex.amuelink.utils.DialogUtil;
import jp.co.ralbevex.amuelink.view.SettingGeofenceContract;
import jp.co.ralbevex.amuelink.view.adapter.SettingGeofenceDeviceListAdapter;
import jp.co.ralbevex.amuelink.view.widget.CustomSettingGeofenceDeviceListPreference;
import jp.co.ralbevex.amuelink.view.widget.CustomSettingNotificationGeofenceConfigListPreference;
import jp.co.ralbevex.amuelink.view.widget.CustomSettingNotificationTemperaturePreference;

public class SettingGeofenceDeviceListFragment extends BasePreferenceFragment {

    private static final String KEY_GEOFENCE_DEVICE_LIST = "key_geofence_device_list";
    private static final String KEY_GEOFENCE_NOTICE_CONFIG_LIST = "key_geofence_notice_config_list";
    private static final String KEY_GEOFENCE_NOTICE_TEMPERATURE = "key_geofence_notice_config_temperature";
    private static final String KEY_SPOT_FREQUENCY = "key_spot_frequency";

    private CustomSettingGeofenceDeviceListPreference mCustomSettingGeofenceDeviceListPreference;
    private ListPreference mSpotFrequencyPreference;
    private CustomSettingNotificationGeofenceConfigListPreference mSettingNotificationGeofenceListPreference;
    private CustomSettingNotificationTemperaturePreference mTemperaturePreference;

    /**
     * Last frequency the host confirmed, by refreshDeviceInfo or a successful update; errors
     * revert the list to it.
     */
    private int mLastSpotFrequency = 0;
    /**
     * Frequency sent to the host and not yet confirmed.
     */
    private int mNewSpotFrequency = 0;
    // True from a spot frequency change until its answer, so that its error puts back no switch.
    private boolean mSpotFrequencyPending;

    public static SettingGeofenceDeviceListFragment newInstance() {
        return new SettingGeofenceDeviceListFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The keys must match those in the XML; only the frequency list reports changes to
        // onPreferenceChange.
        setPreferencesFromResource(R.xml.preference_setting_geofence, rootKey);
        mCustomSettingGeofenceDeviceListPreference = findPreference(KEY_GEOFENCE_DEVICE_LIST);
        mSpotFrequencyPreference = findPreference(KEY_SPOT_FREQUENCY);
        mSpotFrequencyPreference.setOnPreferenceChangeListener(this);
        mSettingNotificationGeofenceListPreference = findPreference(KEY_GEOFENCE_NOTICE_CONFIG_LIST);
        mTemperaturePreference = findPreference(KEY_GEOFENCE_NOTICE_TEMPERATURE);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host must implement the device list item listener, or attaching fails at once.
        if (!(context instanceof SettingGeofenceDeviceListAdapter.OnDeviceListItemListener)) {
            throw new RuntimeException(context.toString() + " must implement OnDeviceItemListener");
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Example: with 30 confirmed, picking "60" parses to 60, marks it pending and asks the
        // host to save it. The callback must also implement OnSpotFrequencyListener, since it is
        // cast to that type.
        if (preference.getKey().equals(KEY_SPOT_FREQUENCY)) {
            final SettingGeofenceContract.Action action = SettingGeofenceContract.Action.UPDATE_SPOT_FREQUENCY;
            Callback callback = (Callback) getCallback();
            if (callback != null) {
                // ListPreference values are strings
                mNewSpotFrequency = Integer.parseInt((String) newValue);
                mSpotFrequencyPending = true;
                ((OnSpotFrequencyListener) callback).updateSpotFrequency(action, mNewSpotFrequency);
            }
        }
        // Returning true lets the list keep and show the new value before the host answers.
        return true;
    }

    /**
     * Host-supplied state sets both the confirmed and the shown frequency. setValue does not call
     * the change listener, so this sends no update back.
     */
    public void refreshDeviceInfo(List<DeviceUserData> deviceUserDataList, final int spotFrequency) {
        mCustomSettingGeofenceDeviceListPreference.setDeviceInfoList(deviceUserDataList);
        mLastSpotFrequency = spotFrequency;
        mSpotFrequencyPreference.setValue(String.valueOf(spotFrequency));
    }

    /**
     * Example: with 60 shown after a failed change from 30, the list goes back to "30".
     */
    private void updateSpotFrequencyFailed() {
        mSpotFrequencyPreference.setValue(String.valueOf(mLastSpotFrequency));
    }

    public void onLoadNotificationSetting(final NotificationSettingsData settingsData) {
        mSettingNotificationGeofenceListPreference.refreshNotificationConfig(settingsData);
        mTemperaturePreference.refreshNotificationConfig(settingsData);
    }

    @Override
    public void onAlertDialogSucceeded(final BaseDialogFragment dialog, final int requestCode, final int action) {
        super.onAlertDialogSucceeded(dialog, requestCode, action);
        // Any error dialog on this screen reverts the shown frequency, and one that follows a
        // switch change the switch too. The null check covers a dialog result arriving before the
        // preferences are created.
        if (requestCode == DialogUtil.RequestCode.REQUEST_ERROR.ordinal() && mSpotFrequencyPreference != null) {
            if (!mSpotFrequencyPending) {
                mSettingNotificationGeofenceListPreference.rollbackSwitchStatus();
            }
            // Cleared before reverting, so a later error dialog counts as a switch failure unless
            // a new frequency change is pending.
            mSpotFrequencyPending = false;
            updateSpotFrequencyFailed();
        }
    }

    /**
     * Called by the host when the save succeeds; from then on, errors revert to this new value.
     */
    public void updateSpotFrequencySuccess() {
        mLastSpotFrequency = mNewSpotFrequency;
        mSpotFrequencyPending = false;
    }

    /**
     * The host callback must implement this for frequency changes to be sent.
     */
    public interface OnSpotFrequencyListener extends Callback {
        void updateSpotFrequency(final SettingGeofenceContract.Action action, final int spotFrequency);
    }
}
