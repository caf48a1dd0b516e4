/*
 * Runs device registration for a directly connected device as a series of fragments: terms,
 * temporary finish, payment confirmation, card registration, and finish. mCurrentScreen records
 * which of these the toolbar is set up for; doToolbarConfig sets it on every forward move and
 * doToolbarConfigWhenBack rolls it back after a back-stack pop. Server work goes through
 * mPresenter, and its results come back as callbacks. onDeviceReferenceFinished chooses between an
 * "already registered" error, a direct second-device registration, or the card screen. The
 * activity ends by returning RESULT_OK with "activity_result_data_transit" set to 1 for the main
 * screen, or 2 together with the device count for the tutorial.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.DeviceConfigData;
import jp.co.ralbevex.amuelink.entity.PaymentConfirmationData;
import jp.co.ralbevex.amuelink.presenter.DirectDeviceRegisterPresenter;
import jp.co.ralbevex.amuelink.utils.DialogUtil;
import jp.co.ralbevex.amuelink.view.DirectDeviceRegisterContract;
import jp.co.ralbevex.amuelink.view.fragment.BaseDialogFragment;
import jp.co.ralbevex.amuelink.view.fragment.BaseFragment;
import jp.co.ralbevex.amuelink.view.fragment.DirectDeviceRegisterCardRegisterFragment;
import jp.co.ralbevex.amuelink.view.fragment.DirectDeviceRegisterFinishFragment;
import jp.co.ralbevex.amuelink.view.fragment.DirectDeviceRegisterPaymentConfirmationFragment;
import jp.co.ralbevex.amuelink.view.fragment.DirectDeviceRegisterTemporaryFinishFragment;
import jp.co.ralbevex.amuelink.view.fragment.DirectDeviceRegisterTermsFragment;

/**
 * デバイス登録(直接接続型端末)画面のActivity
 */
public class DirectDeviceRegisterActivity extends BaseActivity implements DirectDeviceRegisterContract.View,
        DirectDeviceRegisterTermsFragment.OnTermsListener,
        DirectDeviceRegisterTemporaryFinishFragment.OnTemporaryFinishListener,
        DirectDeviceRegisterPaymentConfirmationFragment.OnPaymentConfirmationListener,
        DirectDeviceRegisterCardRegisterFragment.OnCardRegisterListener,
        DirectDeviceRegisterFinishFragment.OnRegisterFinishListener {

    /** 端末識別番号 */
    public static final String BUNDLE_PARAM_KEY_DEVICE_IMEI = "bundle_param_key_device_imei";
    /** 端末名称 */
    public static final String BUNDLE_PARAM_KEY_DEVICE_NAME = "bundle_param_key_device_name";
    /** 端末アイコン */
    public static final String BUNDLE_PARAM_KEY_DEVICE_ICON = "bundle_param_key_device_icon";
    /** 緯度 */
    public static final String BUNDLE_PARAM_KEY_DEVICE_LATITUDE = "bundle_param_key_device_latitude";
    /** 経度 */
    public static final String BUNDLE_PARAM_KEY_DEVICE_LONGITUDE = "bundle_param_key_device_longitude";
    /** 登録済みデバイス数 */
    public static final String BUNDLE_PARAM_KEY_REGISTERED_DEVICE_COUNT = "bundle_param_key_registered_device_count";
    /** 登録済みデバイスConfig */
    public static final String BUNDLE_PARAM_KEY_REGISTERED_DEVICE_CONFIG = "bundle_param_key_registered_device_config";
    /** カード登録済み */
    public static final String BUNDLE_PARAM_KEY_CARD_REGISTERED_STATUS = "bundle_param_key_card_registered_status";
    /** 決済失敗ダイアログ */
    private static final int DIALOG_REQUEST_CODE_PAYMENT_2ND_FAILED = 100;

    /** Presenter */
    private DirectDeviceRegisterPresenter mPresenter;
    /** 端末識別番号 */
    private String mDeviceImei;
    /** 登録済みデバイス数 */
    private int mRegisteredDeviceCount;
    /** 端末名称 */
    private String mDeviceName;
    /** 端末アイコン */
    private String mDeviceIcon;
    /** 緯度 */
    private double mLatitude;
    /** 経度 */
    private double mLongitude;
    /** Config情報 */
    DeviceConfigData mDeviceConfigData;
    /** 画面状態 */
    private Screen mCurrentScreen = Screen.TERMS;

    /**
     * Reads the device details once at start; the presenter calls later reuse these fields instead
     * of reading the extras again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_device_register);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDeviceImei = bundle.getString(BUNDLE_PARAM_KEY_DEVICE_IMEI);
            mDeviceName = bundle.getString(BUNDLE_PARAM_KEY_DEVICE_NAME);
            mDeviceIcon = bundle.getString(BUNDLE_PARAM_KEY_DEVICE_ICON);
            // Latitude and longitude fall back to -1 when the extra is absent, not to 0.
            mLatitude = bundle.getDouble(BUNDLE_PARAM_KEY_DEVICE_LATITUDE, -1);
            mLongitude = bundle.getDouble(BUNDLE_PARAM_KEY_DEVICE_LONGITUDE, -1);
            mRegisteredDeviceCount = bundle.getInt(BUNDLE_PARAM_KEY_REGISTERED_DEVICE_COUNT);
            // The cast result is null when no config was passed in, and it is handed on to the
            // presenter as it is.
            mDeviceConfigData = (DeviceConfigData) bundle.getSerializable(BUNDLE_PARAM_KEY_REGISTERED_DEVICE_CONFIG);
        }
        // mCurrentScreen starts as TERMS, so this shows the action bar with the terms title and
        // the back icon to match the first fragment.
        doToolbarConfig(mCurrentScreen);
        showFragment(R.id.container, DirectDeviceRegisterTermsFragment.newInstance(), false);
        mPresenter = new DirectDeviceRegisterPresenter(this, this);
    }

    /**
     * ToolBarの閉じるClick時の処理
     */
    @Override
    public void onNavigationClick() {
        // The close icon and the back key both go through handleBackEvent, so they always behave
        // the same way.
        handleBackEvent();
    }

    /**
     * Backキー時の処理
     */
    @Override
    public void onBackPressed() {
        handleBackEvent();
    }

    @Override
    public void setPresenter(DirectDeviceRegisterContract.Presenter presenter) {
    }

    @Override
    public void onError(Exception exception) {
        handleError(exception);
    }

    @Override
    public void onServerError(int errorCode, String errorMessage) {
        // Only the second-device payment failure gets its own dialog. Its request code routes the
        // answer to transitToMain; every other code goes to the shared handler.
        if (errorCode == ServerConstant.SERVER_ERROR_CODE_PAYMENT_2ND_DEVICE_FAILED) {
            mDialogHelper.showErrorDialog(0, R.string.direct_device_register_payment_confirm_payment_failed_dialog_message,
                    R.string.direct_device_register_payment_confirm_payment_failed_dialog_ok_button, 0, 0,
                    DIALOG_REQUEST_CODE_PAYMENT_2ND_FAILED);
        } else {
            handleServerError(errorCode, errorMessage);
        }
    }

    @Override
    public <T> void onServerSuccess(T object) {
    }

    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment fragment, int requestCode, int resultCode) {
        super.onAlertDialogSucceeded(fragment, requestCode, resultCode);
        // REQUEST_ERROR is also the code of the dialog shown by backToTemporaryFinishScreen. The
        // branch below acts only when the card-register fragment is on top.
        if (requestCode == DialogUtil.RequestCode.REQUEST_ERROR.ordinal()) {
            if (resultCode == Activity.RESULT_OK) {
                // カード登録画面の場合
                if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof DirectDeviceRegisterCardRegisterFragment) {
                    // 決済確認画面を含めてバックスタックから取り除く
                    getSupportFragmentManager().popBackStack(Screen.PAYMENT_CONFIRMATION.name(), 1);
                    // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the pop removes the
                    // payment-confirmation entry and the card entry above it. The toolbar is
                    // therefore reset straight to TEMPORARY_FINISH, which hides it.
                    doToolbarConfig(Screen.TEMPORARY_FINISH);
                }
            }
        } else if (requestCode == DIALOG_REQUEST_CODE_PAYMENT_2ND_FAILED) {
            // Any answer to the payment-failed dialog ends the flow with result 1, which means "go
            // to main".
            transitToMain();
        }
    }

    @Override
    public void transitToTemporaryFinishScreen() {
        // Replaces the terms fragment. The screen state moves to TEMPORARY_FINISH, so the action
        // bar is hidden and handleBackEvent ignores back from now on.
        showFragment(R.id.container, DirectDeviceRegisterTemporaryFinishFragment.newInstance(), false);
        doToolbarConfig(Screen.TEMPORARY_FINISH);
    }

    @Override
    public void transitToPaymentConfirmScreen() {
        // The name given here is the one popBackStack later searches for, in
        // backToTemporaryFinishScreen and in onAlertDialogSucceeded.
        addFragment(R.id.container, DirectDeviceRegisterPaymentConfirmationFragment.newInstance(), true, Screen.PAYMENT_CONFIRMATION.name());
        doToolbarConfig(Screen.PAYMENT_CONFIRMATION);
    }

    @Override
    public void transitToMain() {
        Intent intent = new Intent();
        intent.putExtra("activity_result_data_transit", 1);
        // The caller tells the two exits apart by the extra value: 1 here and 2 in
        // transitToOperationTutorial.
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void transitToOperationTutorial() {
        Intent intent = new Intent();
        // The count is sent under DeviceRegisterFinishGuideActivity's key. It already includes
        // this device, because onDeviceRegisterCompleted adds one before this can run.
        intent.putExtra(DeviceRegisterFinishGuideActivity.BUNDLE_PARAM_KEY_DEVICE_COUNT, mRegisteredDeviceCount);
        intent.putExtra("activity_result_data_transit", 2);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void fetchPaymentInfo() {
        mPresenter.fetchPaymentInfo();
    }

    @Override
    public void onFetchPaymentInfoCompleted(PaymentConfirmationData data) {
        // The fragment on top may no longer be payment confirmation by the time the server
        // replies. In that case the instanceof check drops the data.
        BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (baseFragment instanceof DirectDeviceRegisterPaymentConfirmationFragment) {
            DirectDeviceRegisterPaymentConfirmationFragment fragment = (DirectDeviceRegisterPaymentConfirmationFragment) baseFragment;
            fragment.initPaymentInfo(data);
        }
    }

    @Override
    public void backToPreScreen() {
        handleBackEvent();
    }

    @Override
    public void backToTemporaryFinishScreen() {
        // 決済確認画面を含めてバックスタックから取り除く
        getSupportFragmentManager().popBackStack(Screen.PAYMENT_CONFIRMATION.name(), 1);
        doToolbarConfig(Screen.TEMPORARY_FINISH);
        // This dialog uses REQUEST_ERROR, so its OK arrives in onAlertDialogSucceeded's
        // REQUEST_ERROR branch.
        showErrorDialog(0, R.string.device_error_connection_payment_failed,
                DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
    }

    @Override
    public void fetchDeviceReference() {
        mPresenter.fetchDeviceReference(mDeviceImei);
    }

    @Override
    public void onDeviceReferenceFinished(int device, int card, int reference, int SecondCount) {
        // device == 1 shows the "already registered" dialog and stops there. Otherwise SecondCount
        // == 1 skips the card step and registers a second device at once with the stored details.
        // Any other value pushes the card-register screen.
        if (device == 1) {
            mDialogHelper.showErrorDialog(R.string.device_error_device_already_registered_dialog_title, R.string.device_error_device_already_registered_dialog_description, 0, false);
        } else if (SecondCount == 1) {
            mPresenter.register2ndDirectDevice(mDeviceImei, mDeviceName, mDeviceIcon,
                    mLatitude, mLongitude, mDeviceConfigData);
        } else {
            addFragment(R.id.container, DirectDeviceRegisterCardRegisterFragment.newInstance(), true, Screen.CARD_REGISTER.name());
            doToolbarConfig(Screen.CARD_REGISTER);
        }
    }

    @Override
    public void registerFirstDirectDevice(String cpToken) {
        // Combines the card token from the card fragment with the device details saved in
        // onCreate.
        mPresenter.registerFirstDirectDevice(mDeviceImei, cpToken, mDeviceName, mDeviceIcon,
                mLatitude, mLongitude, mDeviceConfigData);
    }

    @Override
    public void onDeviceRegisterCompleted() {
        // Counts the device that was just registered; for example, a launch with 1 registered
        // device sends 2 onward through transitToOperationTutorial.
        mRegisteredDeviceCount++;
        // The finish screen replaces the current fragment and hides the toolbar. From here back is
        // ignored, so the user leaves through the transit callbacks.
        showFragment(R.id.container, DirectDeviceRegisterFinishFragment.newInstance(), false);
        doToolbarConfig(Screen.FINISH);
    }

    /**
     * Toolbar設定
     *
     * @param screen 画面
     */
    private void doToolbarConfig(Screen screen) {
        // The three input screens show the action bar with their own title and a back icon; both
        // finish screens hide it.
        switch (screen) {
            case TERMS:
                mActionBar.show();
                setToolbarTitle(R.string.direct_device_register_terms_title);
                setNavigationIcon(R.drawable.ic_back);
                break;
            case PAYMENT_CONFIRMATION:
                mActionBar.show();
                setToolbarTitle(R.string.direct_device_register_payment_confirm_title);
                setNavigationIcon(R.drawable.ic_back);
                break;
            case CARD_REGISTER:
                mActionBar.show();
                setToolbarTitle(R.string.direct_device_register_card_register_title);
                setNavigationIcon(R.drawable.ic_back);
                break;
            case TEMPORARY_FINISH:
            case FINISH:
                mActionBar.hide();
                break;
        }
        // Saved after the switch; handleBackEvent and doToolbarConfigWhenBack both decide from
        // this value.
        mCurrentScreen = screen;
    }

    /**
     * Toolbar設定(戻る時)
     */
    private void doToolbarConfigWhenBack() {
        // Maps each screen to the one pushed before it: PAYMENT_CONFIRMATION goes to
        // TEMPORARY_FINISH and CARD_REGISTER goes to PAYMENT_CONFIRMATION. Any other screen stays
        // as it is. This mapping must match the order in which fragments are added.
        Screen newScreen = mCurrentScreen;
        switch (mCurrentScreen) {
            case PAYMENT_CONFIRMATION:
                newScreen = Screen.TEMPORARY_FINISH;
                break;
            case CARD_REGISTER:
                newScreen = Screen.PAYMENT_CONFIRMATION;
                break;
        }
        doToolbarConfig(newScreen);
    }

    private void handleBackEvent() {
        // Both finish screens swallow back, so after registration or temporary completion the user
        // can leave only through the result transitions.
        if (mCurrentScreen == Screen.TEMPORARY_FINISH || mCurrentScreen == Screen.FINISH) {
            return;
        }
        // Each press pops one entry and moves the toolbar back one step. With an empty stack, on
        // the terms screen, the activity finishes without setting a result.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            doToolbarConfigWhenBack();
        } else {
            finish();
        }
    }

    /**
     * 画面状態
     */
    private enum Screen {
        TERMS,
        TEMPORARY_FINISH,
        PAYMENT_CONFIRMATION,
        CARD_REGISTER,
        FINISH;
    }
}
