/*
 * Two-page guide shown after device registration, in a ViewPager2 with back and next buttons and a
 * page-indicator image. A page-change callback records the current page in mLastPosition and
 * adjusts the buttons and indicator for it. onClick reads that value to move one page, or, on the
 * last page, to ask the host to move on through OnTutorialFinishListener. The callback is
 * registered in onViewCreated and removed in onDestroyView.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.view.adapter.DeviceRegisterFinishGuideAdapter;

/**
 * デバイス登録参考画面Fragment
 */
public class DeviceRegisterFinishGuideFragment extends BaseFragment {
    /**
     * Number of guide pages; page positions are reduced modulo this value, and the last index (1)
     * is where next hands off to the host.
     */
    private static final int TUTORIAL_SIZE = 2;

    private Button mPreBtn;
    private ViewPager2 mViewPager;
    private ImageView mPagePointIV;
    private Button mNextBtn;

    private DeviceRegisterFinishGuideAdapter mTutorialAdapter;
    private CustomPageChangeCallback mPageChangeCallback;

    private int mColorPrimaryText;
    private int mColorAccent;

    /**
     * Page index last reported by onPageSelected; both onClick and the scroll-idle handler read
     * it.
     */
    private int mLastPosition = 0;

    public DeviceRegisterFinishGuideFragment() {
        // Required empty public constructor
    }

    public static DeviceRegisterFinishGuideFragment newInstance() {
        return new DeviceRegisterFinishGuideFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast so the cast in onClick can rely on the host type.
        if (!(context instanceof OnTutorialFinishListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnTutorialFinishListener");
        }

        // Colors are resolved from the attaching context each time the fragment attaches.
        mColorPrimaryText = ContextCompat.getColor(context, R.color.device_register_finish_guide_button_text_color);
        mColorAccent = ContextCompat.getColor(context, R.color.colorAccent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_register_finish_guide, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // find view
        mPreBtn = view.findViewById(R.id.btn_vp_back);
        mNextBtn = view.findViewById(R.id.btn_vp_next);
        mPagePointIV = view.findViewById(R.id.iv_point);

        mPreBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);

        // set view pager
        mViewPager = view.findViewById(R.id.viewPager);
        mTutorialAdapter = new DeviceRegisterFinishGuideAdapter(getContext());
        mViewPager.setAdapter(mTutorialAdapter);
        mPageChangeCallback = new CustomPageChangeCallback();
        // Page 0 is selected when the adapter is set, so onPageSelected sets the initial button
        // and indicator state.
        mViewPager.registerOnPageChangeCallback(mPageChangeCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered here to match the registration in onViewCreated, so a later view does not
        // stack a second callback on this pager.
        mViewPager.unregisterOnPageChangeCallback(mPageChangeCallback);
    }

    @Override
    public void onClick(View view) {
        if (!isPassedEnoughTime()) return;

        switch (view.getId()) {
            case R.id.btn_vp_next:
                // Example: on page 0, 0 is not equal to 1, so the pager moves to page 1; on page
                // 1, the host's transitToNextPage is called instead.
                if (mLastPosition == TUTORIAL_SIZE - 1) {
                    Callback callback = getCallback();
                    if (callback != null) {
                        ((OnTutorialFinishListener) callback).transitToNextPage();
                    }
                } else {
                    mViewPager.setCurrentItem(mLastPosition + 1);
                }
                break;
            case R.id.btn_vp_back:
                // The back button is hidden on page 0, so in normal use this only runs from page 1
                // and moves to page 0.
                mViewPager.setCurrentItem(mLastPosition - 1);
                break;
        }
    }

    /**
     * コールバックインターフェース
     */
    public interface OnTutorialFinishListener extends Callback {
        void transitToNextPage();
    }

    private class CustomPageChangeCallback extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageSelected(int position) {
            // Reduces the position to 0 or 1, so position 3 would get the page-1 layout.
            position = position % TUTORIAL_SIZE;
            mLastPosition = position;
            switch (position) {
                case 0:
                    // Page 0 hides the back button with INVISIBLE, which keeps its space in the
                    // layout.
                    mPreBtn.setVisibility(View.INVISIBLE);
                    mNextBtn.setVisibility(View.VISIBLE);
                    mPagePointIV.setImageResource(R.drawable.pagination2_1);
                    mNextBtn.setText(R.string.common_next);
                    break;
                case 1:
                    mPreBtn.setVisibility(View.VISIBLE);
                    mNextBtn.setVisibility(View.VISIBLE);
                    mPagePointIV.setImageResource(R.drawable.pagination2_2);
                    // On the last page the next button shows a different label, matching onClick
                    // handing off to the host there.
                    mNextBtn.setText(R.string.device_register_guide_main_button);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                // Focus moves to the page title only once scrolling has settled, using the page
                // recorded by onPageSelected.
                mTutorialAdapter.setFocusToTitle(mLastPosition);
            }
        }
    }
}
