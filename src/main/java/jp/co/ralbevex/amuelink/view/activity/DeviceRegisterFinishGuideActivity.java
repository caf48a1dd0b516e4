/*
 * Shows the closing guide after a device is registered, then sends the user on to the next screen.
 * onCreate reads the registered-device count and an origin flag from the launch extras and hosts
 * the guide fragment. When the fragment calls transitToNextPage, a custom dialog opens. Confirming
 * that dialog with RESULT_OK leads to the main screen if more than one device is registered, or to
 * the operation tutorial otherwise. Back always returns to DeviceRegisterActivity, and it forwards
 * the origin and count only when the guide was opened from settings.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.view.fragment.BaseDialogFragment;
import jp.co.ralbevex.amuelink.view.fragment.DeviceRegisterFinishGuideFragment;

public class DeviceRegisterFinishGuideActivity extends BaseActivity implements
        DeviceRegisterFinishGuideFragment.OnTutorialFinishListener {

    public static final String BUNDLE_PARAM_KEY_FROM_PAGE = "bundle_param_key_from_page";
    public static final int FROM_PAGE_SETTING = 1;
    public static final String BUNDLE_PARAM_KEY_DEVICE_COUNT =
            "bundle_param_key_device_count";

    /**
     * Origin of the launch; only FROM_PAGE_SETTING changes how back behaves, and any other value
     * (0 included) takes the default path.
     */
    private int mFromPage;
    int registeredDeviceCount;

    private static final int DIALOG_REQUEST_CODE_DEVICE_REGISTER_TUTORIAL = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_register_finish_guide);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // Bundle.getInt returns 0 for an absent key, so a missing count reads as 0 and a
            // missing origin reads as "not from settings".
            registeredDeviceCount = bundle.getInt(BUNDLE_PARAM_KEY_DEVICE_COUNT);
            mFromPage = bundle.getInt(BUNDLE_PARAM_KEY_FROM_PAGE);
        }
        showFragment(R.id.container, DeviceRegisterFinishGuideFragment.newInstance(), false);
    }

    @Override
    protected boolean isToolbar() {
        return false;
    }

    @Override
    public void transitToNextPage() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_device_register_finish_guide, null);
        // The request code is how onAlertDialogSucceeded recognises this dialog's answer among
        // other dialogs.
        mDialogHelper.showCustomViewDialog(0, view, DIALOG_REQUEST_CODE_DEVICE_REGISTER_TUTORIAL, false);
    }

    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment fragment, int requestCode, int resultCode) {
        // Calls super first so the base class still handles its own dialogs before this one is
        // checked.
        super.onAlertDialogSucceeded(fragment, requestCode, resultCode);
        if (requestCode == DIALOG_REQUEST_CODE_DEVICE_REGISTER_TUTORIAL && resultCode == Activity.RESULT_OK) {
            transitToOperationTutorial();
        }
    }

    public void transitToOperationTutorial() {
        // Example: with count 2 the user goes to MainActivity; with count 1, or 0 when the extra
        // was missing, the user goes to OperationTutorialActivity.
        if(registeredDeviceCount > 1) {
            transitToActivity(MainActivity.class, null);
        } else {
            transitToActivity(OperationTutorialActivity.class, null);
        }
        // Finishing here keeps the guide off the activity stack, so back from the next screen
        // cannot land on it again.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Only a settings launch passes the origin and count back to DeviceRegisterActivity;
        // otherwise it starts with no extras. Either way this guide finishes.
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
