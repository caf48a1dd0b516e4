/*
 * Shows device users with their names and an optional SIM expiry line, and reports a clicked row's
 * device id to the listener. updateData swaps in a new list and redraws every row. The adapter
 * starts with an empty list, so nothing is shown until then. The expiry line's text and visibility
 * are chosen per row from the SIM valid date and the SIM expiry status.
 */
package jp.co.ralbevex.amuelink.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.utils.DateUtil;

public class SettingDeviceUserAdapter extends BaseAdapter {

    private List<DeviceUserData> mDeviceUserList;
    private OnDeviceUserListEventCallback mListener;
    private Context mContext;

    public SettingDeviceUserAdapter(Context context, OnDeviceUserListEventCallback listener) {
        mContext = context;
        mListener = listener;
        mDeviceUserList = new ArrayList<>();
    }

    public void updateData(List<DeviceUserData> deviceUserList) {
        // A null list is accepted and gives zero rows through getItemCount.
        mDeviceUserList = deviceUserList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return DeviceUserViewHolder.create(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DeviceUserViewHolder deviceUserViewHolder = (DeviceUserViewHolder) holder;
        final DeviceUserData deviceData = mDeviceUserList.get(position);

        deviceUserViewHolder.name.setText(deviceData.getDeviceName());

        // An empty or null date hides the line whatever the status. Status 0 uses the expired
        // message and status 1 the expiring message, each with the date formatted by DateUtil. Any
        // other status hides the line. Every branch sets visibility because holders are reused and
        // may have been shown or hidden for another row.
        String simValidDate = deviceData.getSimValidDate();
        if (TextUtils.isEmpty(simValidDate)) {
            deviceUserViewHolder.expirationDate.setVisibility(View.GONE);
        } else if (deviceData.getSimExpStatus() == 0) {
            deviceUserViewHolder.expirationDate.setVisibility(View.VISIBLE);
            deviceUserViewHolder.expirationDate.setText(mContext.getResources().getString(
                    R.string.setting_main_sim_expired, DateUtil.formatSimExpirationDate(mContext, simValidDate))
            );
        } else if (deviceData.getSimExpStatus() == 1) {
            deviceUserViewHolder.expirationDate.setVisibility(View.VISIBLE);
            deviceUserViewHolder.expirationDate.setText(mContext.getResources().getString(
                    R.string.setting_main_sim_expiring, DateUtil.formatSimExpirationDate(mContext, simValidDate))
            );
        } else {
            deviceUserViewHolder.expirationDate.setVisibility(View.GONE);
        }

        deviceUserViewHolder.itemView.setOnClickListener(v -> {
            // Clicks are ignored while the base adapter's isPassedEnoughTime() check fails, and
            // also when no listener was given.
            if (!isPassedEnoughTime()) {
                return;
            }

            if (mListener != null) {
                mListener.onItemClick(deviceData.getDeviceId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mDeviceUserList != null ? mDeviceUserList.size() : 0;
    }

    private static class DeviceUserViewHolder extends RecyclerView.ViewHolder {

        private static final int LAYOUT_ID = R.layout.item_setting_device_user;

        private TextView name;
        private TextView expirationDate;

        static DeviceUserViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new DeviceUserViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private DeviceUserViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            expirationDate = itemView.findViewById(R.id.sim_expiration_date);
        }
    }

    public interface OnDeviceUserListEventCallback {
        void onItemClick(int deviceId);
    }
}
