/*
 * Draws a scan frame over the camera preview: each onDraw computes a centred square from the
 * current size, fills the four bands around it with the mask paint and marks each corner with two
 * bars. drawViewfinder only asks for a redraw; the frame is recomputed then.
 */
package jp.co.ralbevex.amuelink.view.widget.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import jp.co.ralbevex.amuelink.R;

/**
 * Scan frame over the camera preview: the area outside a centred square is dimmed and the square's
 * corners are marked.
 */
public class CustomFinderView extends View {

    /** 読み取り枠の一辺の、Viewの短辺に対する割合 */
    private static final float FRAME_RATIO = 0.6f;

    private final Paint mMaskPaint = new Paint();

    private final Paint mFramePaint = new Paint();

    private final Rect mFrame = new Rect();

    /**
     * Length of each corner bar along the frame edge, in pixels from a dimension resource.
     */
    private final int mCornerLength;

    /**
     * Thickness of each corner bar, in pixels.
     */
    private final int mCornerWidth;

    public CustomFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(context.getResources().getColor(R.color.view_custom_finder_mask));
        mFramePaint.setColor(context.getResources().getColor(R.color.view_custom_finder_frame));
        mCornerLength = context.getResources().getDimensionPixelSize(R.dimen.view_custom_finder_corner_length);
        mCornerWidth = context.getResources().getDimensionPixelSize(R.dimen.view_custom_finder_corner_width);
    }

    /**
     * 読み取り枠を再描画する
     */
    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // For a 1080×1920 view the side is (int)(1080 × 0.6) = 648, so left = 216 and top = (1920
        // − 648) / 2 = 636.
        int side = (int) (Math.min(width, height) * FRAME_RATIO);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        mFrame.set(left, top, left + side, top + side);

        // 枠の外側を暗くする
        canvas.drawRect(0, 0, width, mFrame.top, mMaskPaint);
        // The side bands span only the frame's height, because the top and bottom bands already
        // cover the full width, so no area is dimmed twice.
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mMaskPaint);
        canvas.drawRect(0, mFrame.bottom, width, height, mMaskPaint);

        // 四隅を描く
        int l = mFrame.left;
        int t = mFrame.top;
        int r = mFrame.right;
        int b = mFrame.bottom;
        // Each corner is a horizontal and a vertical bar, both inside the frame, overlapping at
        // the corner point to form an L.
        canvas.drawRect(l, t, l + mCornerLength, t + mCornerWidth, mFramePaint);
        canvas.drawRect(l, t, l + mCornerWidth, t + mCornerLength, mFramePaint);
        canvas.drawRect(r - mCornerLength, t, r, t + mCornerWidth, mFramePaint);
        canvas.drawRect(r - mCornerWidth, t, r, t + mCornerLength, mFramePaint);
        canvas.drawRect(l, b - mCornerWidth, l + mCornerLength, b, mFramePaint);
        canvas.drawRect(l, b - mCornerLength, l + mCornerWidth, b, mFramePaint);
        canvas.drawRect(r - mCornerLength, b - mCornerWidth, r, b, mFramePaint);
        canvas.drawRect(r - mCornerWidth, b - mCornerLength, r, b, mFramePaint);
    }
}
