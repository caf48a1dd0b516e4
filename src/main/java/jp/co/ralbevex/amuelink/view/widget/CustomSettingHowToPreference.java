/*
 * Shows or hides the iv_howto icon beside a settings title from a flag: false shows it, true hides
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
 * CustomSettingHowToPreference
 *
 */
public class CustomSettingHowToPreference extends Preference {
    private boolean mHowToFlag;
    private TextView mTitleView;
    private ImageView mHowToIcon;

    /**
     * CustomSettingHowToPreference
     *
     * @param context
     * @param attrs
     */
    public CustomSettingHowToPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        mTitleView = (TextView) holder.findViewById(android.R.id.title);

        mHowToIcon = (ImageView) holder.findViewById(R.id.iv_howto);
        // Applying the stored flag here covers calls to updateNewIcon made before any view
        // existed.
        if (!mHowToFlag) {
            mHowToIcon.setVisibility(View.VISIBLE);
        } else {
            mHowToIcon.setVisibility(View.GONE);
        }
    }

    /**
     * updateNewIcon
     *
     * @param flag
     */
    public void updateNewIcon(boolean flag) {
        mHowToFlag = flag;
        // Before the first bind there is no icon view, so only the flag is kept.
        if (mHowToIcon == null) {
            return;
        }
        if (!mHowToFlag) {
            mHowToIcon.setVisibility(View.VISIBLE);
        } else {
            mHowToIcon.setVisibility(View.GONE);
        }
    }

}
