/*
 * Builds a preference screen from XML with a device list entry and a cancel-service entry. Tapping
 * the cancel-service entry asks the host callback to move to the service cancel reconfirm step.
 * The host pushes device data into the list entry through refreshDeviceInfo.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.os.Bundle;

import androidx.preference.Preference;

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.DirectDeviceUserData;
import jp.co.ralbevex.amuelink.view.widget.CustomSettingDirectDeviceListPreference;

public class SettingCancelContractFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceClickListener {

    public static SettingCancelContractFragment newInstance() {
        return new SettingCancelContractFragment();
    }

    public interface onCancelContractListener extends Callback {
        void transitToCancelServiceReconfirm();
    }

    private final static String KEY_DEVICE_LIST = "key_device_list";
    private final static String KEY_CANCEL_SERVICE = "key_cancel_service";

    private CustomSettingDirectDeviceListPreference mCustomSettingDirectDeviceListPreference;
    private Preference mCancelServicePreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preference_setting_cancel_contract, rootKey);

        mCustomSettingDirectDeviceListPreference = findPreference(KEY_DEVICE_LIST);

        mCancelServicePreference = findPreference(KEY_CANCEL_SERVICE);
        // The click listener is attached only if the XML defines this key.
        if (mCancelServicePreference != null) {
            mCancelServicePreference.setOnPreferenceClickListener(this);
        }

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Callback callback = getCallback();
        // Returning true marks the click as handled even when no host is attached.
        if (callback == null) {
            return true;
        }

        String key = preference.getKey();
        // Only the cancel-service entry registers this listener, so this is the key normally seen
        // here.
        if (key.equals(KEY_CANCEL_SERVICE)) {
            ((onCancelContractListener) callback).transitToCancelServiceReconfirm();
        }
        return true;
    }

    /**
     * Must be called after onCreatePreferences, since the field is set there; the field is also
     * null if the XML lacks key_device_list.
     */
    public void refreshDeviceInfo(List<DirectDeviceUserData> deviceInfoList) {
        this.mCustomSettingDirectDeviceListPreference.setDeviceInfoList(deviceInfoList);
    }
}
