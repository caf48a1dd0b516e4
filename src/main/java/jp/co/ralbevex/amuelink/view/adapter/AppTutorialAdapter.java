/*
 * Shows a fixed set of three tutorial pages in a RecyclerView. A view holder fills each page with
 * an image, a title and a guide message chosen from the page number. onBindViewHolder passes
 * position + 1 to the holder's bind and records each bound holder's title view in a list, in the
 * order binds happen. setFocusToTitle later reads that list by index to move accessibility focus
 * to a page title, so it depends on those binds having happened first.
 */
package jp.co.ralbevex.amuelink.view.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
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
 * アプリチュートリアル用アダプター
 */
public class AppTutorialAdapter extends BaseAdapter {

    /**
     * Page count returned by getItemCount; bind handles page numbers 1 up to this value.
     */
    private static final int TUTORIAL_SIZE = 3;

    private Context mContext;
    /**
     * Title views are collected in bind order, not keyed by position, so an index passed to
     * setFocusToTitle matches a page only when pages were bound first to last.
     */
    private List<TextView> mTitleViewList;

    public AppTutorialAdapter(@NonNull Context context) {
        mContext = context;
        mTitleViewList = new ArrayList<>();
    }

    /**
     * 焦点をtitleに持っていく
     * @param position position
     */
    public void setFocusToTitle(int position) {
        // Throws IndexOutOfBoundsException while fewer than position + 1 views have been recorded.
        TextView view = mTitleViewList.get(position);
        // The action moves the accessibility cursor onto the title, and the following focused
        // event lets accessibility services announce it.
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
        // Adapter positions are zero-based but bind expects 1-based page numbers, so position 0
        // shows page 1.
        tutorialHolder.bind(position + 1);
        // Limits growth when recycled holders are bound again during scrolling; a view is added
        // only while the list holds three or fewer entries.
        if (mTitleViewList.size() <= TUTORIAL_SIZE) {
            mTitleViewList.add(tutorialHolder.getTitleView());
        }
    }

    @Override
    public int getItemCount() {
        return TUTORIAL_SIZE;
    }

    static private class TutorialViewHolder extends RecyclerView.ViewHolder {
        private static final int LAYOUT_ID = R.layout.item_app_tutorial;

        static TutorialViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new TutorialViewHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        ImageView imageView;
        TextView titleView;
        TextView guideMessage;

        private TutorialViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_tutorial_image);
            titleView = (TextView) view.findViewById(R.id.tv_tutorial_title);
            guideMessage = (TextView) view.findViewById(R.id.txt_guide_message);
            // LinkMovementMethod makes clickable spans in the guide message respond to taps.
            guideMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * ページ番号に応じたチュートリアルの内容を表示する
         * @param category ページ番号(1始まり)
         */
        void bind(int category) {
            // A number outside 1 to 3 reaches the empty default and leaves whatever a recycled
            // holder showed before.
            switch (category) {
                case 1:
                    imageView.setImageResource(R.drawable.tutorial1);
                    titleView.setText(R.string.tutorial_title1);
                    guideMessage.setText(R.string.tutorial_guide_message1);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.tutorial2);
                    titleView.setText(R.string.tutorial_title2);
                    guideMessage.setText(R.string.tutorial_guide_message2);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.tutorial3);
                    titleView.setText(R.string.tutorial_title3);
                    guideMessage.setText(R.string.tutorial_guide_message3);
                    break;
                default:

            }
        }

        TextView getTitleView() {
            return titleView;
        }
    }
}
