/*
 * Drives contract cancellation for a single device or for the whole service. Choosing either makes
 * the presenter fetch a payment status, and the result picks a delay dialog that leads to the card
 * info screen or a confirmation dialog that pushes a reconfirm fragment. Reconfirm fragments
 * return a password to cancelContractDevice or cancelContractService. The completion dialog then
 * either returns to a refreshed device list or reopens SettingActivity with the refresh flag.
 * Every dialog answer is routed by request code through onAlertDialogSucceeded, while
 * mSelectedDeviceId and mDeviceCount carry state between these steps.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.DirectDeviceUserData;
import jp.co.ralbevex.amuelink.presenter.SettingCancelContractPresenter;
import jp.co.ralbevex.amuelink.view.SettingCancelContract;
import jp.co.ralbevex.amuelink.view.fragment.BaseDialogFragment;
import jp.co.ralbevex.amuelink.view.fragment.BasePreferenceFragment;
import jp.co.ralbevex.amuelink.view.fragment.SettingCancelContractDeviceReconfirmFragment;
import jp.co.ralbevex.amuelink.view.fragment.SettingCancelContractFragment;
import jp.co.ralbevex.amuelink.view.fragment.SettingCancelContractServiceReconfirmFragment;
import jp.co.ralbevex.amuelink.view.widget.CustomSettingDirectDeviceListPreference;

public class SettingCancelContractActivity extends BaseActivity implements SettingCancelContract.View
        , CustomSettingDirectDeviceListPreference.onDeviceItemClickListener, SettingCancelContractFragment.onCancelContractListener
        , SettingCancelContractDeviceReconfirmFragment.onCancelContractListener
        , SettingCancelContractServiceReconfirmFragment.onCancelContractListener {

    /**
     * One request code per dialog, so onAlertDialogSucceeded can tell which dialog answered. Both
     * payment status callbacks share the unpaid code.
     */
    private static final int DIALOG_REQUEST_CODE_CANCEL_DEVICE_CONFIRM = 100;
    private static final int DIALOG_REQUEST_CODE_CANCEL_SERVICE_CONFIRM = 101;
    private static final int DIALOG_REQUEST_CODE_CANCEL_UNPAID_CONFIRM = 102;
    private static final int DIALOG_REQUEST_CODE_CANCEL_DEVICE_FINISH = 103;
    private static final int DIALOG_REQUEST_CODE_CANCEL_SERVICE_FINISH = 104;

    private SettingCancelContractPresenter mPresenter;

    /**
     * Device chosen in the list, saved so the later password callback cancels that device. It
     * stays 0 until a device is picked.
     */
    private int mSelectedDeviceId;
    /**
     * Size of the last loaded device list. It is decremented after each device cancellation to
     * decide whether any devices remain.
     */
    private int mDeviceCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_cancel);
        setNavigationIcon(R.drawable.ic_back);
        setToolbarTitle(R.string.setting_payment_cancel_contract_title);
        showFragment(R.id.container, SettingCancelContractFragment.newInstance(), false);
        mPresenter = new SettingCancelContractPresenter(this, this);
    }

    @Override
    public void setPresenter(SettingCancelContract.Presenter presenter) {
        presenter.start();
    }

    @Override
    public void onError(Exception e) {
        handleError(e);
    }

    @Override
    public <T> void onServerSuccess(T result) {

    }

    @Override
    public void onServerError(int errorCode, String errorMsg) {
        handleServerError(errorCode, errorMsg);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null name with flags 0 pops only the top entry, so back from a reconfirm page returns
        // to the contract list and restores its title.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            setToolbarTitle(R.string.setting_payment_cancel_contract_title);
            fragmentManager.popBackStack(null, 0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLoadDeviceList(List<DirectDeviceUserData> data) {
        // The list is passed on only when the contract list fragment is in the container. The
        // count is updated in either case.
        BasePreferenceFragment preferenceFragment = (BasePreferenceFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (preferenceFragment instanceof SettingCancelContractFragment) {
            ((SettingCancelContractFragment) preferenceFragment).refreshDeviceInfo(data);
        }
        mDeviceCount = data.size();
    }

    @Override
    public void onFetchDevicePaymentStatusCompleted(int status) {
        // Status 1 selects the delay dialog, whose positive button leads to card info. Any other
        // value goes to the device cancel confirmation.
        if (status == 1) {
            // delay
            mDialogHelper.showErrorDialog(R.string.setting_payment_cancel_contract_confirm_delay_dialog_title
                    , R.string.setting_payment_cancel_contract_confirm_delay_dialog_message
                    , R.string.setting_payment_cancel_contract_confirm_delay_dialog_ok_button
                    , R.string.setting_payment_cancel_contract_confirm_delay_dialog_cancel_button
                    , 0, DIALOG_REQUEST_CODE_CANCEL_UNPAID_CONFIRM);
        } else {
            // normal
            mDialogHelper.showConfirmationDialog(R.string.setting_payment_cancel_contract_confirm_dialog_title
                    , R.string.setting_payment_cancel_contract_confirm_dialog_message
                    , R.string.setting_payment_cancel_contract_confirm_dialog_ok_button
                    , R.string.common_cancel,
                    0, DIALOG_REQUEST_CODE_CANCEL_DEVICE_CONFIRM);
        }
    }

    @Override
    public void onFetchPaymentStatusCompleted(int status) {
        // Same split as for a device, but the normal path asks the user to confirm cancelling the
        // service.
        if (status == 1) {
            // delay
            mDialogHelper.showErrorDialog(R.string.setting_payment_cancel_contract_confirm_delay_dialog_title
                    , R.string.setting_payment_cancel_contract_confirm_delay_dialog_message
                    , R.string.setting_payment_cancel_contract_confirm_delay_dialog_ok_button
                    , R.string.setting_payment_cancel_contract_confirm_delay_dialog_cancel_button
                    , 0, DIALOG_REQUEST_CODE_CANCEL_UNPAID_CONFIRM);
        } else {
            // normal
            mDialogHelper.showConfirmationDialog(R.string.setting_payment_cancel_contract_service_confirm_dialog_title
                    , R.string.setting_payment_cancel_contract_service_confirm_dialog_message
                    , R.string.setting_payment_cancel_contract_service_confirm_dialog_ok_button
                    , R.string.common_cancel, 0,
                    DIALOG_REQUEST_CODE_CANCEL_SERVICE_CONFIRM);
        }
    }

    @Override
    public void onCancelContractDeviceCompleted() {
        // Dialog without a title and with only an OK button; its answer comes back under the
        // device-finish code.
        mDialogHelper.showConfirmationDialog(0, R.string.setting_payment_cancel_contract_device_finish
                , R.string.common_ok, 0, 0, DIALOG_REQUEST_CODE_CANCEL_DEVICE_FINISH);
    }

    @Override
    public void onCancelContractServiceCompleted() {
        mDialogHelper.showConfirmationDialog(0, R.string.setting_payment_cancel_contract_service_finish
                , R.string.common_ok, 0, 0, DIALOG_REQUEST_CODE_CANCEL_SERVICE_FINISH);
    }

    @Override
    public void transitToCancelDeviceReconfirm(int deviceId, String deviceName) {
        // The device is remembered before the status request so cancelContractDevice can use it
        // after reconfirmation. The name is not used.
        mSelectedDeviceId = deviceId;
        mPresenter.fetchDevicePaymentStatus(deviceId);
    }

    @Override
    public void transitToCancelServiceReconfirm() {
        mPresenter.fetchPaymentStatus();
    }

    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment alertDialogFragment, int mRequestCode, int mRequestCodeResult) {
        super.onAlertDialogSucceeded(alertDialogFragment, mRequestCode, mRequestCodeResult);
        // A positive answer to a confirm dialog pushes the matching reconfirm fragment onto the
        // back stack. Any other answer leaves the list showing.
        switch (mRequestCode) {
            case DIALOG_REQUEST_CODE_CANCEL_SERVICE_CONFIRM:
                if (mRequestCodeResult == Dialog.BUTTON_POSITIVE) {
                    setToolbarTitle(R.string.setting_payment_cancel_contract_service_title);
                    showFragment(R.id.container, SettingCancelContractServiceReconfirmFragment.newInstance(), true);
                }
                break;
            case DIALOG_REQUEST_CODE_CANCEL_DEVICE_CONFIRM:
                if (mRequestCodeResult == Dialog.BUTTON_POSITIVE) {
                    setToolbarTitle(R.string.setting_payment_cancel_contract_device_reconfirm_title);
                    showFragment(R.id.container, SettingCancelContractDeviceReconfirmFragment.newInstance(), true);
                }
                break;
            case DIALOG_REQUEST_CODE_CANCEL_UNPAID_CONFIRM:
                // The positive button opens SettingCardInfoActivity while this screen stays open
                // underneath.
                if (mRequestCodeResult == Dialog.BUTTON_POSITIVE) {
                    transitToActivity(SettingCardInfoActivity.class, null);
                }
                break;
            case DIALOG_REQUEST_CODE_CANCEL_DEVICE_FINISH:
                // The button result is not checked. With 3 devices loaded, 2 remain, so the list
                // is popped and fetched again; with 1 device, 0 remain and the settings screen is
                // reopened with the refresh flag.
                int finalDeviceCount = mDeviceCount - 1;
                if (finalDeviceCount == 0) {
                    // transit to setting page
                    Bundle bundle = new Bundle();
                    // SettingActivity reloads account info when an intent carrying this key
                    // reaches its onNewIntent.
                    bundle.putBoolean(SettingActivity.BUNDLE_PARAM_KEY_REFRESH_MENU, true);
                    transitToActivity(SettingActivity.class, bundle);
                    this.finish();
                } else {
                    // Keeping the decremented count lets a further cancellation compute the
                    // remainder even before the refreshed list arrives and onLoadDeviceList
                    // overwrites it.
                    mDeviceCount = finalDeviceCount;
                    // return to the contract list page, and refresh
                    setToolbarTitle(R.string.setting_payment_cancel_contract_title);
                    getSupportFragmentManager().popBackStack(null, 0);
                    mPresenter.fetchDirectDeviceList();
                }
                break;
            case DIALOG_REQUEST_CODE_CANCEL_SERVICE_FINISH:
                // A service cancellation always ends the flow by reopening the settings screen
                // with the refresh flag and closing this one.
                Bundle bundle = new Bundle();
                bundle.putBoolean(SettingActivity.BUNDLE_PARAM_KEY_REFRESH_MENU, true);
                transitToActivity(SettingActivity.class, bundle);
                this.finish();
                break;
        }
    }

    /**
     * Pairs the password from the reconfirm fragment with the device saved in
     * transitToCancelDeviceReconfirm.
     */
    @Override
    public void cancelContractDevice(String password) {
        // cancel contract device
        mPresenter.cancelContractDevice(mSelectedDeviceId, password);
    }

    @Override
    public void cancelContractService(String password) {
        mPresenter.cancelContractService(password);
    }
}
