/*
 * A RecyclerView whose touch handling can be switched off: while clicks are disabled it intercepts
 * and consumes every touch event, so neither it nor its children react.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * CustomRecyclerView
 *
 */
public class CustomRecyclerView extends RecyclerView {

    private boolean mEnableClick = true;

    /**
     * CustomRecyclerView
     *
     * @param context
     * @param attrs
     */
    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mEnableClick) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true here takes every event away from the child item views, so they never see
        // touches; onTouchEvent likewise returns true without scrolling.
        if (mEnableClick) {
            return super.onInterceptTouchEvent(event);
        } else {
            return true;
        }
    }

    /**
     * setEnableClick
     *
     * @param b
     */
    public void setEnableClick(boolean b) {
        mEnableClick = b;
    }
}
