/*
 * Runs a three-page tutorial in a ViewPager2, with back and next buttons and a page indicator
 * image. A page-change callback records the current page in mLastPosition and restyles the buttons
 * for it. Clicks then move relative to that position, and on the last page they hand control to
 * the host through OnTutorialFinishListener. The callback is registered in onViewCreated and
 * unregistered in onDestroyView.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.view.adapter.AppTutorialAdapter;

public class AppTutorialFragment extends BaseFragment {

    /**
     * This value must match the number of pages in the adapter, because it both bounds the pages
     * and decides which page counts as last.
     */
    private static final int TUTORIAL_SIZE = 3;

    private Button mPreBtn;
    private Button mNextBtn;
    private ImageView mPagePointIV;
    private ViewPager2 mViewPager;
    private AppTutorialAdapter mTutorialAdapter;
    private CustomPageChangeCallback mPageChangeCallback;

    private int mLastPosition = 0;
    private int mColorPrimaryText;
    private int mColorAccent;

    public static AppTutorialFragment newInstance() {
        return new AppTutorialFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This fails fast when the host activity lacks the listener. The listener actually used
        // later comes from BaseFragment.getCallback, which prefers a parent fragment when there is
        // one.
        if (!(context instanceof OnTutorialFinishListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnTutorialFinishListener");
        }

        // The colors are resolved once here, while a Context is available, and reused on each page
        // change.
        mColorPrimaryText = ContextCompat.getColor(context, R.color.colorPrimaryText);
        mColorAccent = ContextCompat.getColor(context, R.color.colorAccent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_tutorial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mPreBtn = (Button) view.findViewById(R.id.btn_vp_back);
        mNextBtn = (Button) view.findViewById(R.id.btn_vp_next);
        mPagePointIV = (ImageView) view.findViewById(R.id.iv_point);
        mPreBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);

        mViewPager = (ViewPager2) view.findViewById(R.id.viewPager);
        mTutorialAdapter = new AppTutorialAdapter(getContext());
        mViewPager.setAdapter(mTutorialAdapter);
        mPageChangeCallback = new CustomPageChangeCallback();
        mViewPager.registerOnPageChangeCallback(mPageChangeCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops the pager from calling onPageSelected, which writes to button and
        // image fields belonging to a destroyed view.
        mViewPager.unregisterOnPageChangeCallback(mPageChangeCallback);
    }

    @Override
    public void onClick(View v) {
        // The shared debounce rejects a second tap within 200 ms, so a fast double tap on next
        // cannot skip a page.
        if (!isPassedEnoughTime()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_vp_back:
                // The back button is invisible on page 0, so this is not normally reached there.
                mViewPager.setCurrentItem(mLastPosition - 1);
                break;
            case R.id.btn_vp_next:
                // On the last page, for example with mLastPosition 2 when TUTORIAL_SIZE is 3, next
                // finishes the tutorial instead of paging. The listener call is skipped when no
                // callback was resolved.
                if (mLastPosition == TUTORIAL_SIZE - 1) {
                    OnTutorialFinishListener lsn = getCallback();
                    if (lsn != null) {
                        lsn.transitToNextPage();
                    }
                } else {
                    mViewPager.setCurrentItem(mLastPosition + 1);
                }
                break;
        }
    }

    /**
     * ViewPagerのページが変わったときのイベント処理
     *
     */
    private class CustomPageChangeCallback extends ViewPager2.OnPageChangeCallback {

        @Override
        public void onPageSelected(int position) {
            // The modulo keeps the position within 0 to 2 for the switch below. For example, a
            // position of 4 gives 1.
            mLastPosition = position % TUTORIAL_SIZE;

            // Page 0 sets no text on the next button, so it keeps whatever label it last had.
            // Pages 1 and 2 switch it between "next" with an arrow and "done" in the accent color
            // without an icon.
            switch (mLastPosition) {
                case 0:
                    mPreBtn.setVisibility(View.INVISIBLE);
                    mNextBtn.setVisibility(View.VISIBLE);
                    mPagePointIV.setImageResource(R.drawable.pagination3_1);
                    break;
                case 1:
                    mPreBtn.setVisibility(View.VISIBLE);
                    mNextBtn.setVisibility(View.VISIBLE);
                    mPagePointIV.setImageResource(R.drawable.pagination3_2);
                    mNextBtn.setText(R.string.common_next);
                    mNextBtn.setTextColor(mColorPrimaryText);
                    mNextBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_next, 0);
                    break;
                case 2:
                    mPreBtn.setVisibility(View.VISIBLE);
                    mNextBtn.setVisibility(View.VISIBLE);
                    mPagePointIV.setImageResource(R.drawable.pagination3_3);
                    mNextBtn.setText(R.string.common_done);
                    mNextBtn.setTextColor(mColorAccent);
                    mNextBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Focus moves to the page title only once scrolling settles, using the position
            // already recorded by onPageSelected.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                mTutorialAdapter.setFocusToTitle(mLastPosition);
            }
        }
    }

    public interface OnTutorialFinishListener extends BaseFragment.Callback {
        void transitToNextPage();
    }
}
