/*
 * Shows the closing guide after a directly connected device is registered, then sends the user on.
 * onCreate reads the registered-device count and an origin flag from the launch extras and hosts
 * the guide fragment. When the fragment calls transitToNextPage, a custom dialog opens. Confirming
 * it with RESULT_OK goes to the main screen if more than one device is registered, or to the
 * operation tutorial otherwise. Back returns to DeviceRegisterActivity, with the origin and count
 * forwarded only for a settings launch.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.view.fragment.BaseDialogFragment;
import jp.co.ralbevex.amuelink.view.fragment.DirectDeviceRegisterFinishGuideFragment;

public class DirectDeviceRegisterFinishGuideActivity extends BaseActivity implements
        DirectDeviceRegisterFinishGuideFragment.OnTutorialFinishListener {

    /**
     * These key strings are identical to DeviceRegisterFinishGuideActivity's, so the same extras
     * work for either guide.
     */
    public static final String BUNDLE_PARAM_KEY_FROM_PAGE = "bundle_param_key_from_page";
    public static final int FROM_PAGE_SETTING = 1;
    public static final String BUNDLE_PARAM_KEY_DEVICE_COUNT =
            "bundle_param_key_device_count";

    /**
     * Stays 0 when the extra is absent; only FROM_PAGE_SETTING takes the forwarding path in
     * onBackPressed.
     */
    private int mFromPage;
    int registeredDeviceCount;

    private static final int DIALOG_REQUEST_CODE_DIRECT_DEVICE_REGISTER_TUTORIAL = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_device_register_finish_guide);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // getInt yields 0 for a missing key, so a launch without a count leads to the
            // operation tutorial.
            registeredDeviceCount = bundle.getInt(BUNDLE_PARAM_KEY_DEVICE_COUNT);
            mFromPage = bundle.getInt(BUNDLE_PARAM_KEY_FROM_PAGE);
        }
        showFragment(R.id.container, DirectDeviceRegisterFinishGuideFragment.newInstance(), false);
    }

    @Override
    protected boolean isToolbar() {
        return false;
    }

    @Override
    public void transitToNextPage() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_direct_device_register_finish_guide, null);
        // The request code lets onAlertDialogSucceeded pick out this dialog's answer.
        mDialogHelper.showCustomViewDialog(0, view, DIALOG_REQUEST_CODE_DIRECT_DEVICE_REGISTER_TUTORIAL, false);
    }

    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment fragment, int requestCode, int resultCode) {
        // Calls super first so the base class still handles its own dialogs.
        super.onAlertDialogSucceeded(fragment, requestCode, resultCode);
        if (requestCode == DIALOG_REQUEST_CODE_DIRECT_DEVICE_REGISTER_TUTORIAL && resultCode == Activity.RESULT_OK) {
            transitToOperationTutorial();
        }
    }

    public void transitToOperationTutorial() {
        // Example: count 3 goes to MainActivity; count 1 or 0 goes to OperationTutorialActivity.
        // The guide then finishes so back cannot return to it.
        if(registeredDeviceCount > 1) {
            transitToActivity(MainActivity.class, null);
        } else {
            transitToActivity(OperationTutorialActivity.class, null);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back leads to DeviceRegisterActivity in both cases; the only difference is whether the
        // origin and count are passed along.
        if(mFromPage == FROM_PAGE_SETTING) {
            Bundle bd = new Bundle();
            bd.putInt(BUNDLE_PARAM_KEY_FROM_PAGE, FROM_PAGE_SETTING);
            bd.putInt(BUNDLE_PARAM_KEY_DEVICE_COUNT, registeredDeviceCount);
            transitToActivity(DeviceRegisterActivity.class, bd);
            finish();
        } else {
            transitToActivity(DeviceRegisterActivity.class, null);
            finish();
        }
    }
}
