/*
 * Base screen that shows web content in a WebView. onCreate inflates getLayoutId, finds
 * R.id.webview and configures it in initWebView; subclasses then call loadUrl. The inner
 * ViewClient forwards page-start, page-finish and navigation events to overridable methods, and
 * serves URLs under BASE_ASSETS_URL from the app's bundled assets. Pages call back through a
 * JavaScript object whose calls land in onReceiveCommand, which does nothing here.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebViewAssetLoader;

import jp.co.ralbevex.amuelink.R;

public class BaseConsentActivity extends BaseActivity {

    private static final String INTERFACE_NAME = "nativeHandlers";

    protected static final String BASE_ASSETS_URL = "https://appassets.androidplatform.net/assets/";

    private WebViewAssetLoader mAssetLoader;

    protected WebView mWebView;

    /**
     * Exposed to page scripts as window.nativeHandlers, so a page calls
     * nativeHandlers.invokeNativeCommand(text). WebView runs such calls on a background thread
     * rather than the UI thread, so an onReceiveCommand override that touches views has to switch
     * threads.
     */
    protected class JavaScriptInterface {
        @JavascriptInterface
        public void invokeNativeCommand(String parameter) {
            onReceiveCommand(parameter);
        }
    }

    public void onReceiveCommand(String command) {
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    protected void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUserAgentString("userAgent");
        mWebView.setWebViewClient(new ViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.addJavascriptInterface(new JavaScriptInterface(), INTERFACE_NAME);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The loader maps requests whose path starts with /assets/, on the host that
        // BASE_ASSETS_URL uses, to files in the app's assets folder. shouldInterceptRequest relies
        // on it, so initWebView must run before the first page loads.
        mAssetLoader = new WebViewAssetLoader.Builder().addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(this)).build();

    }

    protected void loadUrl(String url) {
        // Calls made before onCreate has set mWebView are ignored, as are null or empty URLs.
        if (mWebView == null || TextUtils.isEmpty(url)) {
            return;
        }
        mWebView.loadUrl(url);
    }

    protected class ViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            super.onPageStarted(webView, str, bitmap);
            BaseConsentActivity.this.onPageStarted(webView, str, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            super.onPageFinished(webView, str);
            BaseConsentActivity.this.onPageFinished(webView, str);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
            return onShouldOverrideUrlLoading(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            return onShouldOverrideUrlLoading(webView, webResourceRequest);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Only asset URLs go to the loader; if the loader has no match it returns null, and
            // the WebView then loads the request itself.
            if (request.getUrl().toString().startsWith(BASE_ASSETS_URL)) {
                return mAssetLoader.shouldInterceptRequest(request.getUrl());
            }

            return super.shouldInterceptRequest(view, request);
        }
    }

    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
    }

    public void onPageFinished(WebView webView, String str) {
    }

    /**
     * Every link the page follows is handed to openBrowser, and returning true stops the WebView
     * from navigating. The WebView therefore only ever shows what loadUrl gave it. The string
     * overload below behaves the same way.
     */
    public boolean onShouldOverrideUrlLoading(WebView webVeiw, WebResourceRequest webResourceRequest) {
        openBrowser(webVeiw.getContext(), webResourceRequest.getUrl().toString());
        return true;
    }

    public boolean onShouldOverrideUrlLoading(WebView webView, final String url) {
        openBrowser(webView.getContext(), url);
        return true;
    }

    protected int getLayoutId() {
        return R.layout.activity_consent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        WebView webView = findViewById(R.id.webview);
        // A layout returned by an overriding getLayoutId must still contain R.id.webview, or
        // creation fails here.
        if (webView == null) {
            throw new IllegalArgumentException("WebView is not included in the layout");
        }
        mWebView = webView;

        initWebView();
    }
}
