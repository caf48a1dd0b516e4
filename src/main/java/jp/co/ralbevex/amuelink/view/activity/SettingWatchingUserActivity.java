/*
 * Runs the watching-user settings flow across three pages in one container: the user list, a
 * QR-code scanner that registers a new user, and a completion page. The presenter loads, deletes
 * and registers users and reports back through the contract methods, while fragments report taps
 * through their listener interfaces. mCurrentPage records the visible page and drives toolbar
 * setup, back handling and dialog routing. The add menu item is recomputed from the loaded user
 * count each time the menu is invalidated.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import jp.co.ralbevex.amuelink.GpsApplication;
import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.presenter.SettingWatchingUserPresenter;
import jp.co.ralbevex.amuelink.utils.DialogUtil;
import jp.co.ralbevex.amuelink.view.SettingWatchingUserContract;
import jp.co.ralbevex.amuelink.view.fragment.BaseDialogFragment;
import jp.co.ralbevex.amuelink.view.fragment.QRCodeDetectionFragment;
import jp.co.ralbevex.amuelink.view.fragment.SettingWatchingUserFinishFragment;
import jp.co.ralbevex.amuelink.view.fragment.SettingWatchingUserFragment;

public class SettingWatchingUserActivity extends BaseActivity
        implements SettingWatchingUserContract.View,
        SettingWatchingUserFragment.OnWatchingUserSettingsListener,
        QRCodeDetectionFragment.OnQRCodeDetectionListener,
        SettingWatchingUserFinishFragment.OnWatchingUserSettingsFinshListener {

    /**
     * Request code of the add-user explanation dialog; confirming that dialog opens the scanner.
     */
    private static final int DIALOG_REQUEST_CODE_SETTING_WATCHING_USER = 100;
    /**
     * At this count the add item is disabled. For example, 5 users give 5 >= 5 and a disabled
     * icon, while 4 users leave it enabled.
     */
    private static final int MAX_WATCHING_USER_COUNT = 5;

    private MenuItem mAddMenuItem;
    private boolean mAddMenuItemVisible = true;
    /**
     * Taken from the last registration result and passed to the completion page when it is built.
     */
    private boolean continueToRegisterEnable;
    /**
     * Set when registration succeeds after fragment state was saved, so the completion page is
     * shown on the next onStart instead.
     */
    private boolean transitToFinishPageNeeded;
    private boolean mAddMenuItemEnable = true;

    private SettingWatchingUserPresenter mPresenter;
    private Page mCurrentPage = Page.MAIN;
    /**
     * Set from the size of the last loaded list and read only when the menu is prepared.
     */
    private int mWatchUserCount = 0;//見守りユーザ数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_watching_user);
        setToolbarTitle(R.string.setting_watching_user_title);
        setNavigationIcon(R.drawable.ic_back);
        // onCreate places no fragment; the list fragment first appears when the presenter reports
        // a loaded list through onLoadWatchingUser.
        mPresenter = new SettingWatchingUserPresenter(this, this);
     }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting_watching_user, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The item is looked up again on each prepare. Its visibility follows the current page and
        // its enabled state follows the user count.
        mAddMenuItem = menu.findItem(R.id.action_add_watching_user);
        if (mWatchUserCount >= MAX_WATCHING_USER_COUNT) {
            mAddMenuItem.setIcon(R.drawable.ic_add_disable);
            mAddMenuItemEnable = false;
        } else {
            mAddMenuItem.setIcon(R.drawable.ic_add);
            mAddMenuItemEnable = true;
        }
        mAddMenuItem.setVisible(mAddMenuItemVisible);
        mAddMenuItem.setEnabled(mAddMenuItemEnable);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add_watching_user) {
            GpsApplication.mFirebaseAnalytics.logEvent("addWatcherBtn", null);
            addWatchingUser();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Toolbar navigation and the system back key share one path, so both leave the scanner and
     * completion pages the same way.
     */
    @Override
    public void onNavigationClick() {
        handleBackEvent();
    }

    @Override
    public void onBackPressed() {
        handleBackEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (transitToFinishPageNeeded) {
            // Cleared before the transition so a deferred registration shows the completion page
            // only once.
            transitToFinishPageNeeded = false;
            transitToFinish();
        }
    }

    @Override
    public void setPresenter(SettingWatchingUserContract.Presenter presenter) {
        presenter.start();
    }

    @Override
    public void onError(Exception e) {
        handleError(e);
    }

    @Override
    public void onServerError(int resultCode, String errorMessage) {
        handleServerError(resultCode, errorMessage);
    }

    @Override
    public void deleteWatchingUser(int position) {
        GpsApplication.mFirebaseAnalytics.logEvent("deleteWatcherBtn", null);
        mPresenter.deleteWatchingUser(position);
    }

    @Override
    public void onQRCodeDetectionError() {
        // A failed scan leaves the scanner exactly as a back press would.
        handleBackEvent();
    }

    @Override
    public void onQRCodeDetectionSuccess(String qrCode) {
        mPresenter.registerWatchingUser(qrCode);
    }
    @Override
    public void onLoadWatchingUser(List<AccountData> watchingUserList) {
        // The list fragment is placed anew on every load, including after a delete and when
        // returning from another page.
        showFragment(R.id.container, SettingWatchingUserFragment.newInstance(), false);
        mWatchUserCount = watchingUserList.size();
        // Triggers onPrepareOptionsMenu so the add item reflects the new count.
        invalidateOptionsMenu();
    }

    @Override
    public void onDeleteSuccess() {
        // Reloads after a delete so both the list and the count are refreshed.
        mPresenter.requestWatchingUserList();
    }

    @Override
    public void onRegisterSuccess(boolean status) {
        this.continueToRegisterEnable = status;
        // While state is already saved, the page change is postponed to onStart instead of running
        // now.
        if (!getSupportFragmentManager().isStateSaved()) {
            transitToFinish();
        } else {
            Logger.d("FragmentManager's state has already been saved");
            transitToFinishPageNeeded = true;
        }
    }

    @Override
    public void doContinueToRegister() {
        // popBackStack with a null name pops only the top entry, here the completion page, before
        // the scanner is pushed again.
        getSupportFragmentManager().popBackStack(null, 0);
        transitToQRCode();
    }

    @Override
    public void transitToMain() {
        transitToActivity(MainActivity.class,null);
        finish();
    }

    /**
     * 画面遷移ページ
     */
    private enum Page {

        MAIN,               //見守りユーザ設定画面
        QR_CODE,            //QRコード読み取り画面
        FINISH              //認証完了画面

    }

    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment fragment, int requestCode, int resultCode) {
        super.onAlertDialogSucceeded(fragment, requestCode, resultCode);
        // An error dialog on the scanner page restarts detection so scanning resumes. The cast
        // relies on the scanner being the container's fragment on that page.
        if (mCurrentPage == Page.QR_CODE && requestCode == DialogUtil.RequestCode.REQUEST_ERROR.ordinal()) {
            QRCodeDetectionFragment qrCodeDetectionFragment = (QRCodeDetectionFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if (qrCodeDetectionFragment != null) {
                qrCodeDetectionFragment.restartDetection();
            }
        }
        // Confirming the add-user explanation dialog moves on to the scanner.
        if (requestCode == DIALOG_REQUEST_CODE_SETTING_WATCHING_USER) {
            transitToQRCode();
        }
    }

    private void transitToQRCode() {
        doToolbarConfig(Page.QR_CODE);
        showFragment(R.id.container, QRCodeDetectionFragment.newInstance(true), true);
    }

    private void handleBackEvent() {
        // With no back-stack entries the list page is the only one, so the activity closes.
        // Otherwise only the scanner and completion pages react: they restore the list toolbar,
        // reload users and pop the top entry. On MAIN with entries present, nothing happens.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (mCurrentPage == Page.QR_CODE || mCurrentPage == Page.FINISH) {
                doToolbarConfig(Page.MAIN);
                mPresenter.requestWatchingUserList();
                getSupportFragmentManager().popBackStack(null, 0);
            }
        } else {
            finish();

        }
    }

    private void showAddMenu() {
        mAddMenuItemVisible = true;
        invalidateOptionsMenu();
    }

    private void hiddenAddMenu() {
        mAddMenuItemVisible = false;
        invalidateOptionsMenu();
    }

    /**
     * Sets the title, icon and add-item visibility for the page, then records it as current.
     * FINISH keeps whatever navigation icon was set before.
     */
    private void doToolbarConfig(Page pageId) {
        switch (pageId) {
            case MAIN:
                setToolbarTitle(R.string.setting_watching_user_title);
                setNavigationIcon(R.drawable.ic_back);
                showAddMenu();
                break;
            case QR_CODE:
                setToolbarTitle(R.string.setting_watching_user_qrcode_title);
                setNavigationIcon(R.drawable.ic_back);
                hiddenAddMenu();
                break;
            case FINISH:
                setToolbarTitle(R.string.setting_watchin_user_check_title);
                hiddenAddMenu();
                break;
            default:
                break;
        }
        mCurrentPage = pageId;
    }

    private void transitToFinish(){
        // Pops the top entry, normally the scanner, so the completion page replaces it instead of
        // stacking on it.
        getSupportFragmentManager().popBackStack(null, 0);
        doToolbarConfig(Page.FINISH);
        showFragment(R.id.container, SettingWatchingUserFinishFragment.newInstance(continueToRegisterEnable), true);
    }

    @Override
    public void onLocationIsGranted() {
    }

    @Override
    public <T> void onServerSuccess(T data) {
    }

    private void addWatchingUser() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_setting_watching_user, null);
        TextView textView = (TextView) view.findViewById(R.id.setting_watching_user_dialog_message);
        // Lets a long dialog message scroll inside its TextView.
        textView.setMovementMethod(new ScrollingMovementMethod());
        // Confirmation comes back through onAlertDialogSucceeded with this request code.
        mDialogHelper.showCustomViewDialog(0, view, DIALOG_REQUEST_CODE_SETTING_WATCHING_USER, false);
    }
}
