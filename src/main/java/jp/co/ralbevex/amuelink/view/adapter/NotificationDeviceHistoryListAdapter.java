/*
 * Shows a device's notification history as rows, each with a local time, an optional title and an
 * optional body, and with a divider line above every row except the first. The list from the
 * constructor or updateDeviceList is read by position in onBindViewHolder. Rows are display only
 * and no callbacks are raised.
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
import jp.co.ralbevex.amuelink.entity.DeviceNotificationData;
import jp.co.ralbevex.amuelink.utils.DateUtil;

public class NotificationDeviceHistoryListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Rows in the order supplied; getItemCount treats null as empty.
     */
    private List<DeviceNotificationData> mDeviceUserList;

    public NotificationDeviceHistoryListAdapter(Context context, List<DeviceNotificationData> userList) {
        this.mContext = context;
        this.mDeviceUserList = userList;

    }


    /**
     * clear acts on the list object held before the swap, so the current list must be non-null.
     * The new reference is then stored and every row is redrawn.
     */
    public void updateDeviceList(List<DeviceNotificationData> deviceUserList) {
        mDeviceUserList.clear();
        mDeviceUserList = deviceUserList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return DeviceUserViewHolder.create(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DeviceUserViewHolder deviceUserViewHolder = (DeviceUserViewHolder) holder;
        DeviceNotificationData item = mDeviceUserList.get(position);

        // Marked clickable, though this class attaches no click listener to the row.
        deviceUserViewHolder.itemView.setClickable(true);

        // The stored time is UTC in yyyyMMddHHmmss. It is shifted to local time in the same
        // pattern, then DateUtil formats it for display.
        String convertUTCToLocalTime = DateUtil.convertUTCToLocalTime("yyyyMMddHHmmss", "yyyyMMddHHmmss", item.getTime());
        deviceUserViewHolder.tvNotificationDeviceHisTime.setText(DateUtil.formatToNotificationDate(mContext, convertUTCToLocalTime));

        // An empty title is removed with GONE so no blank line remains; the body below follows the
        // same rule.
        if (!item.getTitle().isEmpty()) {
            deviceUserViewHolder.tvNotificationDeviceHisTitle.setVisibility(View.VISIBLE);
            deviceUserViewHolder.tvNotificationDeviceHisTitle.setText(item.getTitle());
        } else {
            deviceUserViewHolder.tvNotificationDeviceHisTitle.setVisibility(View.GONE);
        }

        if (!item.getBody().isEmpty()) {
            deviceUserViewHolder.tvNotificationDeviceHisMessage.setVisibility(View.VISIBLE);
            deviceUserViewHolder.tvNotificationDeviceHisMessage.setText(item.getBody());
        } else {
            deviceUserViewHolder.tvNotificationDeviceHisMessage.setVisibility(View.GONE);
        }

        // Only the first row drops its divider, so lines appear between consecutive entries.
        if (position == 0) {
            deviceUserViewHolder.viewNotificationDeviceLine.setVisibility(View.GONE);
        } else {
            deviceUserViewHolder.viewNotificationDeviceLine.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        return mDeviceUserList != null ? mDeviceUserList.size() : 0;
    }

    /**
     * Stores the child views of the history row once so each bind reuses them.
     */
    private static class DeviceUserViewHolder extends RecyclerView.ViewHolder {
        private static final int LAYOUT_ID = R.layout.item_notification_device_history;

        private TextView tvNotificationDeviceHisTime;
        private TextView tvNotificationDeviceHisTitle;
        private TextView tvNotificationDeviceHisMessage;

        private View viewNotificationDeviceLine;


        static DeviceUserViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(LAYOUT_ID, parent, false);
            return new DeviceUserViewHolder(view);
        }

        private DeviceUserViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tvNotificationDeviceHisTime = (TextView) itemView.findViewById(R.id.tv_notification_device_his_time);
            this.tvNotificationDeviceHisTitle = (TextView) itemView.findViewById(R.id.tv_notification_device_his_title);
            this.tvNotificationDeviceHisMessage = (TextView) itemView.findViewById(R.id.tv_notification_device_his_message);

            this.viewNotificationDeviceLine = itemView.findViewById(R.id.view_notification_device_line);

        }
    }
}
