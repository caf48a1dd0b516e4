/*
 * Shows an announcement page in a web view. The URL comes from the launch intent or a later one,
 * the presenter is asked for the content, and onAnnounceContent then loads the stored URL rather
 * than the returned content. When a page finishes loading, the presenter marks the announcement as
 * read and clears the existing-announcement flag. Back steps through the web history before
 * leaving and clears the cache on exit.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.presenter.AnnouncePresenter;
import jp.co.ralbevex.amuelink.view.AnnounceContract;

public class SettingAnnouncementActivity extends BaseConsentActivity implements AnnounceContract.View {

    public static final String BUNDLE_PARAM_KEY_WEB_URL = "bundle_param_key_web_url";

    private AnnouncePresenter mPresenter;
    /**
     * Kept as a field because onAnnounceContent loads this value, not its argument. A later intent
     * without the key leaves the previous URL in place.
     */
    private String mAnnounceUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.announce_title);
        setNavigationIcon(R.drawable.ic_back);
        mPresenter = new AnnouncePresenter(this, this);
        Bundle bundle =getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(BUNDLE_PARAM_KEY_WEB_URL)) {
                mAnnounceUrl = bundle.getString(BUNDLE_PARAM_KEY_WEB_URL, null);
            }
        }
        openUrl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_announcement;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey(BUNDLE_PARAM_KEY_WEB_URL)) {
                mAnnounceUrl = bundle.getString(BUNDLE_PARAM_KEY_WEB_URL, null);
            }
        }
        openUrl();
    }

    @Override
    public void setPresenter(AnnounceContract.Presenter presenter) {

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
    public void onAnnounceContent(String content) {
        // The content argument is ignored; the stored URL is loaded once the presenter answers.
        loadUrl(mAnnounceUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.d("onPageFinished");
        if (mPresenter != null) {
            mPresenter.updateAnnounceReadCheck();
            mPresenter.setExistsAnnounce(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's own history. Only at its first page is the cache
        // cleared, disk files included, and the default back handling run.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            mWebView.clearCache(true);
            super.onBackPressed();
        }
    }

    private void openUrl() {
        // An empty or missing URL is only logged, so nothing is requested and the web view is left
        // as it was.
        if (TextUtils.isEmpty(mAnnounceUrl)) {
            Logger.e("request url is null");
        } else {
            mPresenter.requestAnnounceContent(mAnnounceUrl);
        }
    }
}
