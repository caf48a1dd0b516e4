/*
 * Adds space before the first item and after the last item of a horizontal RecyclerView so that
 * either end item can sit in the middle. Each item's width is read from the view, and a view with
 * no width yet is measured and laid out by hand first.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CustomCenterItemDecoration extends androidx.recyclerview.widget.RecyclerView.ItemDecoration {
    /**
     * Holds only the width of the view most recently passed in.
     */
    private int mActionTimeMenuWidth;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // A view that has not been laid out reports width 0, which would make the padding half the
        // parent's width.
        if (view.getWidth() <= 0) {
            fixLayoutSize(view, parent);
        }
        mActionTimeMenuWidth = view.getWidth();

        // For example, a 1080 px parent and a 300 px item give (1080 - 300) / 2 = 390 px.
        int sidePadding = (parent.getWidth() - mActionTimeMenuWidth) / 2;
        int itemPosition = parent.getChildAdapterPosition(view);

        // Only the first position gets left space and only the last gets right space. A list of
        // one item gets both, and middle items get none.
        if (itemPosition == 0) {
            outRect.left = sidePadding;
        }

        if (itemPosition == state.getItemCount() - 1) {
            outRect.right = sidePadding;
        }
    }

    /**
     * サイズを強制的に変更する。
     * まだレイアウトされておらず幅が0の場合に、手動で測定・レイアウトを行う。
     * @param view view
     * @param parent parent
     */
    private void fixLayoutSize(View view, ViewGroup parent) {
        {
            // Layout params are needed because the measure specs below read their width and
            // height.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        {
            // Specs for parent (RecyclerView)
            int widthSpec;
            int heightSpec;
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            // The width is exact to the parent, while the height is unspecified so the child can
            // take its natural height.
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            // Specs for children
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);
            view.measure(childWidthSpec, childHeightSpec);
        }

        {
            // Placed at the origin only so that getWidth returns the measured width. RecyclerView
            // places the view at its real position later.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }
}
