/*
 * Shows device avatars as equal-width cells spread across the screen width, marks the selected
 * device with a colorPrimary bar, and reports taps on the avatar or its cell. mChoseDeviceId holds
 * the selection and is shared by three steps. updateDeviceList selects the first device, the click
 * handlers select the tapped device, and onBindViewHolder paints the highlight. After a tap,
 * notifyDataSetChanged rebinds every row, so only the matching row keeps the bar.
 */
package jp.co.ralbevex.amuelink.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.view.widget.CustomCircleImageView;

public class NotificationDeviceListAdapter extends BaseAdapter {
    /**
     * Package-private id of the selected device, compared with each item's getDeviceId during
     * bind.
     */
    int mChoseDeviceId;
    private Context mContext;
    private List<DeviceUserData> mDeviceUserList;
    private OnDeviceListItemListener mListener;

    public interface OnDeviceListItemListener {
        void onDeviceItemClicked(int deviceId);
    }


    public NotificationDeviceListAdapter(Context context, List<DeviceUserData> userList, OnDeviceListItemListener listener) {
        this.mContext = context;
        this.mDeviceUserList = userList;
        this.mListener = listener;

    }


    public void updateDeviceList(List<DeviceUserData> userList) {
        this.mDeviceUserList = userList;
        // userList must be non-null and hold at least one entry; each update reselects its first
        // device and drops any earlier choice.
        mChoseDeviceId = userList.get(0).getDeviceId();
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
        DeviceUserData item = mDeviceUserList.get(position);

        // Cell width is the screen width divided by the row count using integer division. For
        // example, 1080 px with 3 devices gives 360 each, and with 7 devices gives 154 with 2 px
        // left over.
        int mWidth = mContext.getResources().getDisplayMetrics().widthPixels;

        int mViewWidth = mWidth / mDeviceUserList.size();

        // The width is written straight into the existing layout params, and the next layout pass
        // picks it up.
        deviceUserViewHolder.viewMessage.getLayoutParams().width = mViewWidth;
        deviceUserViewHolder.customCircleImageView.setImageBitmap(item.getDeviceIcon());
        // The avatar and its cell share the same handler; both taps are dropped when
        // isPassedEnoughTime is false or there is no listener.
        deviceUserViewHolder.customCircleImageView.setOnClickListener((View view) -> {

            if (!isPassedEnoughTime()) {
                return;
            }

            if (mListener != null) {
                // The new selection is stored before the callback; notifyDataSetChanged then
                // repaints every row from mChoseDeviceId.
                mChoseDeviceId = item.getDeviceId();
                mListener.onDeviceItemClicked(item.getDeviceId());
                if (mChoseDeviceId == item.getDeviceId()) {
                    deviceUserViewHolder.viewMessageSelect.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                } else {
                    deviceUserViewHolder.viewMessageSelect.setBackgroundColor(mContext.getResources().getColor(R.color.colorTransparent));
                }
                notifyDataSetChanged();
            }
        });
        deviceUserViewHolder.viewMessage.setOnClickListener((View view) -> {

            if (!isPassedEnoughTime()) {
                return;
            }

            if (mListener != null) {
                mChoseDeviceId = item.getDeviceId();
                mListener.onDeviceItemClicked(item.getDeviceId());
                if (mChoseDeviceId == item.getDeviceId()) {
                    deviceUserViewHolder.viewMessageSelect.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                } else {
                    deviceUserViewHolder.viewMessageSelect.setBackgroundColor(mContext.getResources().getColor(R.color.colorTransparent));
                }
                notifyDataSetChanged();
            }
        });

        // Rows that are not selected are set to transparent explicitly, so a recycled holder loses
        // a highlight left from an earlier bind.
        if (mChoseDeviceId == item.getDeviceId()) {
            deviceUserViewHolder.viewMessageSelect.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            deviceUserViewHolder.viewMessageSelect.setBackgroundColor(mContext.getResources().getColor(R.color.colorTransparent));
        }

    }

    @Override
    public int getItemCount() {
        return mDeviceUserList != null ? mDeviceUserList.size() : 0;
    }

    /**
     * Stores the cell, avatar and selection bar of a device row once per holder.
     */
    private static class DeviceUserViewHolder extends RecyclerView.ViewHolder {
        private static final int LAYOUT_ID = R.layout.item_notification_device;

        private LinearLayout viewMessage;
        private CustomCircleImageView customCircleImageView;
        private View viewMessageSelect;


        static DeviceUserViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(LAYOUT_ID, parent, false);
            return new DeviceUserViewHolder(view);
        }

        private DeviceUserViewHolder(@NonNull View itemView) {
            super(itemView);
            this.viewMessage = (LinearLayout) itemView.findViewById(R.id.view_message);
            this.customCircleImageView = (CustomCircleImageView) itemView.findViewById(R.id.iv_message_profile);
            this.viewMessageSelect = itemView.findViewById(R.id.view_message_select);
        }
    }
}
