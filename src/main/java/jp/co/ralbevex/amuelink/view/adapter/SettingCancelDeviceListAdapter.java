/*
 * Shows one row per DirectDeviceUserData with the device name. Clicking a row passes that device's
 * id and name to the listener. Only a single view type is used, and updateDeviceList replaces the
 * list that later binds read.
 */
package jp.co.ralbevex.amuelink.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.DirectDeviceUserData;

public class SettingCancelDeviceListAdapter extends BaseAdapter {

    private final Context mContext;
    private List<DirectDeviceUserData> mDeviceUserList;
    private final OnDeviceListItemListener mListener;

    public SettingCancelDeviceListAdapter(Context context, List<DirectDeviceUserData> deviceUserList, OnDeviceListItemListener listener) {
        mContext = context;
        mDeviceUserList = deviceUserList;
        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return DeviceUserViewHolder.create(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DeviceUserViewHolder deviceUserViewHolder = (DeviceUserViewHolder) holder;
        // The row's data is captured here, so a click reports the device that was bound to this
        // holder at bind time.
        final DirectDeviceUserData deviceData = mDeviceUserList.get(position);

        deviceUserViewHolder.itemView.setClickable(true);
        deviceUserViewHolder.name.setText(deviceData.getDeviceName());
        deviceUserViewHolder.itemView.setOnClickListener(v -> {
            // Clicks are ignored while the base adapter's isPassedEnoughTime() check fails, and
            // also when no listener was given.
            if (!isPassedEnoughTime()) {
                return;
            }

            if (mListener != null) {
                mListener.onDeviceItemClicked(deviceData.getDeviceId(), deviceData.getDeviceName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mDeviceUserList != null ? mDeviceUserList.size() : 0;
    }

    public void updateDeviceList(List<DirectDeviceUserData> deviceUserList) {
        // Only the reference is replaced. getItemCount and later binds read the new list.
        mDeviceUserList = deviceUserList;
    }

    private static class DeviceUserViewHolder extends RecyclerView.ViewHolder {

        private static final int LAYOUT_ID = R.layout.item_setting_cancel_contract_device;

        private TextView name;

        static DeviceUserViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new DeviceUserViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private DeviceUserViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnDeviceListItemListener {
        void onDeviceItemClicked(int deviceId, String deviceName);
    }
}
