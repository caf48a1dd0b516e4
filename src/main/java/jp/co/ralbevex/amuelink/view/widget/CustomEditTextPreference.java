/*
 * Shows the text preference's summary on a single line, cut off with an ellipsis at the end when
 * it is too long.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceViewHolder;

/**
 * CustomEditTextPreference
 *
 */
public class CustomEditTextPreference extends EditTextPreference {

    public CustomEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The base bind fills in the summary text first; the single-line and ellipsis settings are
        // then applied to that same view on every bind.
        super.onBindViewHolder(holder);
        TextView summary = (TextView) holder.itemView.findViewById(android.R.id.summary);
        summary.setSingleLine(true);
        summary.setEllipsize(TextUtils.TruncateAt.END);
    }
}
