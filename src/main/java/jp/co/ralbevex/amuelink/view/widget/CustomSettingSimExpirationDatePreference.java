/*
 * Colours the SIM expiration summary: any status other than 2 paints it in the expiring colour,
 * and status 2 restores the summary's own colours. On API 26 it also applies the simple break
 * strategy.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import jp.co.ralbevex.amuelink.R;

/**
 * CustomSettingSimExpirationDatePreference
 *
 */
public class CustomSettingSimExpirationDatePreference extends Preference {
    // 2 means the SIM is not near expiration
    private int mSimExpStatus = 2;

    public CustomSettingSimExpirationDatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView summary = (TextView) holder.findViewById(android.R.id.summary);
        // The original colour list is saved in the view's tag on the first bind, so a row once
        // painted in the expiring colour can be put back later.
        if (summary.getTag() == null) {
            summary.setTag(summary.getTextColors());
        }
        if (mSimExpStatus != 2) {
            summary.setTextColor(ContextCompat.getColor(getContext(), R.color.simExpiringColor));
        } else if (summary.getTag() instanceof ColorStateList) {
            summary.setTextColor((ColorStateList) summary.getTag());
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            summary.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }
    }

    /**
     * setSimExpStatus
     *
     * @param simExpStatus
     */
    public void setSimExpStatus(int simExpStatus) {
        // Only stored: the colour changes at the next bind.
        mSimExpStatus = simExpStatus;
    }

}
