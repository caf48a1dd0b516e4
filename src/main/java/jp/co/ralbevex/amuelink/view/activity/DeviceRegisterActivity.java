/*
 * Drives device registration as a stack of fragments in one container: scan the device QR code,
 * check it with the server, show the device info, choose settings, register, then show a finish
 * page. A guide and the user's own QR code are side pages. mCurrentPage records the visible page
 * and changes only in doToolbarConfig, so each fragment change is paired with a doToolbarConfig
 * call, and back handling depends on the two staying in step. The presenter does the server and
 * location work and answers through the contract callbacks. The direct flow runs in another
 * activity whose result picks the next screen.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.entity.DeviceConfigData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.presenter.DeviceRegisterPresenter;
import jp.co.ralbevex.amuelink.view.DeviceRegisterContract;
import jp.co.ralbevex.amuelink.view.fragment.BaseDialogFragment;
import jp.co.ralbevex.amuelink.view.fragment.DeviceRegisterConfigFragment;
import jp.co.ralbevex.amuelink.view.fragment.DeviceRegisterFinishFragment;
import jp.co.ralbevex.amuelink.view.fragment.DeviceRegisterFragment;
import jp.co.ralbevex.amuelink.view.fragment.DeviceRegisterGuideFragment;
import jp.co.ralbevex.amuelink.view.fragment.DeviceRegisterInfoFragment;
import jp.co.ralbevex.amuelink.view.fragment.DeviceRegisterUserQRCodeDisplayFragment;
import jp.co.ralbevex.amuelink.view.fragment.QRCodeDetectionFragment;

public class DeviceRegisterActivity
        extends BaseActivity
        implements DeviceRegisterContract.View,
        DeviceRegisterFragment.OnDeviceRegisterListener,
        QRCodeDetectionFragment.OnQRCodeDetectionListener,
        DeviceRegisterInfoFragment.OnDeviceRegisterInfoListener,
        DeviceRegisterFinishFragment.OnDeviceRegisterFinishListener,
        DeviceRegisterConfigFragment.OnDeviceRegisterPositionListener,
        DeviceRegisterGuideFragment.OnDeviceRegisterGuideListener,
        DeviceRegisterUserQRCodeDisplayFragment.OnDeviceRegisterUserQRCodeDisplayListener {

    /**
     * Logical pages of the flow, used only to set the toolbar and to decide what back does.
     */
    private enum Page {
        MAIN,
        QR_CODE,
        INFO,
        FINISH,
        GUIDE,
        CONFIG,
        USER_QR_CODE
    }

    public static final String BUNDLE_PARAM_KEY_FROM_PAGE = "bundle_param_key_from_page";

    public static final String BUNDLE_PARAM_KEY_DEVICE_COUNT = "bundle_param_key_device_count";

    public static final int FROM_PAGE_SETTING = 1;

    private static final int REQUEST_CODE_DIRECT_FLOW = 103;

    /**
     * When this equals FROM_PAGE_SETTING, the flow starts at the scanner instead of the intro
     * page, and back from the guide differs. It is 0 when the extra is missing.
     */
    private int mFromPage;

    private DeviceRegisterPresenter mPresenter;

    private Page mCurrentPage = Page.MAIN;

    /**
     * Holds the scanned code between fetchDeviceReference and onDeviceReferenceFinished, which
     * passes it to the info page.
     */
    private String mDetectionData;

    public static final int DIALOG_REQUEST_CODE_IS_UNDER_MAINTENANCE = 101;

    public static final int DIALOG_REQUEST_CODE_GUIDE = 102;

    private static final int DIALOG_REQUEST_CODE_CANCEL_CONTRACT = 104;

    /**
     * Device count from the launching intent, or 0 without extras. It goes unchanged to the
     * presenter and the direct flow, whereas transitToOperationTutorial asks the presenter for its
     * count.
     */
    private int mInitialDeviceCount;

    public static final String ACTIVITY_RESULT_DATA_TRANSIT = "activity_result_data_transit";

    public static final int TRANSIT_TO_MAIN = 1;

    public static final int TRANSIT_TO_DIRECT_DEVICE_REGISTER_GUIDE = 2;

    /**
     * Set when registration succeeds after the fragment state has been saved; onStart consumes it
     * to show the finish page once fragments can be committed again.
     */
    private boolean transitToFinishPageNeeded;

    /**
     * Text received with a maintenance or SIM error, opened as a web URL in the announcement
     * screen if the user taps the dialog's neutral button.
     */
    private String mErrorReasonUrl;

    /**
     * Latest fix reported by the presenter. While it is null, registerDevice sends null and the
     * direct-flow bundle leaves out the coordinates.
     */
    private Location mCurrentLocation;

    private static final int DIALOG_REQUEST_CODE_QR_INVALID_CONFIRM = 100;

    /**
     * Becomes true only in onLocationIsGranted, so onResume restarts updates only after the grant
     * has been reported once.
     */
    private boolean isLocationGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_register);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFromPage = bundle.getInt(BUNDLE_PARAM_KEY_FROM_PAGE);
            mInitialDeviceCount = bundle.getInt(BUNDLE_PARAM_KEY_DEVICE_COUNT);
        }

        // A launch from settings starts at the scanner with an empty back stack, so back from
        // there closes the activity.
        if (mFromPage == FROM_PAGE_SETTING) {
            doToolbarConfig(Page.QR_CODE);
            showFragment(R.id.container, QRCodeDetectionFragment.newInstance(false), false);
        } else {
            doToolbarConfig(Page.MAIN);
            showFragment(R.id.container, DeviceRegisterFragment.newInstance(), false);
        }

        mPresenter = new DeviceRegisterPresenter(this, this, mInitialDeviceCount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLocationGranted) {
            mPresenter.startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates are stopped whatever the grant state, pairing with the conditional restart in
        // onResume.
        mPresenter.stopLocationUpdates();
    }

    @Override
    public void onNavigationClick() {
        handleBackEvent();
    }

    @Override
    public void onBackPressed() {
        handleBackEvent();
    }

    private void handleBackEvent() {
        // The count is read before popping, so it still includes the entry about to be removed.
        int index = getSupportFragmentManager().getBackStackEntryCount();
        if (index > 0) {
            // With a null name and no flags, only the top entry is popped.
            getSupportFragmentManager().popBackStack((String) null, 0);

            if (mCurrentPage == Page.QR_CODE || mCurrentPage == Page.INFO || mCurrentPage == Page.CONFIG) {
                doToolbarConfigWhenBack();
            } else if (mCurrentPage == Page.USER_QR_CODE) {
                doToolbarConfigWhenBack();
                mPresenter.requestAccountInfo();
            } else if (mCurrentPage == Page.GUIDE) {
                if (mFromPage == FROM_PAGE_SETTING) {
                    doToolbarConfig(Page.QR_CODE);
                } else {
                    // If the guide is the only stacked entry, it was opened from the intro page,
                    // so back returns to MAIN; otherwise the scanner lies beneath it.
                    if (index == 1) {
                        doToolbarConfig(Page.MAIN);
                    } else {
                        doToolbarConfig(Page.QR_CODE);
                    }
                }
            } else if (mCurrentPage == Page.FINISH) {
                // transitToFinish popped the settings page before pushing the finish page, so for
                // the stack scanner, info, settings it becomes scanner, info, finish. This second
                // pop also removes the info page and leaves the scanner.
                getSupportFragmentManager().popBackStack((String) null, 0);
                doToolbarConfig(Page.QR_CODE);
            }
        } else if (mCurrentPage != Page.MAIN){
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (transitToFinishPageNeeded) {
            // Cleared before the call so a later onStart does not repeat the transition.
            transitToFinishPageNeeded = false;
            transitToFinish();
        }
    }

    @Override
    public void transitToQRCode() {
        showFragment(R.id.container, QRCodeDetectionFragment.newInstance(false), true);
        doToolbarConfig(Page.QR_CODE);
    }

    @Override
    public void onQRCodeDetectionError() {
        // A detection error is handled the same way as pressing back.
        handleBackEvent();
    }

    @Override
    public void onQRCodeDetectionSuccess(String detectionData) {
        // Codes failing isHalfNumeric never reach the server. Their error dialog's request code
        // falls to the default branch of onAlertDialogSucceeded, which restarts scanning.
        if (mPresenter.isHalfNumeric(detectionData)) {
            mDetectionData = detectionData;
            mPresenter.fetchDeviceReference(detectionData);
        } else {
            showErrorDialog(0, R.string.qrcode_error_invalid_qrcode, DIALOG_REQUEST_CODE_QR_INVALID_CONFIRM);
        }
    }

    @Override
    public void registerDeviceUser(String deviceImei, String deviceIcon, String deviceName, boolean isCardValid, int cardRegisteredStatus) {
        doToolbarConfig(Page.CONFIG);
        showFragment(R.id.container, DeviceRegisterConfigFragment.newInstance(deviceImei, deviceIcon, deviceName, isCardValid, cardRegisteredStatus), true);
    }

    @Override
    public void registerDevice(String deviceImei, String deviceIcon, String deviceName, DeviceConfigData configData) {
        mPresenter.registerDevice(deviceImei, deviceIcon, deviceName, mCurrentLocation, configData);
    }

    @Override
    public void transitToDirectDeviceRegisterFlow(String deviceImei, String deviceName, String deviceIcon, int cardRegisteredStatus, DeviceConfigData configData) {
       Bundle bundle = new Bundle();
       bundle.putString("bundle_param_key_device_imei", deviceImei);
       bundle.putString("bundle_param_key_device_name", deviceName);
       bundle.putString("bundle_param_key_device_icon", deviceIcon);
       // The latitude and longitude keys are simply absent when no fix has arrived yet.
       if (mCurrentLocation != null) {
           bundle.putDouble("bundle_param_key_device_latitude", mCurrentLocation.getLatitude());
           bundle.putDouble("bundle_param_key_device_longitude", mCurrentLocation.getLongitude());
       }
       bundle.putInt("bundle_param_key_card_registered_status", cardRegisteredStatus);
       bundle.putInt("bundle_param_key_registered_device_count", mInitialDeviceCount);
       bundle.putSerializable("bundle_param_key_registered_device_config", configData);
       transitToActivity(DirectDeviceRegisterActivity.class, bundle, REQUEST_CODE_DIRECT_FLOW);
    }

    @Override
    public void onRegisterSuccess() {
        // Once the state is saved, for example after the app went to the background during the
        // request, committing fragments would fail, so the transition is deferred to onStart.
        if (getSupportFragmentManager().isStateSaved()) {
            Logger.d("FragmentManager's state has already been saved");
            transitToFinishPageNeeded = true;
            return;
        }

        transitToFinish();
    }

    private void transitToFinish() {
        // Removes the settings page so that back from the finish page unwinds as handleBackEvent
        // expects.
        getSupportFragmentManager().popBackStack((String)null, 0);
        doToolbarConfig(Page.FINISH);
        showFragment(R.id.container, DeviceRegisterFinishFragment.newInstance(), true);
    }

    @Override
    public void onDeviceReferenceFinished(int isAlreadyRegistered, int cardRegisteredStatus, int isCanceled, int deviceCount) {
        // Each flag is 1 for true. An already-registered device is reported before a canceled
        // contract, and only a device with neither flag goes on to the info page.
        if (isAlreadyRegistered == 1) {
            mDialogHelper.showErrorDialog(R.string.device_error_device_already_registered_dialog_title, R.string.device_error_device_already_registered_dialog_description, DIALOG_REQUEST_CODE_GUIDE, false);
        } else if (isCanceled == 1) {
            mDialogHelper.showErrorDialog(0, R.string.device_error_device_already_cancellation, DIALOG_REQUEST_CODE_CANCEL_CONTRACT, false);
        } else {
            doToolbarConfig(Page.INFO);
            showFragment(R.id.container, DeviceRegisterInfoFragment.newInstance(mDetectionData, cardRegisteredStatus, deviceCount), true);
        }
    }

    @Override
    public void transitToMain() {
        transitToActivity(MainActivity.class, null);
        finish();
    }

    @Override
    public void transitToDeviceRegisterGuide() {
        showFragment(R.id.container, DeviceRegisterGuideFragment.newInstance(), true);
        doToolbarConfig(Page.GUIDE);
    }

    @Override
    public void transitToAccountQRCode() {
        showFragment(R.id.container, DeviceRegisterUserQRCodeDisplayFragment.newInstance(), true);
        doToolbarConfig(Page.USER_QR_CODE);
    }

    @Override
    public void transitToOperationTutorial() {
        // Uses the presenter's count rather than the count from the launching intent.
        int deviceCount = mPresenter.getRegisteredDeviceCount();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_PARAM_KEY_FROM_PAGE, mFromPage);
        bundle.putInt(BUNDLE_PARAM_KEY_DEVICE_COUNT, deviceCount);
        transitToActivity(DeviceRegisterFinishGuideActivity.class, bundle);
        finish();
    }

    @Override
    public void setPresenter(DeviceRegisterContract.Presenter presenter) {
        // Starts the presenter it receives rather than storing it; mPresenter is assigned in
        // onCreate.
        presenter.start();
    }

    @Override
    public void onError(Exception e) {
        handleError(e);
    }

    @Override
    public <T> void onServerSuccess(T t) {
        // requestAccountInfo is called when leaving the user QR page. An AccountData result for a
        // watcher user then opens the main screen, and any other result is ignored.
        if (t instanceof AccountData) {
            AccountData accountData = (AccountData) t;
            if (accountData.getUserType() == ServerConstant.USER_TYPE_WATCHER) {
                transitToMain();
            }
        }
    }

    @Override
    public void onServerError(int errorCode, String str) {
        // 1021 and 1022 indicate that the server is under maintenance
        if (errorCode == ServerConstant.SERVER_ERROR_CODE_IS_UNDER_MAINTENANCE || errorCode == ServerConstant.SERVER_ERROR_CODE_SIM_DEACTIVATE) {
            mErrorReasonUrl = str;
            mDialogHelper.showErrorConfirmationDialog(R.string.error_server_is_under_maintenance_title, R.string.error_server_is_under_maintenance_description, R.string.error_server_is_under_maintenance_button, DIALOG_REQUEST_CODE_IS_UNDER_MAINTENANCE);
        } else  {
            handleServerError(errorCode, str);
        }
    }

    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment dialogFragment, int requestCode, int which) {
        super.onAlertDialogSucceeded(dialogFragment, requestCode, which);
        switch (requestCode) {
            case DIALOG_REQUEST_CODE_IS_UNDER_MAINTENANCE:
                // Other buttons on this dialog cause no navigation here.
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_param_key_web_url", mErrorReasonUrl);
                    transitToActivity(SettingAnnouncementActivity.class, bundle);
                }
                break;
            case DIALOG_REQUEST_CODE_GUIDE:
                AccountData accountData = CacheManager.getInstance().getAccountData();
                // After the already-registered dialog, a NORA user gets the registration guide.
                // Anyone else returns to scanning, including when no account is cached.
                if (accountData != null && accountData.getUserType() == ServerConstant.USER_TYPE_NORA) {
                    transitToDeviceRegisterGuide();
                } else {
                    restartDetection();
                }
                break;
            case DIALOG_REQUEST_CODE_CANCEL_CONTRACT:
                transitToActivity(MainActivity.class, null);
                finish();
                break;
            // Covers the invalid-QR dialog and any other request code.
            default:
                restartDetection();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or data-less results leave the user on this screen.
        if (requestCode == REQUEST_CODE_DIRECT_FLOW && resultCode == RESULT_OK && data != null) {
            // A missing action defaults to the main screen, a missing count defaults to 1, and an
            // unknown action value does nothing.
            int action = data.getIntExtra(ACTIVITY_RESULT_DATA_TRANSIT, TRANSIT_TO_MAIN);
            if (action == TRANSIT_TO_MAIN) {
                transitToActivity(MainActivity.class, null);
                finish();
            } else if (action == TRANSIT_TO_DIRECT_DEVICE_REGISTER_GUIDE) {
                int deviceCount = data.getIntExtra(BUNDLE_PARAM_KEY_DEVICE_COUNT, 1);
                Bundle bundle = new Bundle();
                bundle.putInt(BUNDLE_PARAM_KEY_FROM_PAGE, mFromPage);
                bundle.putInt(BUNDLE_PARAM_KEY_DEVICE_COUNT, deviceCount);
                transitToActivity(DirectDeviceRegisterFinishGuideActivity.class, bundle);
                finish();
            }
        }
    }

    /**
     * Maps the page being left to the page below it: QR_CODE to MAIN, INFO to QR_CODE, CONFIG to
     * INFO, USER_QR_CODE to GUIDE. Other pages keep their value, but handleBackEvent calls this
     * only for those four.
     */
    private void doToolbarConfigWhenBack() {
        Page targetPage = mCurrentPage;
        switch (mCurrentPage) {
            case QR_CODE:
                targetPage = Page.MAIN;
                break;
            case INFO:
                targetPage = Page.QR_CODE;
                break;
            case CONFIG:
                targetPage = Page.INFO;
                break;
            case USER_QR_CODE:
                targetPage = Page.GUIDE;
                break;
        }
        doToolbarConfig(targetPage);
    }

    /**
     * MAIN and FINISH hide the toolbar; every other page shows it with a back icon and a title,
     * and CONFIG and INFO share one title. Recording targetPage at the end makes this the only
     * place mCurrentPage changes.
     */
    private void doToolbarConfig(Page targetPage) {
        switch (targetPage) {
            case MAIN:
            case FINISH:
                mActionBar.hide();
                break;
            case QR_CODE:
                mActionBar.show();
                setToolbarTitle(R.string.device_register_qrcode_title);
                setNavigationIcon(R.drawable.ic_back);
                break;
            case USER_QR_CODE:
                mActionBar.show();
                setToolbarTitle(R.string.device_register_user_qrcode_title);
                setNavigationIcon(R.drawable.ic_back);
                break;
            case CONFIG:
                mActionBar.show();
                setToolbarTitle(R.string.device_register_info_title);
                setNavigationIcon(R.drawable.ic_back);
                break;
            case GUIDE:
                mActionBar.show();
                setToolbarTitle(R.string.device_register_flow_title);
                setNavigationIcon(R.drawable.ic_back);
                break;
            case INFO:
                mActionBar.show();
                setToolbarTitle(R.string.device_register_info_title);
                setNavigationIcon(R.drawable.ic_back);
                break;
        }
        mCurrentPage = targetPage;
    }

    private void restartDetection() {
        // Does nothing unless the scanner is the fragment currently in the container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof QRCodeDetectionFragment) {
            ((QRCodeDetectionFragment) fragment).restartDetection();
        }
    }

    @Override
    public void onLocationIsGranted() {
        // Remembers the grant so that onResume can restart updates after a pause.
        isLocationGranted = true;
        mPresenter.startLocationUpdates();
    }

    @Override
    public void onLocationSuccess(Location location) {
        mCurrentLocation = location;
    }
}
