/*
 * Walks the user through a two-page guide after device registration, using a ViewPager2 fed by
 * DeviceRegisterFinishGuideAdapter, with back and next buttons below it. CustomPageChangeCallback
 * stores the selected page in mLastPosition and redraws the buttons and page indicator. onClick
 * reads the same field to decide where back and next go. On the last page, next leaves the guide
 * through the host's OnTutorialFinishListener, which onAttach requires the host to implement.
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
import jp.co.ralbevex.amuelink.view.adapter.DeviceRegisterFinishGuideAdapter;

/**
 * 機器登録完了ガイド画面
 */
public class DirectDeviceRegisterFinishGuideFragment extends BaseFragment {


    /**
     * This is the page count of the guide. It bounds mLastPosition through the modulo in
     * onPageSelected and marks page 1 as the last page for the next button. onPageSelected only
     * handles 0 and 1, so another value needs matching cases there.
     */
    private static final int TUTORIAL_SIZE = 2;

    private DeviceRegisterFinishGuideAdapter mTutorialAdapter;

    /*
     * ViewPager 2 View
     */
    private ViewPager2 mViewPager;
    private Button mPreBtn;
    private Button mNextBtn;
    private ImageView mPagePointIV;

    /**
     * Kept as a field so that onDestroyView unregisters the same instance that onViewCreated
     * registered.
     */
    private CustomPageChangeCallback mPageChangeCallback;

    /**
     * 現在表示しているページの位置
     */
    private int mLastPosition = 0;
    private int mColorPrimaryText;
    private int mColorAccent;

    /**
     * コンストラクタ
     */
    public static DirectDeviceRegisterFinishGuideFragment newInstance() {
        return new DirectDeviceRegisterFinishGuideFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing at attach time means the later cast of getCallback() to OnTutorialFinishListener
        // in onClick never meets a host of another type.
        if (!(context instanceof OnTutorialFinishListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnTutorialFinishListener");
        }
        mColorPrimaryText = ContextCompat.getColor(context, R.color.device_register_finish_guide_button_text_color);
        mColorAccent = ContextCompat.getColor(context, R.color.colorAccent);
    }

    /**
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.  The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     *
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_register_finish_guide,
                container, false);
    }

    /**
     * @param view  この Fragment の表示する view
     * @param savedInstanceState Fragmentの再構成をサポートするための前回の状態
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        mPreBtn = view.findViewById(R.id.btn_vp_back);
        mNextBtn = view.findViewById(R.id.btn_vp_next);

        mPagePointIV = view.findViewById(R.id.iv_point);

        mPreBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);

        mViewPager = view.findViewById(R.id.viewPager);

        mTutorialAdapter = new DeviceRegisterFinishGuideAdapter(getContext());
        mViewPager.setAdapter(mTutorialAdapter);

        mPageChangeCallback = new CustomPageChangeCallback();
        mViewPager.registerOnPageChangeCallback(mPageChangeCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so the pager stops calling into views of
        // the destroyed view and each new view gets exactly one callback.
        mViewPager.unregisterOnPageChangeCallback(mPageChangeCallback);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped unless isPassedEnoughTime() is true. Unlike the other fragments,
        // super.onClick is not called here.
        if (!isPassedEnoughTime()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_vp_back:
                // Page 0 hides the back button with INVISIBLE, which also stops it taking touches,
                // so this only runs from page 1 and moves to page 0.
                mViewPager.setCurrentItem(mLastPosition - 1);
                break;
            case R.id.btn_vp_next:
                // With TUTORIAL_SIZE 2 this holds on page 1, where the host is told to move on
                // instead of paging. On page 0 the pager advances to page 1.
                if (mLastPosition == TUTORIAL_SIZE - 1) {
                    OnTutorialFinishListener listener = (OnTutorialFinishListener) getCallback();
                    if (listener != null) {
                        listener.transitToNextPage();
                    }
                } else {
                    mViewPager.setCurrentItem(mLastPosition + 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * ViewPager 2のページが切り替わった時の仕事
     */
    private class CustomPageChangeCallback extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                // Runs once scrolling settles, using the position onPageSelected has already
                // stored, so the adapter focuses the title of the page that ended up shown.
                mTutorialAdapter.setFocusToTitle(mLastPosition);
            }
        }
        @Override
        public void onPageSelected(int position) {

            // The modulo keeps the stored position in 0..TUTORIAL_SIZE-1; for example, position 1
            // gives 1 and position 2 gives 0.
            mLastPosition = position % TUTORIAL_SIZE;
                switch (mLastPosition) {
                    case 0:
                        mPreBtn.setVisibility(View.INVISIBLE);
                        mNextBtn.setVisibility(View.VISIBLE);

                        mPagePointIV.setImageResource(R.drawable.pagination2_1);
                        mNextBtn.setText(R.string.common_next);
                        break;
                    case 1:
                        mPreBtn.setVisibility(View.VISIBLE);
                        mNextBtn.setVisibility(View.VISIBLE);

                        // On page 1 the next label switches to the main-button string, because
                        // next then finishes the guide instead of paging.
                        mPagePointIV.setImageResource(R.drawable.pagination2_2);
                        mNextBtn.setText(R.string.device_register_guide_main_button);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         *  ガイド完了時の遷移を受け取るコールバック
         */
        public interface OnTutorialFinishListener extends Callback {

            /**
             * transit to next page
             */
            void transitToNextPage();

        }

}
