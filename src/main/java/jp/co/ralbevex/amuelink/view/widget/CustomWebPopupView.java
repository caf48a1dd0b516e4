package jp.co.ralbevex.amuelink.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import jp.co.ralbevex.amuelink.R;

/**
 * Popup showing the notice page of the given URL in a WebView, with a close button. The WebView is
 * destroyed when the popup closes.
 */
public class CustomWebPopupView extends PopupWindow {

    private Context mContext;

    private WebView mWebView;

    public CustomWebPopupView(Context context, String url) {
        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.view_custom_web_popup, null);
        mWebView = view.findViewById(R.id.web_popup);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Links open inside the popup instead of handing over to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);

        view.findViewById(R.id.btn_web_popup_close).setOnClickListener(v -> dismiss());

        setContentView(view);
        setOnDismissListener(() -> mWebView.destroy());

        initDefaultSetting();
    }

    /**
     * ポップアップの初期設定
     */
    private void initDefaultSetting() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(
                mContext.getResources().getColor(R.color.view_custom_popup_background)));
    }
}
