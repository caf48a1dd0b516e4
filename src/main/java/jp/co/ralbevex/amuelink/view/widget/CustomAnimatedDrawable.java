/*
 * Plays an animation decoded from a stream as a Drawable. Each frame is stretched to the
 * drawable's bounds, and the drawable redraws itself to advance the frames.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.io.InputStream;

public class CustomAnimatedDrawable extends Drawable {
    private Movie mMovie;

    private long mMovieStartTime;

    public CustomAnimatedDrawable(InputStream is) {
        // If decoding fails the movie is null, and draw then does nothing.
        mMovie = Movie.decodeStream(is);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        canvas.drawColor(Color.TRANSPARENT);

        if (mMovie == null) {
            // movie couldn't load
            return;
        }

        int width = getBounds().width();
        int height = getBounds().height();
        // Each axis is scaled separately: bounds of 200x100 over a movie of 100x50 give 2.0 and
        // 2.0.
        float scaleWidth = (float) width / (float) mMovie.width();
        float scaleHeight = (float) height / (float) mMovie.height();
        int saveCount = canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        canvas.scale(scaleWidth, scaleHeight);

        long nowTime = SystemClock.uptimeMillis();

        // Timing starts at the first draw, and 0 marks a start time that is not yet set.
        if (mMovieStartTime == 0) {
            mMovieStartTime = nowTime;
        }

        int dur = mMovie.duration();

        // a still image has no duration
        int relTime = dur > 0 ? (int)((nowTime - mMovieStartTime) % dur) : 0;
        mMovie.setTime(relTime);

        mMovie.draw(canvas, 0f, 0f);
        canvas.restoreToCount(saveCount);

        // Requests the next draw straight away, so frames keep advancing for as long as the
        // drawable is drawn.
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
