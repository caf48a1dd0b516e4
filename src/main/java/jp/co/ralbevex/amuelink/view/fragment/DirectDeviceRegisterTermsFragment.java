/*
 * Shows the terms screen for direct device registration: three text views carry HTML strings whose
 * links open fixed pages, and a checkbox gates the next button. getClickableSpan turns each HTML
 * link into a ClickableSpan that opens the URL passed in for it, not the link's own href.
 * LinkMovementMethod makes those spans respond to taps. Checking the box enables next, and next
 * tells the host to show the temporary finish screen.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import jp.co.ralbevex.amuelink.R;

/**
 * 利用規約 Fragment
 */

public class DirectDeviceRegisterTermsFragment extends BaseFragment {

    private TextView mImportantPdfTv;
    private TextView mServicePdfTv;
    private TextView mCommunicationPdfTv;
    private CheckBox mAgreementCheckBox;
    private Button mNextBtn;


    /**
     * コンストラクタ
     */
    public static DirectDeviceRegisterTermsFragment newInstance() {
        return new DirectDeviceRegisterTermsFragment();
    }

    /**
     * @param inflater the LayoutInflater object that can be used to inflate any view in the fragment.
     * @param container If non-null, this is the parent view that the fragment's UI should be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous state.
     *
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_direct_device_register_terms, container, false);
        mImportantPdfTv = view.findViewById(R.id.tv_important_pdf);
        mServicePdfTv = view.findViewById(R.id.tv_service_pdf);
        mCommunicationPdfTv = view.findViewById(R.id.tv_communication_pdf);
        mAgreementCheckBox = view.findViewById(R.id.cb_agree_checkbox);
        mNextBtn = view.findViewById(R.id.btn_next);
        mNextBtn.setOnClickListener(this);

        // Each text is paired with a one-element array, so its string is expected to hold one
        // link, and that link opens this URL.
        final String urlLegalInfoStr = "https://service.example/app/legal_info.html";
        mImportantPdfTv.setText(getClickableSpan(getString(R.string.direct_device_register_terms_important_pdf), new String[]{urlLegalInfoStr}));
        // Without LinkMovementMethod, taps on this text view would not reach
        // ClickableSpan.onClick.
        mImportantPdfTv.setMovementMethod(LinkMovementMethod.getInstance());

        final String urlServiceTermStr = "https://service.example/app/service_terms.html";
        mServicePdfTv.setText(getClickableSpan(getString(R.string.direct_device_register_terms_service_pdf), new String[]{urlServiceTermStr}));
        mServicePdfTv.setMovementMethod(LinkMovementMethod.getInstance());

        final String urlMobserviceOnlyStr = "https://service.example/app/mobile_communications_terms.html";
        mCommunicationPdfTv.setText(getClickableSpan(getString(R.string.direct_device_register_terms_communication_pdf),
                new String[]{urlMobserviceOnlyStr}));
        mCommunicationPdfTv.setMovementMethod(LinkMovementMethod.getInstance());

        // The button's enabled state follows the checkbox. Before the first change, the button
        // keeps whatever state the layout gives it.
        mAgreementCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> mNextBtn.setEnabled(isChecked));

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnTermsListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnTermsListener");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!isPassedEnoughTime()) {
            return;
        }

        // Only the next button is registered with this listener. Any click that passes the time
        // check and finds a callback goes to the temporary finish screen.
        OnTermsListener listener = (OnTermsListener) getCallback();
        if (listener == null) {
            return;
        }
        listener.transitToTemporaryFinishScreen();
    }

    /**
     * @param text String
     * @param urlArray String[]
     *
     * @return SpannableStringBuilder
     */
    private SpannableStringBuilder getClickableSpan(String text, final String[] urlArray) {
        // Parses the HTML resource. The cast relies on Html.fromHtml returning a
        // SpannableStringBuilder, which is then edited in place and returned.
        SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) Html.fromHtml(text);
        URLSpan[] URLSpans = spannableStringBuilder.getSpans(0,spannableStringBuilder.length(),URLSpan.class);
        // Each URLSpan is replaced by a ClickableSpan with the same start, end and flags. The i-th
        // span found opens urlArray[i], so the array needs at least as many entries as there are
        // links. A string with no links comes back with nothing clickable.
        for (int i = 0; i < URLSpans.length; i++) {
            final URLSpan urlSpan = URLSpans[i];
            int start = spannableStringBuilder.getSpanStart(urlSpan);
            int end = spannableStringBuilder.getSpanEnd(urlSpan);
            int flags = spannableStringBuilder.getSpanFlags(urlSpan);
            // Copied into a local because the anonymous class can only capture effectively final
            // variables.
            int finalI = i;
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openBrowser(mActivity, urlArray[finalI]);
                }
            }, start, end, flags);
            // Removing the original URLSpan leaves only the new span on that range, so a tap opens
            // the given URL and not the HTML href.
            spannableStringBuilder.removeSpan(urlSpan);
        }
        return spannableStringBuilder;
    }

    public interface OnTermsListener extends Callback {

        /**
         * transit to temporary finish screen page
         */
        void transitToTemporaryFinishScreen();
    }
}
