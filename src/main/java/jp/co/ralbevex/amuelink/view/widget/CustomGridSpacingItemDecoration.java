/*
 * Spaces grid items evenly in a RecyclerView: each item's column is its adapter position modulo
 * the span count, and the left and right offsets are split so that neighbouring columns share one
 * full spacing.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * CustomGridSpacingItemDecoration
 *
 */
public class CustomGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mSpacing;
    private boolean mIncludeEdge;

    /**
     * CustomGridSpacingItemDecoration
     *
     * @param spanCount
     * @param spacing
     * @param includeEdge
     */
    public CustomGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.mSpanCount = spanCount;
        this.mSpacing = spacing;
        this.mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % mSpanCount;

        if (mIncludeEdge) {
            // Example with 3 columns and spacing 30: columns 0, 1 and 2 get left 30, 20, 10 and
            // right 10, 20, 30, so each inner gap is 30 and both outer edges are 30. spanCount
            // must not be zero, since it is used as a divisor.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;

            if (position < mSpanCount) {
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing;
        } else {
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;

            if (position >= mSpanCount) {
                outRect.top = mSpacing;
            }
        }
    }
}
