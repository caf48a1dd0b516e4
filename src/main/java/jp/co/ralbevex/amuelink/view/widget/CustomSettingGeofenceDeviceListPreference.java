/*
 * Lists devices inside a preference row and forwards a tap on one to the host, with the position,
 * string and location the adapter reports for it, to open that device's geofence list. The adapter
 * is built in the constructor and reused on every bind, where it is attached to the row's
 * RecyclerView with a new linear layout manager. setDeviceInfoList replaces its data and redraws
 * all rows. The host context must implement onDeviceItemClickListener, which onAttached checks.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.view.adapter.SettingGeofenceDeviceListAdapter;

/**
 * CustomSettingGeofenceDeviceListPreference
 *
 */
public class CustomSettingGeofenceDeviceListPreference extends Preference {
    private SettingGeofenceDeviceListAdapter mAdapter;
    private List<DeviceUserData> mDeviceUserList;
    private onDeviceItemClickListener mOnDeviceItemClickListener;

    public CustomSettingGeofenceDeviceListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter receives the still null list field here; rows come only from
        // setDeviceInfoList. The lambda resolves the listener at tap time, so it uses the host
        // that onAttached stored, and its second argument arrives in the interface's deviceId
        // parameter.
        mAdapter = new SettingGeofenceDeviceListAdapter(getContext(), mDeviceUserList, (position, deviceName, location) -> mOnDeviceItemClickListener.transitToGeofenceList(position, deviceName, location));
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
        if (!(getContext() instanceof onDeviceItemClickListener)) {
            throw new RuntimeException(getContext().toString()
                    + " must implement onDeviceItemClickListener");
        }
        mOnDeviceItemClickListener = (onDeviceItemClickListener) getContext();
    }

    /**
     * setDeviceInfoList
     *
     * @param deviceUserList
     */
    public void setDeviceInfoList(List<DeviceUserData> deviceUserList) {
        if (mAdapter != null) {
            mDeviceUserList = deviceUserList;
            mAdapter.updateDeviceList(mDeviceUserList);
            // Every row is redrawn, since the new list may differ in length and order.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * onDeviceItemClickListener
     *
     */
    public interface onDeviceItemClickListener {
        /**
         * transitToGeofenceList
         *
         * @param position
         * @param deviceId
         * @param location
         */
        void transitToGeofenceList(int position, String deviceId, LatLng location);
    }
}
