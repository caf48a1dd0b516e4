/*
 * Draws a divider drawable under list items and reserves matching space below each item.
 * getItemOffsets gives every item except the last adapter position a bottom gap the height of the
 * divider. onDraw paints the divider inside that gap for every visible child except the last.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CustomDividerItemDecorator extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    /**
     * One rectangle is reused for every child on each draw.
     */
    private final Rect mBounds = new Rect();

    public CustomDividerItemDecorator(Drawable divider) {
        this.mDivider = divider;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        canvas.save();
        final int left;
        final int right;
        // When the list clips to its padding, dividers span only the padded area and are clipped
        // to it as well.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        // With 5 visible children, 4 dividers are drawn, because the last visible child is
        // skipped.
        for (int i = 0; i < childCount - 1; ++i) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Adding translationY keeps the divider under an item while it animates.
            final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            // The divider fills the bottom of the item's decorated bounds, which is the gap
            // reserved by getItemOffsets.
            final int top = bottom - mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last adapter item gets no gap, and every other item gets one exactly as tall as the
        // divider.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.setEmpty();
        } else {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }
}
