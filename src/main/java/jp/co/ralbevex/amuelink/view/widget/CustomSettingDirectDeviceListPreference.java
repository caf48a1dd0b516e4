/*
 * Lists the directly linked devices inside a preference row and forwards a tap on one to the host,
 * with the row position and device id, to confirm its cancellation. One adapter lives as long as
 * the preference. Each bind attaches it to the row's RecyclerView with a fresh linear layout
 * manager, and setDeviceInfoList swaps in new data and redraws every row. The host context must
 * implement onDeviceItemClickListener, which onAttached checks.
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
import jp.co.ralbevex.amuelink.entity.DirectDeviceUserData;
import jp.co.ralbevex.amuelink.view.adapter.SettingCancelDeviceListAdapter;

/**
 * CustomSettingDirectDeviceListPreference
 *
 */
public class CustomSettingDirectDeviceListPreference extends Preference {
    private List<DirectDeviceUserData> mDirectDeviceList;
    private onDeviceItemClickListener mOnDeviceItemClickListener;
    /**
     * The list field is still unassigned when this initializer runs, so the adapter starts without
     * a list until setDeviceInfoList supplies one. The listener is looked up only when a row is
     * tapped, after onAttached has stored it.
     */
    private final SettingCancelDeviceListAdapter mAdapter = new SettingCancelDeviceListAdapter(getContext(), mDirectDeviceList, (position, deviceId) -> mOnDeviceItemClickListener.transitToCancelDeviceReconfirm(position, deviceId));

    /**
     * CustomSettingDirectDeviceListPreference
     *
     * @param context
     * @param attrs
     */
    public CustomSettingDirectDeviceListPreference(Context context, AttributeSet attrs) {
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
        if (!(getContext() instanceof onDeviceItemClickListener)) {
            throw new RuntimeException(getContext().toString()
                    + " must implement onDeviceItemClickListener");
        }
        mOnDeviceItemClickListener = (onDeviceItemClickListener) getContext();
    }

    /**
     * setDeviceInfoList
     *
     * @param directDeviceUserList
     */
    public void setDeviceInfoList(List<DirectDeviceUserData> directDeviceUserList) {
        if (mAdapter != null) {
            mDirectDeviceList = directDeviceUserList;
            mAdapter.updateDeviceList(mDirectDeviceList);
            // A full data-set change is signalled because the whole list may differ.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * onDeviceItemClickListener
     *
     */
    public interface onDeviceItemClickListener {
        /**
         * transitToCancelDeviceReconfirm
         *
         * @param deviceCount
         * @param deviceId
         */
        void transitToCancelDeviceReconfirm(int deviceCount, String deviceId);
    }
}
