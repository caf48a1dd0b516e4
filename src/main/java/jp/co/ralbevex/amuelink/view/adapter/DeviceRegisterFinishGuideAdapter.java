/*
 * Shows two guide pages after device registration in a RecyclerView; the first page's message ends
 * with a tappable link. Each bind stores the holder's title view at its position in a list and
 * clears any older slot the same view held. setFocusToTitle can then move accessibility focus to
 * the title currently shown for a page. Slots that were never bound, or whose view now shows
 * another page, hold null and are skipped.
 */
package jp.co.ralbevex.amuelink.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralbevex.amuelink.R;

/**
 * デバイス登録完了ガイド用アダプター
 */
public class DeviceRegisterFinishGuideAdapter extends BaseAdapter {

    private static final int TUTORIAL_SIZE = 2;

    /**
     * Index i holds the title view last bound at position i, or null. The list grows to the
     * highest bound position + 1.
     */
    private List<TextView> mTitleViewList;

    public DeviceRegisterFinishGuideAdapter(@NonNull Context context) {
        mTitleViewList = new ArrayList<>();
    }

    /**
     * 焦点をtitleに持っていく
     * @param position position
     */
    public void setFocusToTitle(int position) {
        // This works only after this position has been bound. An index past the list throws
        // IndexOutOfBoundsException.
        TextView view = mTitleViewList.get(position);
        // Null when the slot was only padded and never bound, or when its holder was later bound
        // at another position.
        if (view == null) {
            return;
        }
        view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return TutorialViewHolder.create(LayoutInflater.from(parent.getContext()),
                parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TutorialViewHolder tutorialHolder = (TutorialViewHolder) holder;
        tutorialHolder.bind(position + 1);
        // The list is indexed by position; a rebound holder's old entry is cleared.
        TextView titleView = tutorialHolder.getTitleView();
        // View does not override equals, so indexOf matches this exact view and finds the slot it
        // filled earlier.
        int oldIndex = mTitleViewList.indexOf(titleView);
        // Example: a holder bound at 0 and then again at 1 gets slot 0 set to null.
        // setFocusToTitle(0) then returns early instead of focusing a view that now shows page 2.
        if (oldIndex >= 0 && oldIndex != position) {
            mTitleViewList.set(oldIndex, null);
        }
        // Pads with nulls so that set(position) is in range; a first bind at position 1 on an
        // empty list gives [null, view].
        while (mTitleViewList.size() <= position) {
            mTitleViewList.add(null);
        }
        mTitleViewList.set(position, titleView);
    }

    @Override
    public int getItemCount() {
        return TUTORIAL_SIZE;
    }

    static private class TutorialViewHolder extends RecyclerView.ViewHolder {
        private static final int LAYOUT_ID = R.layout.item_device_register_finish_guide;

        static TutorialViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new TutorialViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        ImageView imageView;
        TextView titleView;
        TextView guideMessage;

        private TutorialViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_device_register_finish_guide_image);
            titleView = (TextView) view.findViewById(R.id.tv_device_register_finish_guide_title);
            guideMessage = (TextView) view.findViewById(R.id.tv_device_register_finish_guide_description);
            guideMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * ページ番号に応じたガイドの内容を表示する
         * @param category ページ番号(1始まり)
         */
        void bind(int category) {
            switch (category) {
                case 1: {
                    imageView.setImageResource(R.drawable.figure_o_initial1);
                    titleView.setText(R.string.device_register_guide_title1);
                    String message = itemView.getContext().getString(R.string.device_register_guide_message1);
                    String link = itemView.getContext().getString(R.string.device_register_guide_message1_link);
                    // The link text goes after the message, so it forms the end of the string.
                    String desc = message + link;
                    final SpannableStringBuilder sb = new SpannableStringBuilder(desc);

                    // リンク部分の色付け
                    final int pos = desc.indexOf(link);
                    // pos is the first occurrence of the link text in desc. The span covers pos to
                    // pos + link.length(), and being exclusive at both ends, text inserted at
                    // either edge is not linked.
                    sb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // A tap starts an ACTION_VIEW intent for a fixed web address, using
                            // the item's context.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://manual.example/howto/setting.html?utm_source=app&utm_medium=referral&utm_campaign=app"));
                            itemView.getContext().startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint paint) {
                            // super applies the default link styling first, then the color and
                            // underline are set over it.
                            super.updateDrawState(paint);
                            paint.setColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                            paint.setUnderlineText(true);
                        }
                    }, pos, link.length() + pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    guideMessage.setText(sb);
                    guideMessage.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                }
                case 2: {
                    imageView.setImageResource(R.drawable.figure_o_initial2);
                    titleView.setText(R.string.device_register_guide_title2);
                    // Plain text from a resource replaces any span left by a recycled page-1
                    // holder.
                    guideMessage.setText(R.string.device_register_guide_message2);
                    break;
                }
                // Any other page number leaves the views as they were.
                default:

            }
        }

        TextView getTitleView() {
            return titleView;
        }
    }
}
