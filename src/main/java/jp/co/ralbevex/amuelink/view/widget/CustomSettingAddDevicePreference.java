/*
 * Makes the whole preference row a button that asks the host to open device registration, passing
 * how many devices are already registered. The host context must implement onAddDeviceListener;
 * onAttached checks this and keeps the host, and setDeviceInfoList keeps the count that a click
 * later passes on.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import java.util.List;

import jp.co.ralbevex.amuelink.entity.DeviceUserData;

/**
 * CustomSettingAddDevicePreference
 *
 */
public class CustomSettingAddDevicePreference extends Preference {
    private onAddDeviceListener mListener;
    private int mDeviceCount;

    /**
     * CustomSettingAddDevicePreference
     *
     * @param context
     * @param attrs
     */
    public CustomSettingAddDevicePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The count is read when the row is clicked, so a later setDeviceInfoList call takes
        // effect without rebinding. It is 0 until a list arrives.
        holder.itemView.setOnClickListener(view -> mListener.transitToDeviceRegister(mDeviceCount));
    }

    @Override
    public void onAttached() {
        super.onAttached();
        if (!(getContext() instanceof onAddDeviceListener)) {
            throw new RuntimeException(getContext().toString() + " must implement onAddDeviceListener");
        }
        mListener = (onAddDeviceListener) getContext();
    }

    /**
     * setDeviceInfoList
     *
     * @param dataList
     */
    public void setDeviceInfoList(List<DeviceUserData> dataList) {
        // A null list leaves the earlier count in place.
        if (dataList == null) {
            return;
        }
        mDeviceCount = dataList.size();
    }

    /**
     * onAddDeviceListener
     *
     */
    public interface onAddDeviceListener {
        /**
         * transitToDeviceRegister
         *
         * @param deviceCount
         */
        void transitToDeviceRegister(int deviceCount);
    }

}
