/*
 * Passes the cached device user list to the device-info view when the presenter starts, without
 * making any network call.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;

import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.view.MainContract;
import jp.co.ralbevex.amuelink.view.activity.BaseActivity;

public class MainDeviceInfoPresenter implements MainContract.DeviceInfoPresenter {
    private Context mContext;
    private MainContract.DeviceInfoView mView;

    public MainDeviceInfoPresenter(Context context, MainContract.DeviceInfoView view) {
        mContext = context;
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        loadDeviceUserList();
    }

    private void loadDeviceUserList() {
        // The context is cast to BaseActivity, so it must be one. Once its fragment manager is
        // destroyed, the view is left untouched.
        if (((BaseActivity) mContext).getSupportFragmentManager().isDestroyed()) {
            return;
        }
        mView.onLoadDeviceInfo(CacheManager.getInstance().getDeviceUserList());
    }
}
