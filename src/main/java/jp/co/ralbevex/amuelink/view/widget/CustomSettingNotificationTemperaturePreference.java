/*
 * Binds one switch that turns temperature notifications on or off and reports each toggle to the
 * host. The settings object given to refreshNotificationConfig is kept and edited in place: a
 * toggle writes the new value into it and passes the same object to the host. The context must
 * supply the host by implementing onTemperatureListener, which onAttached checks.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.switchmaterial.SwitchMaterial;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.NotificationSettingsData;

/**
 * CustomSettingNotificationTemperaturePreference
 *
 */
public class CustomSettingNotificationTemperaturePreference extends Preference {
    private NotificationSettingsData mNotificationSettingsData;
    private onTemperatureListener mListener;
    private SwitchMaterial notificationSwitch;

    /**
     * CustomSettingNotificationTemperaturePreference
     *
     * @param context
     * @param attrs
     */
    public CustomSettingNotificationTemperaturePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        notificationSwitch = (SwitchMaterial) holder.itemView.findViewById(R.id.switch_notification_item);
        notificationSwitch.setText(getContext().getText(R.string.notification_list_temp));
        // Until settings arrive, the switch keeps its layout default, and toggles are dropped by
        // the null check in the listener below.
        if (mNotificationSettingsData != null) {
            notificationSwitch.setChecked(mNotificationSettingsData.getEnableTemperatureNotification());
        }

        notificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mNotificationSettingsData == null) {
                return;
            }
            // The shared settings object is changed before the host is told, so the host receives
            // it already updated.
            mNotificationSettingsData.setEnableTemperatureNotification(isChecked);
            mListener.onTemperatureSwitchChanged(mNotificationSettingsData);
        });
    }

    /**
     * refreshNotificationConfig
     *
     * @param data
     */
    public void refreshNotificationConfig(NotificationSettingsData data) {
        if (data == null) {
            return;
        }
        mNotificationSettingsData = data;
        // On an already bound switch, setChecked with a different value fires the checked-change
        // listener, which writes the value back and reports it to the host.
        if (notificationSwitch != null) {
            notificationSwitch.setChecked(mNotificationSettingsData.getEnableTemperatureNotification());
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        if (!(getContext() instanceof onTemperatureListener)) {
            throw new RuntimeException(getContext().toString() + " must implement onAddDeviceListener");
        }
        mListener = (onTemperatureListener) getContext();
    }


    /**
     * onTemperatureListener
     *
     */
    public interface onTemperatureListener {
        /**
         * onTemperatureSwitchChanged
         *
         * @param data
         */
        void onTemperatureSwitchChanged(NotificationSettingsData data);
    }
}
