/*
 * Shows the device users as a vertical list inside a preference row and forwards a tap on an entry
 * to the host as a transit to that device's info. One adapter is created with the preference and
 * kept for its whole life. Each bind puts that adapter into the row's RecyclerView with a new
 * linear layout manager, and setDeviceInfoList hands new data to it. The host context must
 * implement onDeviceUserItemClickListener, which onAttached checks.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.view.adapter.SettingDeviceUserAdapter;

/**
 * CustomSettingDeviceUserListPreference
 *
 */
public class CustomSettingDeviceUserListPreference extends Preference {
    private onDeviceUserItemClickListener mOnDeviceUserItemClickListener;
    /**
     * The lambda reads the listener field when an item is tapped, not when the adapter is built,
     * so it picks up the host that onAttached stores later; a tap must therefore come after
     * attachment.
     */
    private SettingDeviceUserAdapter mAdapter  = new SettingDeviceUserAdapter(getContext(), index -> mOnDeviceUserItemClickListener.transitToDeviceInfo(index));

    /**
     * CustomSettingDeviceUserListPreference
     *
     * @param context
     * @param attrs
     */
    public CustomSettingDeviceUserListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        if (!(getContext() instanceof onDeviceUserItemClickListener)) {
            throw new RuntimeException(getContext().toString() + " must implement onDeviceUserItemClickListener");
        }
        mOnDeviceUserItemClickListener = (onDeviceUserItemClickListener) getContext();
    }

    /**
     * setDeviceInfoList
     *
     * @param deviceInfoList
     */
    public void setDeviceInfoList(List<DeviceUserData> deviceInfoList) {
        if (mAdapter != null) {
            mAdapter.updateData(deviceInfoList);
        }
    }

    /**
     * onDeviceUserItemClickListener
     *
     */
    public interface onDeviceUserItemClickListener {
        /**
         * transitToDeviceInfo
         *
         * @param position
         */
        void transitToDeviceInfo(int position);
    }
}
