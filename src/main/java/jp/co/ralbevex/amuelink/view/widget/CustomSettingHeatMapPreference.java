/*
 * Shows or hides the iv_new icon beside a settings title from a flag: false shows it, true hides
 * it. updateNewIcon stores the flag and updates the kept icon view once the row has been bound;
 * before that, the flag waits for the next bind.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import jp.co.ralbevex.amuelink.R;

/**
 * CustomSettingHeatMapPreference
 *
 */
public class CustomSettingHeatMapPreference extends Preference {
    private boolean mNewIconFlag;
    private TextView mTitleView;
    private ImageView mNewIcon;

    /**
     * CustomSettingHeatMapPreference
     *
     * @param context
     * @param attrs
     */
    public CustomSettingHeatMapPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        mTitleView = (TextView) holder.findViewById(android.R.id.title);
        mNewIcon = (ImageView) holder.findViewById(R.id.iv_new);
        // Applying the stored flag here covers calls to updateNewIcon made before any view
        // existed.
        if (!mNewIconFlag) {
            mNewIcon.setVisibility(View.VISIBLE);
        } else {
            mNewIcon.setVisibility(View.GONE);
        }
    }

    /**
     * updateNewIcon
     *
     * @param flag
     */
    public void updateNewIcon(boolean flag) {
        mNewIconFlag = flag;
        // Before the first bind there is no icon view, so only the flag is kept.
        if (mNewIcon == null) {
            return;
        }
        if (!mNewIconFlag) {
            mNewIcon.setVisibility(View.VISIBLE);
        } else {
            mNewIcon.setVisibility(View.GONE);
        }
    }

}
