/*
 * Consent screen that shows two descriptions whose HTML links open fixed addresses in a browser.
 * It asks at most once for notification permission. The confirm button records consent, opens the
 * login screen and finishes this one. getClickableSpan swaps each link in a string resource for a
 * handler that opens the address at the same position in a given array.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;

/**
 * 利用許諾合意画面のActivity
 */
public class TermsActivity extends BaseActivity {

    /**
     * Request code sent with the notification permission request.
     */
    public static final int PERMISSION_REQUEST_CODE_NOTIFICATION = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        // accessiblity
        ((TextView) findViewById(R.id.tv_app_description)).setMovementMethod(new ScrollingMovementMethod());

        TextView termsConsentDescription = (TextView) findViewById(R.id.tv_consent_description);
        // Order matters here: the first link span in the consent text opens the first entry, and
        // the second opens the second.
        String[] termsConsentUrlList = new String[]{
                "https://app.example/app/terms.html",
                "https://app.example/app/privacy.html",
        };
        termsConsentDescription.setText(getClickableSpan(getString(R.string.initilal_welcome_consent_description), termsConsentUrlList));
        // LinkMovementMethod is what lets the ClickableSpans respond to taps.
        termsConsentDescription.setMovementMethod(LinkMovementMethod.getInstance());

        TextView supportDescription = (TextView) findViewById(R.id.tv_support);
        String[] supportUrlList = new String[]{
                "https://app.example/faq/01/",
        };
        supportDescription.setText(getClickableSpan(getString(R.string.initilal_welcome_support_description), supportUrlList));
        supportDescription.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.btn_confirm).setOnClickListener(this);

        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // The flag is saved before asking, so the request is made at most once across launches,
        // even if refused. When notifications are already enabled, nothing is asked.
        if(!manager.areNotificationsEnabled() && !SettingsUtil.getNoticeRequestPermissionsFlag(this) ){
            //アプリの通知が許可されていない場合の処理
            SettingsUtil.SetNoticeRequestPermissionsFlag(this,true);
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},PERMISSION_REQUEST_CODE_NOTIFICATION);
        }
    }

    @Override
    protected boolean isToolbar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_confirm){
            //利用規約合意のフラグを格納
            SettingsUtil.setInitSettingFinishFlag(this, true);
            transitToActivity(LoginActivity.class,null);
            finish();
        }
    }

    private SpannableStringBuilder getClickableSpan(String str, String[] urls) {
        // Html.fromHtml turns the resource's anchor tags into URLSpans; their own targets are
        // replaced below.
        final SpannableStringBuilder ssb = (SpannableStringBuilder) Html.fromHtml(str);
        URLSpan[] spans = ssb.getSpans(0, ssb.length(), URLSpan.class);
        // The i-th span from getSpans maps to urls[i]. Each replacement keeps the same range and
        // flags, so the text and its styling stay as they were.
        for (int i = 0; i < spans.length; i++) {
            final URLSpan span = spans[i];
            // A final copy of the index lets each anonymous span capture its own link position.
            final int linkIndex = i;
            int start = ssb.getSpanStart(span);
            int end = ssb.getSpanEnd(span);
            int flags = ssb.getSpanFlags(span);
            ClickableSpan clickable = new ClickableSpan() {
                public void onClick(View view) {
                    openBrowser(TermsActivity.this, urls[linkIndex]);
                }
            };
            ssb.setSpan(clickable, start, end, flags);
            // Removing the URLSpan leaves only the ClickableSpan, so a tap opens urls[linkIndex]
            // and not the href in the resource.
            ssb.removeSpan(span);
        }
        return ssb;
    }
}
