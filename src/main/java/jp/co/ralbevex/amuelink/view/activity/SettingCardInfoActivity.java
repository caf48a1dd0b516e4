/*
 * Hosts a saved payment card's info screen and a card update screen in one container, with the
 * update screen stacked on top. When the user asks to register, the update screen is added; its
 * token goes to the presenter, and a confirmed update leads to a payment status check. The flow
 * either returns to the info screen and fetches card info again, or runs the presenter's overdue
 * payment step first. The isUpdateCardCompleted flag links the update callbacks to the error
 * dialog handler, and all back navigation goes through handleBackEvent.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.presenter.SettingCardInfoPresenter;
import jp.co.ralbevex.amuelink.utils.DialogUtil;
import jp.co.ralbevex.amuelink.view.SettingCardInfoContract;
import jp.co.ralbevex.amuelink.view.fragment.BaseDialogFragment;
import jp.co.ralbevex.amuelink.view.fragment.BasePreferenceFragment;
import jp.co.ralbevex.amuelink.view.fragment.SettingCardInfoFragment;
import jp.co.ralbevex.amuelink.view.fragment.SettingCardInfoUpdateFragment;

/**
 * Setting payment.
 * <p>
 * This is the set activity of payment.
 */
public class SettingCardInfoActivity extends BaseActivity
        implements SettingCardInfoContract.View,
        SettingCardInfoFragment.OnCardInfoListener,
        SettingCardInfoUpdateFragment.OnCardRegisterListener {


    /**
     * Created in onCreate after the first fragment is shown; every presenter call below relies on
     * onCreate having run.
     */
    private SettingCardInfoPresenter mPresenter;

    /**
     * True only between a confirmed card update and either the next update attempt or an error
     * dialog that triggers a refetch; tells the dialog handler whether the shown card info is
     * stale.
     */
    private boolean isUpdateCardCompleted;

    /* Life cycle */

    /**
     * Creates the instance of the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_card_info);

        setToolbarTitle(R.string.setting_payment_card_info_title);
        setNavigationIcon(R.drawable.ic_back);
        // The info fragment is the root screen and is not on the back stack, so handleBackEvent
        // finishes the activity while it is showing.
        showFragment(R.id.container, SettingCardInfoFragment.newInstance(), false);

        mPresenter = new SettingCardInfoPresenter(this, this);
    }

    /* OverrideFuction */
    @Override
    public void onNavigationClick() {
        handleBackEvent();
    }

    @Override
    public void onBackPressed() {
        handleBackEvent();
    }

    /* Implements SettingCardInfoContract.View */

    /**
     * Sets up presenter.
     *
     * @param presenter presenter
     */
    @Override
    public void setPresenter(SettingCardInfoContract.Presenter presenter) {
        presenter.start();
    }

    /**
     * Handle app error here.
     *
     * @param e {@link Exception} Exception Object
     */
    @Override
    public void onError(Exception e) {
        handleError(e);
    }

    /**
     * Handle success callback from the Server.
     */
    @Override
    public <T> void onServerSuccess(T t) {

    }

    /**
     * Handle failure callback from the Server.
     *
     * @param errorCode  Error Code
     * @param httpStatus Http status
     */
    @Override
    public void onServerError(int errorCode, String httpStatus) {
        handleServerError(errorCode, httpStatus);
    }

    /**
     * Handles the click event for alertDialog.
     */
    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment baseDialogFragment, int rCode, int resultCode) {
        // Only the positive button of an error dialog raised while the update screen is on top
        // leaves that screen; if the card was already updated before the error, card info is
        // fetched again so the info screen shows the new card.
        super.onAlertDialogSucceeded(baseDialogFragment, rCode, resultCode);
        if (rCode == DialogUtil.RequestCode.REQUEST_ERROR.ordinal()) {
            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof SettingCardInfoUpdateFragment) {
                    handleBackEvent();
                    if (isUpdateCardCompleted) {
                        isUpdateCardCompleted = false;
                        mPresenter.fetchCardInfo();
                    }
                }
            }
        }
    }

    /**
     * Callback of fetch card info.
     *
     * @param number
     * @param expiration
     */
    @Override
    public void onFetchCardInfoCompleted(String number, String expiration) {
        // Results that arrive after the info screen is covered or gone are dropped, because only a
        // SettingCardInfoFragment in the container receives them.
        BasePreferenceFragment fragment = (BasePreferenceFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof SettingCardInfoFragment) {
            ((SettingCardInfoFragment) fragment).initCardInfo(number, expiration);
        }
    }

    /**
     * Transit to card register screen.
     */
    @Override
    public void transitToCardRegister() {
        // Added with a back-stack entry tagged "cardUpdate" above the info fragment, so one
        // handleBackEvent returns to the info screen.
        addFragment(R.id.container, SettingCardInfoUpdateFragment.newInstance(), true, "cardUpdate");
        setToolbarTitle(R.string.setting_payment_card_change_title);

    }

    /**
     * Backs to previous screen.
     *
     * @param needToShowError need to show error
     */
    @Override
    public void backToPreScreen(boolean needToShowError) {
        // Pops the update screen before showing the dialog, so onAlertDialogSucceeded no longer
        // finds the update fragment when that dialog's button is pressed.
        handleBackEvent();
        if (needToShowError) {
            showErrorDialog(0, R.string.device_error_connection_payment_failed, DialogUtil.RequestCode.REQUEST_ERROR.ordinal());
        }
    }

    /**
     * Update card.
     *
     * @param token
     */
    @Override
    public void updateCard(String token) {
        // Cleared first so a true value left by an earlier attempt cannot cause a refetch if this
        // attempt fails.
        isUpdateCardCompleted = false;
        mPresenter.updateCard(token);
    }

    /**
     * Callback of update card.
     */
    @Override
    public void onUpdateCardCompleted() {
        isUpdateCardCompleted = true;
        // A confirmed update continues into a payment status check, and the card info refresh
        // waits for its result.
        mPresenter.fetchPaymentStatus();
    }

    /**
     * Callback of fetch payment status.
     *
     * @param status
     */
    @Override
    public void onFetchPaymentStatusCompleted(int status) {
        // Status 1 routes through the presenter's overdue payment step, whose result arrives in
        // onPaymentCompleted; any other status returns to the info screen and refreshes the card.
        if (status == 1) {
            mPresenter.paymentOverdue();
        } else {
            handleBackEvent();
            mPresenter.fetchCardInfo();
        }
    }

    /**
     * Callback of payment completed.
     *
     * @param isPaymentSuccessful
     */
    @Override
    public void onPaymentCompleted(boolean isPaymentSuccessful) {
        if (isPaymentSuccessful) {
            handleBackEvent();
            mPresenter.fetchCardInfo();
        } else {
            // A failed payment leaves settings for MainActivity and ends this activity instead of
            // returning to the info screen.
            transitToActivity(MainActivity.class, null);
            finish();
        }
    }

    /**
     * With the update screen stacked (count 1) it pops and restores the info title changed in
     * transitToCardRegister; with count 0 the info screen is showing and the activity finishes.
     */
    private void handleBackEvent() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0){
            fragmentManager.popBackStack();
            setToolbarTitle(R.string.setting_payment_card_info_title);
        } else {
            finish();
        }
    }

}
