/*
 * Shows one switch per entry of the notification_items string array and maps rows 0, 1 and 2 to
 * the voice, geofence and battery push flags of a single NotificationSettingsData object. Binding
 * sets each switch from its flag; a user toggle first writes the new value into that object and
 * then passes the whole object to the listener. If the caller rejects the change,
 * rollbackSwitchStatus flips the switch back and restores the flag for the recorded row.
 */
package jp.co.ralbevex.amuelink.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.NotificationSettingsData;

/**
 * Adapter class to show notification config list for setting notification screen.
 */
public class SettingNotificationConfigListAdapter extends BaseAdapter {

    /**
     * Row positions in the order of the notification_items array entries; rows beyond these match
     * no case, show as off and change no flag.
     */
    private static final int PUSH_POSITION_RECEIVE_MESSAGE = 0;
    private static final int PUSH_POSITION_GEOFENCE = 1;
    private static final int PUSH_POSITION_LOW_BATTERY = 2;

    private Context mContext;
    private String[] mItemNameArray;
    private NotificationSettingsData mNotificationSettingsData;
    private OnNotificationConfigListItemListener mListener;

    /**
     * Row of the last user toggle; it is set only when settings data exists, and
     * rollbackSwitchStatus uses it to pick which flag to restore.
     */
    private int mClickedItemPosition = RecyclerView.NO_POSITION;

    /**
     * Constructor for SettingNotificationConfigListAdapter.
     *
     * @param context                   context of view
     * @param notificationSettingsData  Setting_Notifications data of current logged in user
     * @param listener                  callback to send back click events
     */
    public SettingNotificationConfigListAdapter(Context context, NotificationSettingsData notificationSettingsData,
                                                @NonNull OnNotificationConfigListItemListener listener) {
        mContext = context;
        mNotificationSettingsData = notificationSettingsData;
        mListener = listener;

        // The row count comes from this array, not from the settings data, so the rows are shown
        // even while the data is null.
        mItemNameArray = context.getResources().getStringArray(R.array.notification_items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return NotificationConfigViewHolder.create(inflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {

        NotificationConfigViewHolder notificationHolder = (NotificationConfigViewHolder) holder;

        notificationHolder.notificationSwitch.setText(mItemNameArray[position]);

        // Runs before the new listener is attached, so setChecked here can only reach the listener
        // from the row's previous binding, where the isPressed() check filters it out.
        initSwitches(notificationHolder, position);

        notificationHolder.notificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isPassedEnoughTime() && mListener != null) {
                if (buttonView.isPressed()) {
                    // With no settings data the toggle is neither recorded nor reported, and the
                    // switch keeps the state the user gave it.
                    if (mNotificationSettingsData != null) {

                        mClickedItemPosition = position;

                        switch (position) {
                            case PUSH_POSITION_RECEIVE_MESSAGE:
                                mNotificationSettingsData.setVoicePushOn(isChecked);
                                break;

                            case PUSH_POSITION_GEOFENCE:
                                mNotificationSettingsData.setGeofencePushOn(isChecked);
                                break;

                            case PUSH_POSITION_LOW_BATTERY:
                                mNotificationSettingsData.setBatteryPushOn(isChecked);
                                break;
                        }

                        // The object is already updated when the listener runs, so the caller can
                        // send it as it is; if the change fails, the caller passes this buttonView
                        // to rollbackSwitchStatus.
                        mListener.onSwitchChanged(buttonView, mNotificationSettingsData);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return mItemNameArray != null ? mItemNameArray.length : 0;
    }

    /**
     * With no data the switch is enabled but its checked state stays as the recycled view had it;
     * otherwise it shows the flag that matches the row.
     */
    private void initSwitches(NotificationConfigViewHolder holder, int position) {

        if (mNotificationSettingsData == null) {
            holder.notificationSwitch.setEnabled(true);

        } else {
            holder.notificationSwitch.setEnabled(true);

            boolean status = false;
            switch (position) {
                case PUSH_POSITION_RECEIVE_MESSAGE:
                    status = mNotificationSettingsData.isVoicePushOn();
                    break;

                case PUSH_POSITION_GEOFENCE:
                    status = mNotificationSettingsData.isGeofencePushOn();
                    break;

                case PUSH_POSITION_LOW_BATTERY:
                    status = mNotificationSettingsData.isBatteryPushOn();
                    break;
            }
            holder.notificationSwitch.setChecked(status);
        }
    }

    /**
     * Restores both the switch and the flag. Example: voice push was on and the user turns it off,
     * so setVoicePushOn(false) ran; on rollback isChecked() is false, status becomes true,
     * setVoicePushOn(true) is written and the switch is checked again.
     */
    public void rollbackSwitchStatus(CompoundButton buttonView) {

        if (buttonView != null && mClickedItemPosition != RecyclerView.NO_POSITION) {
            boolean status = !buttonView.isChecked();

            switch (mClickedItemPosition) {
                case PUSH_POSITION_RECEIVE_MESSAGE:
                    mNotificationSettingsData.setVoicePushOn(status);
                    break;

                case PUSH_POSITION_GEOFENCE:
                    mNotificationSettingsData.setGeofencePushOn(status);
                    break;

                case PUSH_POSITION_LOW_BATTERY:
                    mNotificationSettingsData.setBatteryPushOn(status);
                    break;
            }

            buttonView.setChecked(status);
        }
    }

    /**
     * Method to update data of notification settings.
     *
     * @param notificationSettingsData  Setting_Notifications data of current logged in user
     */
    public void updateNotificationData(NotificationSettingsData notificationSettingsData) {
        // Only replaces the reference; rows show the new flags once they are rebound, and
        // mClickedItemPosition still refers to a row index.
        this.mNotificationSettingsData = notificationSettingsData;
    }

    /**
     * Interface to listen to the click events in Setting Notification Config list.
     */
    public interface OnNotificationConfigListItemListener {
        void onSwitchChanged(CompoundButton buttonView, NotificationSettingsData notificationSettings);
    }


    /**
     * Holds the row's single switch, whose text label also serves as the item name.
     */
    private static class NotificationConfigViewHolder extends RecyclerView.ViewHolder {

        private static final int LAYOUT_ID = R.layout.item_setting_notification_config;

        private SwitchMaterial notificationSwitch;

        static NotificationConfigViewHolder create(LayoutInflater inflater, ViewGroup parent) {

            return new NotificationConfigViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private NotificationConfigViewHolder(@NonNull View itemView) {
            super(itemView);
            notificationSwitch = itemView.findViewById(R.id.switch_notification_item);
        }
    }
}
