/*
 * Startup screen: it starts timing app startup, announces loading for screen readers and hands off
 * to a presenter that picks the next page. onNextPage opens the terms, login, main or
 * device-registration activity and then finishes the splash in every case. For the main page, a
 * detected app-version upgrade diverts to the operation tutorial and cancels the startup timing.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.os.Bundle;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.presenter.SplashPresenter;
import jp.co.ralbevex.amuelink.utils.PerformanceUtil;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;
import jp.co.ralbevex.amuelink.view.SplashContract;

/**
 * スプラッシュ画面のActivity
 */
public class SplashActivity extends BaseActivity implements SplashContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished this activity; the rest is skipped then, so
        // no layout, timing or presenter starts.
        if (isFinishing()) {
            Logger.d("[notification] Splash Activity is finishing. Ignore the following process");
            return;
        }

        setContentView(R.layout.activity_splash);

        // 計測開始
        PerformanceUtil.getInstance().startRecordStartUpTime();

        //TalkBackを利用している場合に音声読み上げをする
        readAnyContentWithTalkBack(R.string.splash_talkback_loading);

        // No reference to the presenter is kept; this activity only reacts through the contract
        // callbacks.
        new SplashPresenter(this,this);
    }

    @Override
    protected boolean isToolbar() {
        return false;
    }

    @Override
    public void setPresenter(SplashContract.Presenter presenter) {
        presenter.start();
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onServerError(int resultCode, String errorMesage) {

    }

    @Override
    public void onNextPage(SplashContract.NextPage nextPage, Bundle bundle) {
        // Evaluated before the switch, so the stored version code is updated whatever page comes
        // next, not only for MAIN.
        boolean isAppVersionUpgrade = isAppVersionUpgrade();
        switch (nextPage) {
            case TERMS:
                transitToActivity(TermsActivity.class,bundle);
                break;
            case LOGIN:
                transitToActivity(LoginActivity.class,bundle);
                break;
            case MAIN:
                if (isAppVersionUpgrade) {
                    //バージョンアップ時は操作チュートリアルを表示する
                    PerformanceUtil.getInstance().cancelRecordStartUpTime();
                    transitToActivity(OperationTutorialActivity.class,bundle);
                } else {
                    transitToActivity(MainActivity.class,bundle);
                }
                break;
            case DEVICE_REGISTER:
                transitToActivity(DeviceRegisterActivity.class,bundle);
                break;
            default:
                // do nothing
                break;
        }

        // Runs for every case, including the default one that opens nothing, so back never returns
        // to the splash.
        finish();
    }

    @Override
    public <T> void onServerSuccess(T data) {

    }

    /**
     * 起動したアプリバージョンが前回保存したアプリバージョンより新しいかチェックします。
     * 保存したアプリバージョンが０の場合も、新しいバージョンとして保存処理を行います。
     * @return true -> 新しいバージョンが起動された場合
     */
    private boolean isAppVersionUpgrade(){
        // Tracing the branches: a stored 0 returns true and saves; a stored 29 against 30 returns
        // true and saves; a stored 30 or more returns false and saves nothing.
        boolean isNewVersionUpgrade = true;
        int lastAppVersion = SettingsUtil.getAppVersionCode(this);
        Logger.d("last version code:" + lastAppVersion);
        int appVersion = 30;
        Logger.d("current version code:" + appVersion);
        if (lastAppVersion == 0) {
            //途中バージョンからのアップデート用
            Logger.d("v1.0.13バージョン");
            SettingsUtil.setAppVersionCode(this);
        } else if (appVersion > lastAppVersion) {
            Logger.d("version upgrade");
            SettingsUtil.setAppVersionCode(this);
        } else {
            isNewVersionUpgrade = false;
        }
        return isNewVersionUpgrade;
    }
}
