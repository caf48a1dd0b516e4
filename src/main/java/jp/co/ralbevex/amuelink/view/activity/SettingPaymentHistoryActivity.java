/*
 * Shows the payment-history screen by setting the layout, toolbar title and back icon. It then
 * places a new payment-history fragment in the container, which carries the screen's content.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.os.Bundle;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.view.fragment.SettingPaymentHistoryFragment;

public class SettingPaymentHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_payment_history);
        setToolbarTitle(R.string.setting_payment_history);
        setNavigationIcon(R.drawable.ic_back);

        showFragment(R.id.container,
                SettingPaymentHistoryFragment.newInstance(),
                false);
    }

}
