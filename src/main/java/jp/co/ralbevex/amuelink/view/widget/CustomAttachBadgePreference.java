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
 * Preference whose layout must contain R.id.iv_announcement. Without it the icon stays null and
 * updateAnnounce does nothing.
 */
public class CustomAttachBadgePreference extends Preference {

    /** タイトル */
    private TextView mTitleView;

    /** お知らせのアイコン */
    private ImageView mAnnouncementIcon;

    public CustomAttachBadgePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The views are picked up again on every bind, so they always belong to the current
        // holder.
        mTitleView = (TextView)holder.findViewById(android.R.id.title);
        mAnnouncementIcon = (ImageView)holder.findViewById(R.id.iv_announcement);
    }

    /**
     * 受信したお知らせがある場合、アイコンを表示させる。
     * 既読になった場合、アイコンを非表示とさせる。
     * @param showIcon アイコンの表示有無
     */
    public void updateAnnounce(boolean showIcon) {
        // ViewHolderのバインド前に呼ばれた場合は何もしない
        if (mAnnouncementIcon == null) {
            return;
        }

        if (showIcon) {
            mAnnouncementIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the icon's space from the row.
            mAnnouncementIcon.setVisibility(View.GONE);
        }
    }
}
