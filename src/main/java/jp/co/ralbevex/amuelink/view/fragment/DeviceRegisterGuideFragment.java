/*
 * Guide screen shown before the account QR-code step. It renders an HTML-formatted string resource
 * whose links open a fixed URL list through the base class's openBrowser. The next button forwards
 * to the host through OnDeviceRegisterGuideListener, which onAttach requires the host to
 * implement.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.ralbevex.amuelink.R;

/**
 * デバイス登録案内画面Fragment
 */
public class DeviceRegisterGuideFragment extends BaseFragment {

    public DeviceRegisterGuideFragment() {
        // Required empty public constructor
    }

    public static DeviceRegisterGuideFragment newInstance() {
        return new DeviceRegisterGuideFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnDeviceRegisterGuideListener)) {
            throw new RuntimeException(context.toString() + " must implement OnDeviceRegisterGuideListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_device_register_guide, container, false);
        view.findViewById(R.id.btn_next).setOnClickListener(this);

        TextView tvMessage = view.findViewById(R.id.tv_device_register_flow_guide_message);
        // The simple break strategy is applied only when the API level is exactly Android 8.0
        // (26).
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            tvMessage.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }
        // Newlines are turned into br tags because HTML parsing treats raw newlines as plain
        // whitespace, which would lose the line breaks.
        tvMessage.setText(getClickableSpan(getString(R.string.device_register_flow_guide_message).replace("\n", "<br/>"),
                new String[]{"https://www.youtube.com/embed/TpHFmREfRDU"}));
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    private SpannableStringBuilder getClickableSpan(String html, final String[] urls) {
        SpannableStringBuilder spanText = (SpannableStringBuilder) Html.fromHtml(html);
        // Collects every link span that the HTML parser produced, in text order.
        URLSpan[] spans = spanText.getSpans(0, spanText.length(), URLSpan.class);
        for (int i = 0; i < spans.length; i++) {
            URLSpan span = spans[i];
            int start = spanText.getSpanStart(span);
            int end = spanText.getSpanEnd(span);
            int flags = spanText.getSpanFlags(span);
            // The i-th link in the text opens urls[i], so the string must not contain more links
            // than the array has entries.
            final int linkIndex = i;
            ClickableSpan clickable = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    openBrowser(getContext(), urls[linkIndex]);
                }
            };
            // The new span takes the old span's range and flags, so it behaves the same way when
            // the text is edited.
            spanText.setSpan(clickable, start, end, flags);
            // Removing the URLSpan means only the ClickableSpan handles the tap, and the link goes
            // through openBrowser instead of the default URL handling.
            spanText.removeSpan(span);
        }
        return spanText;
    }

    @Override
    public void onClick(View view) {
        // Taps within the base class's click interval are ignored.
        if (!isPassedEnoughTime()) return;

        Callback callback = getCallback();
        // With no callback attached, the next button does nothing.
        if (callback == null) return;
        // 次へボタン
        if (view.getId() == R.id.btn_next) {
            ((OnDeviceRegisterGuideListener) callback).transitToAccountQRCode();
        }
    }

    /**
     * コールバックインターフェース
     */
    public interface OnDeviceRegisterGuideListener extends Callback {
        void transitToAccountQRCode();
    }

}
