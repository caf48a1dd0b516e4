/*
 * Loads a card registration web page in a WebView with JavaScript, DOM storage and a native
 * bridge, behind a non-cancelable progress dialog. The page drives the flow through
 * invokeNativeCommand: "0" removes the dialog and shows the WebView, while "1" and "2" send the
 * user back with cardChanged true or false. Any other text goes to updateCard as card data. A
 * failed load of the main document also sends the user back with true, and every outcome reaches
 * the host through OnCardRegisterListener.
 */
package jp.co.ralbevex.amuelink.view.fragment;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.ralbevex.amuelink.R;

public class SettingCardInfoUpdateFragment extends BaseFragment {

    public static final String FRAGMENT_NAME_CARD_UPDATE = "cardUpdate";

    private WebView mWebView;
    private static final String INTERFACE_NAME = "nativeHandlers";
    /**
     * Static, so one dialog reference is shared by every instance of this fragment; it is cleared
     * when dismissed.
     */
    private static ProgressDialogFragment mProgressDialog;

    public static SettingCardInfoUpdateFragment newInstance() {
        return new SettingCardInfoUpdateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_info_update, container, false);
        mWebView = (WebView) view.findViewById(R.id.webview);

        initWebView();

        // The dialog is shown before loading and stays until the page sends "0" or the view is
        // destroyed.
        showProgressDialog();
        loadUrl("https://card.provider.example/card_register.html");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the dialog from staying on screen after the WebView is gone.
        hiddenProgressDialog();
    }

    protected void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new CustomViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        // The page reaches this object as nativeHandlers, and only its @JavascriptInterface
        // methods are callable from script.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), INTERFACE_NAME);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

    }

    public void loadUrl(String url) {
        // Does nothing before the WebView exists or for an empty URL.
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    private void showProgressDialog() {
        ProgressDialogFragment.Builder builder = new ProgressDialogFragment.Builder(this);
        builder.setCancelable(false);
        mProgressDialog = (ProgressDialogFragment) builder.show();
    }

    private void hiddenProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void backToPreScreenWhenBaseHtmlLoadFailed() {
        // Main-frame load failures report cardChanged as true, the same as command "1".
        Callback callback = getCallback();
        if (callback == null) {
            return;
        }
        ((OnCardRegisterListener) callback).backToPreScreen(true);
    }

    private class CustomViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error) {
            super.onReceivedHttpError(view, request, error);
            // Errors on images, scripts and other subresources are ignored; only the main document
            // sends the user back.
            if (request.isForMainFrame()) {
                backToPreScreenWhenBaseHtmlLoadFailed();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A network failure of the main page also sends the user back.
            if (request.isForMainFrame()) {
                backToPreScreenWhenBaseHtmlLoadFailed();
            }
        }
    }

    private class JavaScriptInterface {

        @JavascriptInterface
        public void invokeNativeCommand(final String strCommand) {
            if (TextUtils.isEmpty(strCommand)) {
                return;
            }
            // Bridge methods run on a WebView background thread, so dialog, view and callback work
            // is posted to the UI thread.
            mActivity.runOnUiThread(() -> {
                if (strCommand.equals("0")) {
                    hiddenProgressDialog();
                    mWebView.setVisibility(View.VISIBLE);
                } else {
                    Callback callback = getCallback();
                    if (callback == null) {
                        return;
                    }
                    // For example, "2" calls backToPreScreen(false), while a string such as "abc"
                    // is passed whole to updateCard.
                    if (strCommand.equals("1")) {
                        ((OnCardRegisterListener) callback).backToPreScreen(true);
                    } else if (strCommand.equals("2")){
                        ((OnCardRegisterListener) callback).backToPreScreen(false);
                    } else {
                        ((OnCardRegisterListener) callback).updateCard(strCommand);
                    }
                }
            });
        }
    }

    public interface OnCardRegisterListener extends Callback {
        void backToPreScreen(boolean cardChanged);

        void updateCard(String cardData);
    }
}
