/*
 * Fills each row of a device list from DeviceUserData with the name, avatar, a movement-type badge
 * with a matching avatar border, the last update time, a battery gauge and a temperature. It also
 * routes route, message and row taps to the OnDeviceListEventCallback given at construction.
 * updateDeviceList supplies the list, onBindViewHolder reads it by position, and the private
 * helpers turn coded values into bitmaps, drawable ids or spoken descriptions. Transportation type
 * and battery level use -1 for "no data". Type codes 1 to 6 drive the badge, the border and the
 * TalkBack text alike. Icon taps pass the BaseAdapter check isPassedEnoughTime before reaching the
 * callback.
 */
package jp.co.ralbevex.amuelink.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.utils.DateUtil;

public class DeviceUserInfoAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Resolved once from R.string.common_default in the constructor.
     */
    private String mDefaultContent;
    /**
     * Rows in the order supplied by updateDeviceList; while it is null, getItemCount reports zero
     * rows and no bind happens.
     */
    private List<DeviceUserData> mDeviceUserList;
    /**
     * Receives row and icon taps; handleClick returns early for icon taps when this is null.
     */
    private OnDeviceListEventCallback mListener;


    /**
     * Events raised from a row, each carrying the device id and its location; the icon events also
     * carry the display name and the raw data from getDeviceIconData.
     */
    public interface OnDeviceListEventCallback {
        void onDeviceItemClick(int deviceId, LatLng location);

        void onRouteIconClick(int deviceId, String name, String imageData, LatLng location);

        void onMessageIconClick(int deviceId, String name, String imageData, LatLng location);
    }

    public DeviceUserInfoAdapter(Context mContext, OnDeviceListEventCallback listener) {
        this.mContext = mContext;
        this.mListener = listener;

        this.mDefaultContent = mContext.getResources().getString(R.string.common_default);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder is inflated from the row layout without attaching it to the parent;
        // RecyclerView attaches it itself.
        DeviceViewHolder holder = DeviceViewHolder.create(LayoutInflater.from(parent.getContext()), parent);
        // These adapter-wide listeners are replaced on every bind by lambdas holding the bound
        // item, so icon taps on a bound row go through handleClick.
        holder.routeIcon.setOnClickListener(this);
        holder.messageIcon.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position comes from RecyclerView and stays below getItemCount, so the list is non-null
        // here.
        DeviceUserData item = mDeviceUserList.get(position);
        DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
        deviceHolder.name.setText(item.getDeviceName());
        deviceHolder.icon.setImageBitmap(item.getDeviceIcon());
        int transportationType = item.getTransportationType();
        // -1 hides the badge; any other code shows it, and a code outside 1..6 leaves it visible
        // with the null bitmap getActionImageData returns.
        if (transportationType == -1) {
            deviceHolder.stauts.setVisibility(View.GONE);
        } else {
            deviceHolder.stauts.setVisibility(View.VISIBLE);
            deviceHolder.stauts.setImageBitmap(getActionImageData(transportationType));
        }
        // The border is looked up separately, e.g. type 7 gives -1 here, so the border hides while
        // the badge stays visible but empty.
        int borderResId = getAvatarBorderResId(transportationType);
        if (borderResId == -1) {
            deviceHolder.iconBorder.setVisibility(View.GONE);
        } else {
            deviceHolder.iconBorder.setVisibility(View.VISIBLE);
            deviceHolder.iconBorder.setBackgroundResource(borderResId);
        }
        // INVISIBLE keeps the time row's space in the layout, unlike the GONE used for badge and
        // border.
        if (item.getHistoryRegisteredTime() != null) {
            deviceHolder.time.setVisibility(View.VISIBLE);
            // DateUtil turns the registered time into display text, which is then placed into the
            // main_last_update_time format string.
            String convert = DateUtil.formatLastUpdateTime(mContext, item.getHistoryRegisteredTime());
            String format = mContext.getResources().getString(R.string.main_last_update_time, convert);
            deviceHolder.time.setText(format);
        } else {
            deviceHolder.time.setVisibility(View.INVISIBLE);
        }
        int batteryLevel = item.getBatteryLevel();
        // Two paths hide the battery: the -1 sentinel, and values such as 0 or 120 for which
        // getBatteryLevelImageData returns null.
        if (batteryLevel == -1) {
            deviceHolder.batteryIcon.setVisibility(View.INVISIBLE);
        } else {
            Bitmap batBitmap = getBatteryLevelImageData(batteryLevel);
            if (batBitmap == null) {
                deviceHolder.batteryIcon.setVisibility(View.INVISIBLE);
            } else {
                deviceHolder.batteryIcon.setVisibility(View.VISIBLE);
                deviceHolder.batteryIcon.setImageBitmap(batBitmap);
            }
        }
        // A null temperature hides both icon and text; otherwise the value is unboxed for
        // getTemperatureImageData, which sets the icon and text colour before the text is filled.
        if(item.getTemperature() != null){
            deviceHolder.temperatureIcon.setVisibility(View.VISIBLE);
            deviceHolder.temperatureText.setVisibility(View.VISIBLE);
            getTemperatureImageData(deviceHolder.temperatureText,deviceHolder.temperatureIcon,item.getTemperature());
            String format = mContext.getString(R.string.main_temperature, item.getTemperature());
            deviceHolder.temperatureText.setText(format);
        }else{
            deviceHolder.temperatureIcon.setVisibility(View.GONE);
            deviceHolder.temperatureText.setVisibility(View.GONE);
        }


        // Each lambda captures the item of this bind, so a recycled holder reports the device it
        // currently shows and not the one it showed before.
        deviceHolder.routeIcon.setOnClickListener(
                v -> handleClick(v, item));
        deviceHolder.messageIcon.setOnClickListener(
                v -> handleClick(v, item));

        // Row taps reach the listener directly, without the isPassedEnoughTime check that icon
        // taps get.
        deviceHolder.itemView.setOnClickListener(v -> {
            mListener.onDeviceItemClick(item.getDeviceId(), item.getLocation());
        });
        // A listener makes this area clickable, so taps inside it are handled here and do not
        // reach the row's click listener.
        deviceHolder.mNoUpdateRange.setOnClickListener(v -> {
            Logger.d("ignore range...");
        });
        // Runs after all views are filled, so the spoken descriptions match the item just bound.
        handleTalkBack(deviceHolder, item);
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return mDeviceUserList != null ? mDeviceUserList.size() : 0;
    }

    /**
     * Threshold at 35: a value of 35 gives the hot icon and the hot text colour, while 34 gives
     * the normal icon with colorSecondaryText.
     */
    private void getTemperatureImageData(TextView temperatureText, ImageView temperatureIcon,int value) {
        Bitmap tempBitmap = null;

        if(value >= 35){
            tempBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_temp_hot);
            temperatureText.setTextColor(mContext.getResources().getColor(R.color.temperature_textcolor_hot));
        }else{
            tempBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_temp);
            temperatureText.setTextColor(mContext.getResources().getColor(R.color.colorSecondaryText));
        }

        temperatureIcon.setImageBitmap(tempBitmap);
    }

    /**
     * Maps type codes 1..6 to a badge bitmap decoded from resources on each call; every other code
     * returns null.
     */
    private Bitmap getActionImageData(int value) {
        Bitmap actionBitmap = null;
        switch (value) {
            case 1:
                actionBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_action_move);
                break;
            case 2:
                actionBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_action_cycle);
                break;
            case 3:
                actionBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_action_car);
                break;
            case 4:
                actionBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_action_bus);
                break;
            case 5:
                actionBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_action_train);
                break;
            case 6:
                actionBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_action_stop);
                break;

        }

        return actionBitmap;
    }


    /**
     * Buckets of 20 percent: 45 gives ic_battery_60 and 81 gives ic_battery_100, while 0,
     * negatives and anything above 100 return null.
     */
    private Bitmap getBatteryLevelImageData(int value) {
        Bitmap batBitmap = null;
        if (value >= 1 && value <= 20) {
            batBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_battery_20);
        } else if (value >= 21 && value <= 40) {
            batBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_battery_40);
        } else if (value >= 41 && value <= 60) {
            batBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_battery_60);
        } else if (value >= 61 && value <= 80) {
            batBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_battery_80);
        } else if (value >= 81 && value <= 100) {
            batBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_battery_100);
        }

        return batBitmap;
    }

    /**
     * Shared by the route and message icons; the clicked view's id picks which callback fires, and
     * any other id does nothing.
     */
    private void handleClick(View itemView, DeviceUserData deviceUserData) {
        boolean passedEnoughTime = isPassedEnoughTime();

        // No callback fires when there is no listener or when isPassedEnoughTime returns false.
        if (mListener == null || !passedEnoughTime) {
            return;
        }

        int viewId = itemView.getId();
        switch (viewId) {
            //-----------メッセージアイコン-----------
            case R.id.iv_message:
                mListener.onMessageIconClick(deviceUserData.getDeviceId(), deviceUserData.getDeviceName(), deviceUserData.getDeviceIconData(), deviceUserData.getLocation());
                break;
            //-----------経路アイコン-----------
            case R.id.iv_route:
                mListener.onRouteIconClick(deviceUserData.getDeviceId(), deviceUserData.getDeviceName(), deviceUserData.getDeviceIconData(), deviceUserData.getLocation());
                break;
        }
    }

    /**
     * Only acts while accessibility is enabled. It takes the row out of the accessibility tree and
     * makes the avatar, badge and battery separately focusable with spoken descriptions. When
     * accessibility is disabled, it returns before touching any view.
     */
    private void handleTalkBack(@NonNull DeviceViewHolder holder, DeviceUserData deviceUserData) {
        AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean enable = am.isEnabled();
        if (!enable) {
            return;
        }
        Resources resources = mContext.getResources();
        // With the row itself marked not important, TalkBack visits the child views one by one
        // instead of the row as one unit.
        holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        holder.icon.setFocusableInTouchMode(true);
        holder.icon.setContentDescription(resources.getString(R.string.main_talkback_device_image));

        holder.stauts.setFocusableInTouchMode(true);
        String deviceStatus = "";
        // Same 1..6 codes as getActionImageData; any other code leaves the description as the
        // empty string.
        switch (deviceUserData.getTransportationType()) {
            case 1: {
                deviceStatus = resources.getString(R.string.main_talkback_device_walk);
                break;
            }
            case 2: {
                deviceStatus = resources.getString(R.string.main_talkback_device_bicycle);
                break;
            }
            case 3: {
                deviceStatus = resources.getString(R.string.main_talkback_device_car);
                break;
            }
            case 4: {
                deviceStatus = resources.getString(R.string.main_talkback_device_bus);
                break;
            }
            case 5: {
                deviceStatus = resources.getString(R.string.main_talkback_device_tram);
                break;
            }
            case 6: {
                deviceStatus = resources.getString(R.string.main_talkback_device_stop);
                break;
            }

        }
        holder.stauts.setContentDescription(deviceStatus);

        holder.batteryIcon.setFocusableInTouchMode(true);
        String batteryStatus = "";
        int batteryLevel = deviceUserData.getBatteryLevel();
        // The spoken range mirrors the image buckets by passing the bounds as format arguments,
        // e.g. 45 gives (41, 60); every other value, including 81..100 and -1, falls to the last
        // branch with (100, 100).
        if (batteryLevel >= 1 && batteryLevel <= 20) {
            batteryStatus = resources.getString(R.string.main_talkback_device_battery, 1, 20);
        } else if (batteryLevel >= 21 && batteryLevel <= 40) {
            batteryStatus = resources.getString(R.string.main_talkback_device_battery, 21, 40);
        } else if (batteryLevel >= 41 && batteryLevel <= 60) {
            batteryStatus = resources.getString(R.string.main_talkback_device_battery, 41, 60);
        } else if (batteryLevel >= 61 && batteryLevel <= 80) {
            batteryStatus = resources.getString(R.string.main_talkback_device_battery, 61, 80);
        } else {
            batteryStatus = resources.getString(R.string.main_talkback_device_battery, 100, 100);
        }
        holder.batteryIcon.setContentDescription(batteryStatus);
    }

    /**
     * Looks up the child views of the row layout once per holder, so binds reuse the stored
     * references instead of searching the view tree.
     */
    private static class DeviceViewHolder extends RecyclerView.ViewHolder {
        private static final int LAYOUT_ID = R.layout.item_main_device_user;
        private TextView name;
        private ImageView icon;
        private TextView time;
        private ImageView stauts;
        private ImageView batteryIcon;
        private ImageView routeIcon;
        private ImageView messageIcon;
        private ViewGroup mNoUpdateRange;
        private ImageView iconBorder;
        private ImageView temperatureIcon;
        private TextView temperatureText;

        static DeviceViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(LAYOUT_ID, parent, false);
            return new DeviceViewHolder(view);
        }

        private DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            icon = (ImageView) itemView.findViewById(R.id.iv_avatar);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            stauts = (ImageView) itemView.findViewById(R.id.iv_action);
            batteryIcon = (ImageView) itemView.findViewById(R.id.iv_battery);
            temperatureIcon = (ImageView) itemView.findViewById(R.id.iv_temp);
            temperatureText = (TextView) itemView.findViewById(R.id.tv_temp);
            routeIcon = (ImageView) itemView.findViewById(R.id.iv_route);
            messageIcon = (ImageView) itemView.findViewById(R.id.iv_message);
            mNoUpdateRange = (ViewGroup) itemView.findViewById(R.id.lyt_no_update);
            iconBorder = (ImageView) itemView.findViewById(R.id.iv_avatar_border);
        }
    }

    /**
     * 各々の交通手段によって枠の画像を変更する
     *
     * @param transportationType 交通手段
     */
    private int getAvatarBorderResId(int transportationType) {
        // Any code outside 1..6 keeps -1, which onBindViewHolder reads as "hide the border".
        int resId = -1;
        switch (transportationType) {
            case 1:
                resId = R.drawable.bg_device_avatar_border_walk;
                break;
            case 2:
                resId = R.drawable.bg_device_avatar_border_bicycle;
                break;
            case 3:
                resId = R.drawable.bg_device_avatar_border_car;
                break;
            case 4:
                resId = R.drawable.bg_device_avatar_border_bus;
                break;
            case 5:
                resId = R.drawable.bg_device_avatar_border_tram;
                break;
            case 6:
                resId = R.drawable.bg_device_avatar_border_stop;
                break;
        }
        return resId;
    }

    /**
     * A null argument is ignored and the previous list stays. Otherwise the reference is stored as
     * given, and this method does not call notifyDataSetChanged itself.
     */
    public void updateDeviceList(List<DeviceUserData> userList) {
        if (userList == null) {
            return;
        }

        mDeviceUserList = userList;
    }

}
