package jp.co.ralbevex.amuelink.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;

/**
 * Adapter class to show device list for geofence settings screen.
 */
public class SettingGeofenceDeviceListAdapter extends BaseAdapter {

    private Context mContext;
    private List<DeviceUserData> mDeviceUserList;
    private OnDeviceListItemListener mListener;

    /**
     * Constructor for SettingGeofenceDeviceListAdapter.
     *
     * @param context    context object on view
     * @param deviceUserList   device user list associated with the current logged in account
     * @param listener   callback to send back click events
     */
    public SettingGeofenceDeviceListAdapter(Context context, List<DeviceUserData> deviceUserList,
                                            @NonNull OnDeviceListItemListener listener) {
        mContext = context;
        mDeviceUserList = deviceUserList;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return DeviceUserViewHolder.create(inflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {

        DeviceUserViewHolder deviceHolder = (DeviceUserViewHolder) holder;
        // The item is captured at bind time, so a click reports this bind's data even if the list
        // reference is replaced later.
        final DeviceUserData item = mDeviceUserList.get(position);

        deviceHolder.itemView.setClickable(true);
        deviceHolder.name.setText(item.getDeviceName());

        deviceHolder.itemView.setOnClickListener(v -> {
            // A click is dropped unless isPassedEnoughTime() allows it. It is also dropped when no
            // listener is set.
            if (isPassedEnoughTime()) {
                if (mListener != null) {
                    mListener.onDeviceItemClicked(item.getDeviceId(), item.getDeviceName(), item.getLocation());
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list shows no rows instead of throwing.
        return mDeviceUserList != null ? mDeviceUserList.size() : 0;
    }

    /**
     * Method to update data of devices.
     *
     * @param deviceUserList   device user list associated with current logged in account
     */
    public void updateDeviceList(List<DeviceUserData> deviceUserList) {
        // This only swaps the reference and notifies nothing, so the caller has to refresh the
        // RecyclerView. The list is held, not copied, so later edits to it show on the next bind.
        this.mDeviceUserList = deviceUserList;
    }

    /**
     * Interface to listen to the click events in Setting Geofence Device list.
     */
    public interface OnDeviceListItemListener {
        void onDeviceItemClicked(int deviceId, String deviceName, LatLng latLng);
    }


    /**
     * Holds the row view for one device. The name text is the only field that is bound.
     */
    private static class DeviceUserViewHolder extends RecyclerView.ViewHolder {

        private static final int LAYOUT_ID = R.layout.item_setting_geofence_device_user;

        private TextView name;

        /**
         * attachToRoot is false because RecyclerView attaches the row itself. The parent only
         * supplies the layout params.
         */
        static DeviceUserViewHolder create(LayoutInflater inflater, ViewGroup parent) {

            return new DeviceUserViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private DeviceUserViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
