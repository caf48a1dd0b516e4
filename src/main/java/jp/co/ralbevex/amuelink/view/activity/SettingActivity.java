/*
 * Main settings screen. It hosts SettingFragment and opens the device info or device registration
 * screens when its preference widgets report clicks. The presenter records which page the user
 * left for, and each onStart reloads account info only while that recorded origin is MAIN. An
 * incoming intent carrying the refresh key also forces a reload.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.content.Intent;
import android.os.Bundle;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.presenter.SettingPresenter;
import jp.co.ralbevex.amuelink.view.fragment.SettingFragment;
import jp.co.ralbevex.amuelink.view.widget.CustomSettingAddDevicePreference;
import jp.co.ralbevex.amuelink.view.widget.CustomSettingDeviceUserListPreference;

public class SettingActivity extends BaseActivity implements CustomSettingAddDevicePreference.onAddDeviceListener
        , CustomSettingDeviceUserListPreference.onDeviceUserItemClickListener {
    /**
     * Extra key checked by onNewIntent. Only the presence of the key matters, not its value.
     */
    public static final String BUNDLE_PARAM_KEY_REFRESH_MENU = "bundle_param_key_refresh_menu";
    private SettingPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setToolbarTitle(R.string.setting_main_title);
        setNavigationIcon(R.drawable.ic_back);
        SettingFragment fragment = SettingFragment.newInstance();
        showFragment(R.id.container, fragment, false);
        mPresenter = new SettingPresenter(this, fragment);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter.getOriginTransitionPage() == SettingPresenter.OriginTransitionPage.MAIN) {
            mPresenter.requestAccountInfo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey(BUNDLE_PARAM_KEY_REFRESH_MENU)) {
                // refresh account info
                mPresenter.requestAccountInfo();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mPresenter.interruptRequest();
    }

    @Override
    public void transitToDeviceInfo(int deviceId) {
        // Recording the origin before leaving means that when the user comes back, onStart sees an
        // origin other than MAIN and skips the reload.
        mPresenter.updateOriginTransitionPage(SettingPresenter.OriginTransitionPage.DEVICE_INFO);
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_param_key_device_id", deviceId);
        transitToActivity(SettingDeviceInfoActivity.class, bundle);
    }

    @Override
    public void transitToDeviceRegister(int deviceCount) {
        mPresenter.updateOriginTransitionPage(SettingPresenter.OriginTransitionPage.DEVICE_REGISTER);
        Bundle bundle = new Bundle();
        // The value 1 under the from-page key is passed as is to DeviceRegisterActivity, along
        // with the current device count.
        bundle.putInt("bundle_param_key_from_page", 1);
        bundle.putInt("bundle_param_key_device_count", deviceCount);
        transitToActivity(DeviceRegisterActivity.class, bundle);
    }
}
