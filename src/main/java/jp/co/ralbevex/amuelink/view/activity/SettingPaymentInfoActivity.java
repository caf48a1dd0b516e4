/*
 * Shows the payment-information screen by setting the layout, toolbar title and back icon. It then
 * places a new payment-info fragment in the container, which carries the screen's content.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.os.Bundle;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.view.fragment.SettingPaymentInfoFragment;

/**
 * 支払情報設定画面のActivity
 */
public class SettingPaymentInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_payment_info);
        setToolbarTitle(R.string.setting_payment_title);
        setNavigationIcon(R.drawable.ic_back);

        showFragment(R.id.container, SettingPaymentInfoFragment.newInstance(), false);
    }

}
