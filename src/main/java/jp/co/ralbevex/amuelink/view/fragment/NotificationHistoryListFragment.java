/*
 * Shows notification history as a grid of devices above a vertical list of notifications, with an
 * empty-state text when there are none. The grid's column count comes from the device size
 * argument. The host activity implements the item listener and pushes data in through the two
 * refresh methods. The device adapter is created in refreshDeviceList, while the notification
 * adapter is created in onCreateView around the shared notification list.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.DeviceNotificationData;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.view.activity.NotificationHistoryActivity;
import jp.co.ralbevex.amuelink.view.adapter.NotificationDeviceHistoryListAdapter;
import jp.co.ralbevex.amuelink.view.adapter.NotificationDeviceListAdapter;

public class NotificationHistoryListFragment extends BaseFragment implements View.OnClickListener {

    // Number of devices, used as the column count of the device list
    private static final String BUNDLE_PARAM_KEY_DEVICE_SIZE = "bundle_param_key_device_size";

    private RecyclerView recyclerViewDevice;
    private RecyclerView recyclerViewNotification;
    private TextView recyclerViewNotificationEmptyView;
    // Notification history list
    private List<DeviceNotificationData> mNotificationList = new ArrayList<>();
    private NotificationDeviceListAdapter deviceListAdapter;
    private NotificationDeviceHistoryListAdapter notificationDeviceHistoryListAdapter;

    /**
     * The device count becomes the grid's span count in onCreateView.
     */
    public static NotificationHistoryListFragment newInstance(int mDeviceSize) {
        NotificationHistoryListFragment fragment = new NotificationHistoryListFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_PARAM_KEY_DEVICE_SIZE, mDeviceSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // refreshDeviceList hands the host activity to the device adapter as its listener, so the
        // host must implement the item listener.
        if (!(context instanceof NotificationDeviceListAdapter.OnDeviceListItemListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnDeviceItemListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notification_device_list, container, false);

        recyclerViewDevice = view.findViewById(R.id.recycler_view_device);
        recyclerViewNotification = view.findViewById(R.id.recycler_view_notification);
        recyclerViewNotificationEmptyView = view.findViewById(R.id.recycler_view_notification_empty_view);

        // Defaults to one column without arguments; for example, 3 devices give 3 columns, placing
        // the devices side by side in one row.
        int mDeviceSize = 1;
        if (getArguments() != null) {
            mDeviceSize = getArguments().getInt(BUNDLE_PARAM_KEY_DEVICE_SIZE);
        }
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(mDeviceSize,
                StaggeredGridLayoutManager.VERTICAL);

        recyclerViewDevice.setLayoutManager(manager);
        // Uses the adapter built by an earlier refreshDeviceList call, so device data must arrive
        // before the view is created.
        recyclerViewDevice.setAdapter(deviceListAdapter);
        deviceListAdapter.notifyDataSetChanged();

        recyclerViewNotification = (RecyclerView) view.findViewById(R.id.recycler_view_notification);
        recyclerViewNotification.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter wraps mNotificationList, which refreshNotificationList later replaces.
        notificationDeviceHistoryListAdapter = new NotificationDeviceHistoryListAdapter(mActivity, mNotificationList);
        recyclerViewNotification.setAdapter(notificationDeviceHistoryListAdapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    public void refreshDeviceList(List<DeviceUserData> mDeviceList) {
        if (mDeviceList == null) return;
        // A new adapter is built on each refresh; it is attached now only if the view exists,
        // otherwise onCreateView attaches it.
        this.deviceListAdapter = new NotificationDeviceListAdapter(mActivity, mDeviceList, (NotificationHistoryActivity) getActivity());
        deviceListAdapter.updateDeviceList(mDeviceList);
        if (recyclerViewDevice != null) {
            recyclerViewDevice.setAdapter(deviceListAdapter);
        }
    }

    public void refreshNotificationList(List<DeviceNotificationData> mDeviceNotificationList) {
        // Expects a non-null list and a created view. An empty list only swaps visibility and
        // keeps the adapter's previous data; a non-empty list replaces the shared list and pushes
        // it to the adapter.
        if (mDeviceNotificationList.isEmpty()) {
            recyclerViewNotificationEmptyView.setVisibility(View.VISIBLE);
            recyclerViewNotification.setVisibility(View.GONE);
        } else {
            recyclerViewNotificationEmptyView.setVisibility(View.GONE);
            recyclerViewNotification.setVisibility(View.VISIBLE);
            this.mNotificationList = mDeviceNotificationList;
            notificationDeviceHistoryListAdapter.updateDeviceList(mNotificationList);
        }
    }
}
