/*
 * Hosts a card registration web page in a WebView and turns messages from that page into
 * navigation calls on the host's OnCardRegisterListener. A non-cancelable progress dialog is shown
 * before loading. It stays up until the page calls invokeNativeCommand with "0", which also makes
 * the WebView visible. Main-frame load or HTTP errors send the user to the temporary finish
 * screen, while subresource errors are only logged. The dialog is also dismissed in onDestroyView.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.log.Logger;

public class DirectDeviceRegisterCardRegisterFragment extends BaseFragment {
    /**
     * Page scripts reach JavaScriptInterface under this name, as
     * nativeHandlers.invokeNativeCommand(...).
     */
    private static final String INTERFACE_NAME = "nativeHandlers";

    private WebView mWebView;

    /**
     * Static, so showProgressDialog and hiddenProgressDialog act on one dialog shared by every
     * instance of this fragment.
     */
    private static ProgressDialogFragment mProgressDialog;

    public static DirectDeviceRegisterCardRegisterFragment newInstance() {
        return new DirectDeviceRegisterCardRegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_direct_device_register_card_register, container, false);

        mWebView = (WebView) view.findViewById(R.id.webview);
        initWebView();

        // The dialog goes up before the load starts; only the page's "0" command or onDestroyView
        // dismisses it.
        showProgressDialog();
        loadUrl("https://card.service.example/card_register.html");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hiddenProgressDialog();
    }

    /**
     * initialize WebView
     */
    protected void initWebView() {
        final WebSettings webSettings = mWebView.getSettings();
        // The page talks to this screen only through scripts calling the interface registered
        // below, which requires JavaScript to be enabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new CustomViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.addJavascriptInterface(new JavaScriptInterface(), INTERFACE_NAME);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * load a web page
     *
     * @param url Page's url
     */
    public void loadUrl(String url) {
        // Does nothing when the WebView has not been set up or the URL is null or empty.
        if (mWebView == null || TextUtils.isEmpty(url)) {
            return;
        }

        mWebView.loadUrl(url);
    }

    private void showProgressDialog() {
        ProgressDialogFragment.Builder builder = new ProgressDialogFragment.Builder(this);
        builder.setCancelable(false);
        mProgressDialog = (ProgressDialogFragment) builder.show();
    }

    private void hiddenProgressDialog() {
        // Checking for null and then clearing the field makes a second call a no-op, for example
        // "0" followed later by onDestroyView.
        if (mProgressDialog == null) return;
        mProgressDialog.dismiss();
        mProgressDialog = null;
    }

    /**
     * backToTemporaryFinishScreen when base page is load failed.
     */
    private void backToTemporaryFinishWhenBaseHtmlLoadFailed() {
        Callback callback = (Callback) getCallback();
        // With no host callback, a failed page load leaves the user on this screen.
        if (callback == null) return;
        ((OnCardRegisterListener) callback).backToTemporaryFinishScreen();
    }

    private class CustomViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger.e("Failed to open page: " + error.getDescription() + ", " + request.getUrl().toString());
            // Only a failure of the top-level page leaves the screen; a failing image or script is
            // just logged.
            if (request.isForMainFrame()) {
                backToTemporaryFinishWhenBaseHtmlLoadFailed();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            String errorStatus = errorResponse.getReasonPhrase();
            Uri errorUri = request.getUrl();
            Logger.e("Failed to open page: " + errorStatus + ", " + errorUri.toString());
            // HTTP error statuses follow the same rule: main frame leaves, subresources are only
            // logged.
            if (request.isForMainFrame()) {
                backToTemporaryFinishWhenBaseHtmlLoadFailed();
            }
        }
    }

    private class JavaScriptInterface {
        /**
         * WebView calls this from a background thread, not the UI thread, so all view and host
         * work is moved onto the UI thread.
         */
        @JavascriptInterface
        public void invokeNativeCommand (final String cardID) {
            // Null or empty values from the page are ignored.
            if (TextUtils.isEmpty(cardID)) return;

            mActivity.runOnUiThread(() -> {
                // page loaded, show it
                if (cardID.equals("0")) {
                    hiddenProgressDialog();
                    mWebView.setVisibility(View.VISIBLE);
                    return;
                }

                // "0" is handled before this check, so the page can still be revealed when no host
                // callback is available.
                Callback callback = (Callback) getCallback();
                if (callback == null) return;

                // "1" and "2" are control codes; any other non-empty value is taken as the card ID
                // and passed to registerFirstDirectDevice.
                if (cardID.equals("1")) {
                    ((OnCardRegisterListener)callback).backToTemporaryFinishScreen();
                    return;
                }

                if (cardID.equals("2")) {
                    ((OnCardRegisterListener)callback).backToPreScreen();
                    return;
                }

                ((OnCardRegisterListener)callback).registerFirstDirectDevice(cardID);
            });
        }
    }

    /**
     * The host must implement this; invokeNativeCommand and the error handlers cast the callback
     * to it.
     */
    public interface OnCardRegisterListener extends Callback {

        /**
         * go back to pre screen
         */
        void backToPreScreen();

        /**
         * temporary finish register screen
         */
        void backToTemporaryFinishScreen();

        /**
         * register first direct device
         *
         * @param cardId card id
         */
        void registerFirstDirectDevice(final String cardId);
    }
}
