/*
 * Clips the image to the largest circle centred in the view: onSizeChanged rebuilds the circle
 * path for each new size, and onDraw clips the canvas to it around the normal image drawing.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose content is clipped to the largest circle that fits in the view.
 */
public class CustomCircleImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();

    public CustomCircleImageView(Context context) {
        super(context);
    }

    public CustomCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        // The radius is half the shorter side, so a 200×120 view gets a circle at (100, 60) with
        // radius 60, and the wider axis is cut at both ends.
        mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to this count removes the clip afterwards, so drawing that follows on the same
        // canvas is not cut to the circle.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
