/*
 * Changes smooth scrolling so that the target item stops centred in the list instead of at an
 * edge. The scroller works out each move from the centre of the view and the centre of the visible
 * area.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomCenterItemLayoutManager extends LinearLayoutManager {

    public CustomCenterItemLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The default scroll started by super is replaced, because starting the centring scroller
        // stops any smooth scroll already running.
        super.smoothScrollToPosition(recyclerView, state, position);
        androidx.recyclerview.widget.RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }


    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            int viewCenter = viewStart + (viewEnd - viewStart) / 2;
            int boxCenter = boxStart + (boxEnd - boxStart) / 2;
            return boxCenter - viewCenter;
        }
    }
}
