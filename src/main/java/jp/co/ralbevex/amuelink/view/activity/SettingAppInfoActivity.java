/*
 * Static settings page that reuses the settings layout to host SettingAppInfoFragment under a
 * back-arrow toolbar. It has no presenter or callbacks of its own.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.os.Bundle;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.view.fragment.SettingAppInfoFragment;

public class SettingAppInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setToolbarTitle(R.string.setting_main_app_info);
        setNavigationIcon(R.drawable.ic_back);
        showFragment(R.id.container, SettingAppInfoFragment.newInstance(), false);
    }

}
