/*
 * Shows notification settings as switch rows in a list inside a preference and relays each switch
 * change to the host. The adapter is built in the constructor with this object as its item
 * listener. onSwitchChanged remembers the switch and passes the settings on, rollbackSwitchStatus
 * lets the host undo that switch, and refreshNotificationConfig gives the adapter new settings and
 * redraws all rows. The host context must implement OnNotificationConfigListListener, which
 * onAttached checks.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.NotificationSettingsData;
import jp.co.ralbevex.amuelink.view.adapter.SettingNotificationConfigListAdapter;

/**
 * CustomSettingNotificationGeofenceConfigListPreference
 *
 */
public class CustomSettingNotificationGeofenceConfigListPreference extends Preference implements SettingNotificationConfigListAdapter.OnNotificationConfigListItemListener {
    private SettingNotificationConfigListAdapter mAdapter;
    private NotificationSettingsData mNotificationSettingsData;
    private OnNotificationConfigListListener mOnDeviceItemClickListener;
    private CompoundButton mLastPushedSwitch;

    /**
     * CustomSettingNotificationGeofenceConfigListPreference
     *
     * @param context
     * @param attrs
     */
    public CustomSettingNotificationGeofenceConfigListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The settings field is still null here, so the adapter receives null and real data
        // arrives only through refreshNotificationConfig.
        mAdapter = new SettingNotificationConfigListAdapter(getContext(), mNotificationSettingsData, this);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        RecyclerView recyclerView = (RecyclerView)holder.itemView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        if (!(getContext() instanceof OnNotificationConfigListListener)) {
            throw new RuntimeException(getContext().toString()
                    + " must implement onDeviceItemClickListener");
        }
        mOnDeviceItemClickListener = (OnNotificationConfigListListener) getContext();
    }

    @Override
    public void onSwitchChanged(CompoundButton button, NotificationSettingsData data) {
        // Only the settings object is forwarded to the host; the button is kept for a rollback.
        mLastPushedSwitch = button;
        // The host must have been stored by onAttached before any switch is toggled, since this
        // call goes through that field.
        mOnDeviceItemClickListener.onSwitchChanged(data);
    }

    /**
     * Puts back the last pushed switch after its change was refused, once.
     */
    public void rollbackSwitchStatus() {
        // After one rollback the field is cleared, so a second call before another switch change
        // passes null to the adapter.
        mAdapter.rollbackSwitchStatus(mLastPushedSwitch);
        mLastPushedSwitch = null;
    }

    /**
     * refreshNotificationConfig
     *
     * @param data
     */
    public void refreshNotificationConfig(NotificationSettingsData data) {
        // A null value is ignored, and the adapter keeps its previous settings.
        if (data == null) {
            return;
        }
        mNotificationSettingsData = data;
        mAdapter.updateNotificationData(mNotificationSettingsData);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * OnNotificationConfigListListener
     *
     */
    public interface OnNotificationConfigListListener {
        /**
         * onSwitchChanged
         *
         * @param data
         */
        void onSwitchChanged(NotificationSettingsData data);
    }
}
