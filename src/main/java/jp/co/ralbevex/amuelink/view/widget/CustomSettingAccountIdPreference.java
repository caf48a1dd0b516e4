/*
 * On Android 8.0 (API 26) only, switches the summary text to the simple line-break strategy; every
 * other version keeps the default.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * CustomSettingAccountIdPreference
 *
 */
public class CustomSettingAccountIdPreference extends Preference {

    /**
     * CustomSettingAccountIdPreference
     *
     * @param context
     * @param attrs
     */
    public CustomSettingAccountIdPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The test is an exact match, so it covers API 26 alone and not later versions. It runs
        // after the base bind, so it acts on the already bound summary.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            TextView summary = (TextView) holder.findViewById(android.R.id.summary);
            summary.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }
    }
}
