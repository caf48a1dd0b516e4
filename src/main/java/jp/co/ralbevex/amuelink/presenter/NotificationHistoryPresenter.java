/*
 * Shows a device's notification history. On start it passes the cached device users to the view
 * and loads notifications for the first one. Without cached device data it passes an empty list
 * and makes no request. onLoadDeviceNotificationList can be called again with another device id to
 * load that device's notifications.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;

import com.amazonaws.mobile.client.Callback;
import com.dratara.aws.mobile.model.Getnotificationlist;
import com.dratara.aws.mobile.model.GetnotificationlistDataResultsItem;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.entity.DeviceNotificationData;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.view.NotificationHistoryContract;

public class NotificationHistoryPresenter extends BasePresenter implements NotificationHistoryContract.Presenter {
    private Context mContext;
    private NotificationHistoryContract.View mView;
    private APIWrapper mAPIWrapper;
    private CacheManager mCacheManager;

    public NotificationHistoryPresenter(Context context, NotificationHistoryContract.View view) {
        mAPIWrapper = AWSManager.getInstance().createApiInstance();
        mCacheManager = CacheManager.getInstance();

        mContext = context;
        mView = view;

        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // get(0) below needs the cached list to be non-empty whenever hasDeviceUserData returns
        // true.
        if (mCacheManager.hasDeviceUserData()) {
            List<DeviceUserData> deviceUserList = mCacheManager.getDeviceUserList();
            mView.onLoadDeviceUserData(deviceUserList);
            onLoadDeviceNotificationList(deviceUserList.get(0).getDeviceId());
        } else {
            List<DeviceUserData> deviceUserList = new ArrayList<>();
            mView.onLoadDeviceUserData(deviceUserList);
        }
    }

    @Override
    public void onLoadDeviceNotificationList(int deviceId) {
        // A false result goes to the view as an error code and reason from handleServerError.
        // Otherwise each item is converted and passed on in server order, and an empty result
        // gives an empty list.
        mAPIWrapper.notificationListGet(mContext, deviceId, new Callback<Getnotificationlist>() {
            @Override
            public void onResult(Getnotificationlist result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }

                ArrayList<DeviceNotificationData> notificationList = new ArrayList<>();
                for (GetnotificationlistDataResultsItem item : result.getData().getResults()) {
                    notificationList.add(convertToDeviceNotificationData(item));
                }
                mView.onLoadDeviceNotificationList(notificationList);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }
}
