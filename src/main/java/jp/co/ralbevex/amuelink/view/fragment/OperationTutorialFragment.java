/*
 * Runs a five-page operation tutorial in which a ViewPager2 drives the page. Its page-change
 * callback rewrites the description, pagination dots, tutorial image and back/next buttons for the
 * new page and records it in mLastPosition. The skip, back and next buttons read mLastPosition
 * either to move the pager or, on skip or after the last page, to hand control to the host through
 * OnTutorialFinishListener. After the first layout pass, a one-shot listener measures the base
 * image, moves the description dialog up and sizes its text so it sits above the image's lower
 * edge. The host must implement the listener, or attaching fails.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.view.adapter.OperationTutorialAdapter;

/**
 * チュートリアル画面（操作説明）の表示処理を行うクラス.
 */
public class OperationTutorialFragment extends BaseFragment {

    /**
     * Number of tutorial pages: onPageSelected folds positions into 0..TUTORIAL_SIZE-1, and
     * onClick treats TUTORIAL_SIZE-1 as the last page.
     */
    private static final int TUTORIAL_SIZE = 5;
    /**
     * Reference size of the tutorial artwork; dividing the measured view size by these gives the
     * scale at which a 360 by 648 image fits the view.
     */
    private static final float TUTORIAL_IMAGE_WIDTH = 360f;
    private static final float TUTORIAL_IMAGE_HEIGHT = 648f;

    private TextView mDescription;
    private Button mPreBtn;
    private Button mNextBtn;
    private Button mSkipBtn;
    private ImageView mPagePointIV;
    private ViewPager2 mViewPager;
    private OperationTutorialAdapter mTutorialAdapter;
    private ImageView mTutorialImage;

    /**
     * Page shown now, 0 to TUTORIAL_SIZE-1; only onPageSelected writes it, and the back and next
     * buttons step from it.
     */
    private int mLastPosition = 0;
    private CustomPageChangeCallback mPageChangeCallback;

    /**
     * Next-button text colors, resolved once in onAttach so onPageSelected can switch between them
     * without needing a Context.
     */
    private int mColorPrimaryText;
    private int mColorAccent;

    /**
     * インスタンスを取得する.
     *
     * @return 実体
     */
    public static OperationTutorialFragment newInstance() {
        return new OperationTutorialFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement OnTutorialFinishListener, the type onClick
        // casts the callback to.
        if (!(context instanceof OnTutorialFinishListener)) {
            throw new RuntimeException(context.toString() +
                    " must implement OnTutorialFinishListener");
        }

        mColorPrimaryText = ContextCompat.getColor(context, R.color.colorPrimaryText);
        mColorAccent = ContextCompat.getColor(context, R.color.colorAccent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_operation_tutorial, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mDescription = view.findViewById(R.id.tv_description);
        mDescription.setText(R.string.operation_tutorial_guide_message1);
        // LinkMovementMethod makes links in the text clickable and lets the text scroll, which is
        // why onPageSelected resets the scroll on each page.
        mDescription.setMovementMethod(LinkMovementMethod.getInstance());

        mSkipBtn = view.findViewById(R.id.btn_skip);
        mPreBtn = view.findViewById(R.id.btn_back);
        mNextBtn = view.findViewById(R.id.btn_next);
        mPagePointIV = view.findViewById(R.id.iv_point);

        mSkipBtn.setOnClickListener(this);
        mPreBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);

        mViewPager = view.findViewById(R.id.viewPager);
        mTutorialAdapter = new OperationTutorialAdapter(getContext());
        mViewPager.setAdapter(mTutorialAdapter);
        mPageChangeCallback = new CustomPageChangeCallback();
        // Kept in a field so onDestroyView can unregister this same instance.
        mViewPager.registerOnPageChangeCallback(mPageChangeCallback);
        mTutorialImage = view.findViewById(R.id.iv_tutorial_image);

        ImageView tutorialIV = view.findViewById(R.id.iv_tutorial_base_image);
        // The sizes used below are known only after layout, so the adjustment runs from a global
        // layout listener.
        tutorialIV.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes the adjustment run once; otherwise
                        // every later layout pass would add marginBottom to the dialog's bottom
                        // margin again.
                        tutorialIV.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // レイアウト確定後、画像の表示サイズからダイアログの位置を調整する
                        int ivWidth = tutorialIV.getWidth();
                        int ivHeight = tutorialIV.getHeight();
                        float baseRatioWidth = ivWidth / TUTORIAL_IMAGE_WIDTH;
                        float baseRatioHeight = ivHeight / TUTORIAL_IMAGE_HEIGHT;
                        // Gap between the view's bottom and the bottom of a 360:648 image fitted
                        // and centered in it. For a 720 by 1620 view the ratios are 2 and 2.5, the
                        // smaller one (2) gives an image height of 1296, and the gap is (1620 -
                        // 1296) / 2 = 162.
                        float marginBottom = (ivHeight - (TUTORIAL_IMAGE_HEIGHT *
                                Math.min(baseRatioWidth, baseRatioHeight))) / 2;

                        ViewGroup dialogView = view.findViewById(R.id.lyt_dialog);
                        // Returning true consumes every touch on the dialog, so those touches do
                        // not reach views behind it.
                        dialogView.setOnTouchListener((v, event) -> true);
                        ViewGroup.MarginLayoutParams mlp =
                                (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
                        mlp.bottomMargin = (int) (mlp.bottomMargin + marginBottom);
                        dialogView.setLayoutParams(mlp);
                        // description表示を調整
                        int dialogViewHeight = dialogView.getHeight();
                        // Room from the view's vertical middle down to the updated bottom margin;
                        // for example, a 1620 view with a 200 margin gives 810 - 200 = 610, and
                        // the dialog and text must fit in it.
                        int baseViewHeight =
                                (int) (((float) ivHeight / 2) - (float) mlp.bottomMargin);
                        int margin = mDescription.getLineHeight() / 2;
                        // When the dialog plus half a text line still fits, the description grows
                        // by that half line.
                        if ((dialogViewHeight + margin) < baseViewHeight) {
                            mDescription.setHeight(mDescription.getHeight() + margin);
                        }
                        int descriptionViewHeight = mDescription.getHeight();
                        // Tallest the description may be: the available room minus the height a
                        // dimension resource reserves for the dialog's other parts.
                        int maxHeight = baseViewHeight -
                                getResources().getDimensionPixelSize(
                                        R.dimen.operation_tutorial_height_other_than_description);
                        if (descriptionViewHeight > maxHeight) {
                            int diff = descriptionViewHeight - maxHeight;
                            // This clamps the description to exactly maxHeight, since
                            // descriptionViewHeight - diff equals maxHeight; longer text then
                            // scrolls inside it.
                            mDescription.setHeight(descriptionViewHeight - diff);
                        }
                    }
                }
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops the pager from calling a callback that touches this fragment's views
        // after they are destroyed.
        mViewPager.unregisterOnPageChangeCallback(mPageChangeCallback);
    }

    @Override
    public void onClick(View view) {
        if (!isPassedEnoughTime()) {
            return;
        }

        Callback callback = getCallback();
        int id = view.getId();
        // Branch by button id. Back moves to mLastPosition - 1 and can only be clicked from page 1
        // onward, because onPageSelected hides it on page 0.
        if (id == R.id.btn_skip) {
            // skipボタン
            if (callback != null) {
                ((OnTutorialFinishListener) callback).onSkip();
            }
        } else if (id == R.id.btn_back) {
            // 戻るボタン
            mViewPager.setCurrentItem(mLastPosition - 1);
        } else if (id == R.id.btn_next) {
            // 次へボタン（最終ページでは次の画面へ遷移）
            if (mLastPosition == (TUTORIAL_SIZE - 1)) {
                // On the last page, next leaves the tutorial through the host instead of moving
                // the pager; with 5 pages that happens when mLastPosition is 4.
                if (callback != null) {
                    ((OnTutorialFinishListener) callback).transitToNextPage();
                }
            } else {
                // The new index reaches mLastPosition only later, through onPageSelected, not
                // here.
                mViewPager.setCurrentItem(mLastPosition + 1);
            }
        }
    }

    /**
     * Viewの画面遷移に関するインターフェース.
     */
    public interface OnTutorialFinishListener extends Callback {

        /**
         * チュートリアルのSkip動作を行う.
         */
        void onSkip();

        /**
         * 次の画面へ遷移する.
         */
        void transitToNextPage();
    }

    /**
     * ページ変更時に呼び出されるリスナクラス.
     */
    private class CustomPageChangeCallback extends ViewPager2.OnPageChangeCallback {

        @Override
        public void onPageSelected(int position) {
            // Folds any adapter position into 0..4 (position 7 becomes page 2) and stores it for
            // onClick.
            int tmpPosition = position % TUTORIAL_SIZE;
            mLastPosition = tmpPosition;
            // Each page starts with its text scrolled back to the top.
            mDescription.scrollTo(0, 0);
            // Back visibility is set only on pages 0 and 1, and the next button's label, color and
            // arrow only on pages 3 and 4. Other pages keep what the neighbouring page set, which
            // matches when pages are reached one step at a time.
            switch (tmpPosition) {
                case 0:
                    mDescription.setText(R.string.operation_tutorial_guide_message1);
                    mPreBtn.setVisibility(View.GONE);
                    mPagePointIV.setImageResource(R.drawable.pagination5_1);
                    mTutorialImage.setImageResource(R.drawable.dummy_1);
                    break;
                case 1:
                    mDescription.setText(R.string.operation_tutorial_guide_message2);
                    mPreBtn.setVisibility(View.VISIBLE);
                    mPagePointIV.setImageResource(R.drawable.pagination5_2);
                    mTutorialImage.setImageResource(R.drawable.dummy_2);
                    break;
                case 2:
                    mDescription.setText(R.string.operation_tutorial_guide_message3);
                    mPagePointIV.setImageResource(R.drawable.pagination5_3);
                    mTutorialImage.setImageResource(R.drawable.dummy_3);
                    break;
                case 3:
                    mDescription.setText(R.string.operation_tutorial_guide_message4);
                    mPagePointIV.setImageResource(R.drawable.pagination5_4);
                    mNextBtn.setText(R.string.common_next);
                    mNextBtn.setTextColor(mColorPrimaryText);
                    mNextBtn.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.drawable.ic_arrow_next, 0);
                    mTutorialImage.setImageResource(R.drawable.dummy_4);
                    break;
                case 4:
                    mDescription.setText(R.string.operation_tutorial_guide_message5);
                    mPagePointIV.setImageResource(R.drawable.pagination5_5);
                    mNextBtn.setText(R.string.common_done);
                    mNextBtn.setTextColor(mColorAccent);
                    mNextBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mTutorialImage.setImageResource(R.drawable.dummy_5);
                    break;
                default:
                    break;
            }

            // Moves accessibility focus to the new description and announces it, so screen readers
            // read the page text after each change.
            mDescription.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            mDescription.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }
}
