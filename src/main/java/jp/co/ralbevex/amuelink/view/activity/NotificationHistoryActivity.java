/*
 * Shows notification history per device. onCreate takes a device id from the launch extras, shows
 * the list fragment for it, and creates the presenter. Presenter results arrive in
 * onLoadDeviceNotificationList and onLoadDeviceUserData, and each is forwarded only if the list
 * fragment is the one in the container. A tap in the device list adapter stores the new id and
 * asks the presenter for that device's notifications, which come back through the same callback.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.DeviceNotificationData;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.presenter.NotificationHistoryPresenter;
import jp.co.ralbevex.amuelink.utils.DialogUtil;
import jp.co.ralbevex.amuelink.view.NotificationHistoryContract;
import jp.co.ralbevex.amuelink.view.adapter.NotificationDeviceListAdapter;
import jp.co.ralbevex.amuelink.view.fragment.BaseDialogFragment;
import jp.co.ralbevex.amuelink.view.fragment.BaseFragment;
import jp.co.ralbevex.amuelink.view.fragment.NotificationHistoryListFragment;

public class NotificationHistoryActivity extends BaseActivity
        implements NotificationDeviceListAdapter.OnDeviceListItemListener, NotificationHistoryContract.View {

    /** Device select size */
    public static String BUNDLE_PARAM_KEY_DEVICE_SIZE = "bundle_param_key_device_size";

    /** Presenter */
    private NotificationHistoryPresenter mPresenter;

    /** Selected device position */
    private int mSelectedDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_history);
        setNavigationIcon(R.drawable.ic_back);
        setToolbarTitle(R.string.notification_title);
        Bundle bundle = getIntent().getExtras();
        // The launch intent must carry extras for this line to run. A missing key gives id 0.
        mSelectedDeviceId = bundle.getInt(BUNDLE_PARAM_KEY_DEVICE_SIZE);
        // The fragment starts with the id from the intent; later selections update it only through
        // the presenter's callbacks.
        showFragment(R.id.container, NotificationHistoryListFragment.newInstance(mSelectedDeviceId), false);
        mPresenter = new NotificationHistoryPresenter(this, this);
    }

    @Override
    public void setPresenter(NotificationHistoryContract.Presenter presenter) {
        // start is called only when a presenter is passed in through this method; onCreate does
        // not call it itself.
        presenter.start();
    }

    @Override
    public void onError(Exception exception) {
        // error handler
        handleError(exception);
    }

    @Override
    public void onServerError(int errorCode, String errorMessage) {
        // server error handler
        handleServerError(errorCode, errorMessage);
    }

    @Override
    public <T> void onServerSuccess(T object) {
    }

    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment fragment, int requestCode, int resultCode) {
        super.onAlertDialogSucceeded(fragment, requestCode, resultCode);
        if (requestCode == DialogUtil.RequestCode.REQUEST_ERROR.ordinal()) {

        }
    }

    @Override
    public void onLoadDeviceNotificationList(ArrayList<DeviceNotificationData> notificationList) {
        // Results may arrive after the container holds another fragment; the instanceof check then
        // discards them.
        BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof NotificationHistoryListFragment) {
            NotificationHistoryListFragment notificationHistoryListFragment =
                    (NotificationHistoryListFragment)fragment;
            notificationHistoryListFragment.refreshNotificationList(notificationList);
        }
    }

    @Override
    public void onLoadDeviceUserData(List<DeviceUserData> deviceList) {
        // Same guard as for notifications: device data reaches the fragment only while the list
        // fragment is showing.
        BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof NotificationHistoryListFragment) {
            NotificationHistoryListFragment notificationHistoryListFragment =
                    (NotificationHistoryListFragment)fragment;
            notificationHistoryListFragment.refreshDeviceList(deviceList);
        }
    }

    @Override
    public void onDeviceItemClicked(int selectedDeviceId) {
        // Remembered before the request, so mSelectedDeviceId matches the list being loaded.
        mSelectedDeviceId = selectedDeviceId;
        mPresenter.onLoadDeviceNotificationList(selectedDeviceId);
    }
}
