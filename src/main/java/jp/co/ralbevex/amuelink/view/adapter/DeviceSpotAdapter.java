/*
 * Shows a list of strings in a RecyclerView, one per row in a single text view. The adapter keeps
 * the list it was given, not a copy. Changes to that list therefore show up once the adapter is
 * notified, and getItemCount reads its size directly.
 */
package jp.co.ralbevex.amuelink.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralbevex.amuelink.R;

public class DeviceSpotAdapter extends BaseAdapter {

    private List<String> mSpotList;

    public DeviceSpotAdapter(List<String> spotList) {
        mSpotList = new ArrayList<>();
        // From here on the caller's list replaces the empty one just created, so it must not be
        // null.
        mSpotList = spotList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return SpotDeviceViewHolder.create(LayoutInflater.from(parent.getContext()),
                parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SpotDeviceViewHolder h = (SpotDeviceViewHolder) holder;
        // The row position indexes the list directly.
        h.tvSpotDeviceName.setText(mSpotList.get(position));
    }

    @Override
    public int getItemCount() {
        return mSpotList.size();
    }

    //region サブクラス
    static private class SpotDeviceViewHolder extends RecyclerView.ViewHolder {

        private static final int LAYOUT_ID = R.layout.item_spot_device;

        static SpotDeviceViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new SpotDeviceViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private TextView tvSpotDeviceName;

        private SpotDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSpotDeviceName = (TextView) itemView.findViewById(R.id.tv_spot_device_name);

        }
    }
    //endregion
}
