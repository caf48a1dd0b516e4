/*
 * Shows the tutorial fragment and waits for its finish callback. If the launch was marked as
 * coming from settings, the finish callback opens the main screen; otherwise it opens device
 * registration. Either way the tutorial then closes itself.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.os.Bundle;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.view.fragment.AppTutorialFragment;

public class AppTutorialActivity extends BaseActivity implements AppTutorialFragment.OnTutorialFinishListener {

    public static final String BUNDLE_PARAM_KEY_FROM_PAGE = "bundle_param_key_from_page";

    public static final int FROM_PAGE_SETTING = 1;

    private int mFromPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_tutorial);

        Bundle bundle = getIntent().getExtras();
        // With no extras, or no such key, mFromPage stays 0, which takes the device-registration
        // branch in transitToNextPage.
        if (bundle != null)
            mFromPage = bundle.getInt(BUNDLE_PARAM_KEY_FROM_PAGE);

        showFragment(R.id.container, AppTutorialFragment.newInstance(), false);
    }

    @Override
    protected boolean isToolbar() {
        return false;
    }

    @Override
    public void transitToNextPage() {
        if (mFromPage == FROM_PAGE_SETTING) {
            transitToActivity(MainActivity.class, null);
        } else {
            transitToActivity(DeviceRegisterActivity.class, null);
        }
        finish();
    }
}
