/*
 * Lays out up to four photos in the drawable's bounds: draw picks a cell layout from the photo
 * count, capped at MAX_PHOTO_COUNT, and drawInCell scales each photo to cover its cell and clips
 * it there. The drawable paints nothing of its own, so alpha and colour filter are passed on to
 * every photo in the list.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Draws up to four device photos in one square: one photo fills it, two split it into left and
 * right halves, three give a left half and two right quarters, four give four quarters. Each photo
 * is scaled to cover its cell, centred, and cut to the cell.
 */
public class CustomMultiDeviceDrawable extends Drawable {

    /** 描画する写真の最大数 */
    private static final int MAX_PHOTO_COUNT = 4;

    /**
     * The caller's list is kept as given, and its order fixes which cell each photo gets.
     */
    private final List<Drawable> mPhotos;

    public CustomMultiDeviceDrawable(List<Drawable> photos) {
        mPhotos = photos;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // Photos past the fourth are not drawn; an empty list gives count 0, which falls to
        // default and draws nothing.
        int count = Math.min(mPhotos.size(), MAX_PHOTO_COUNT);
        int left = bounds.left;
        int top = bounds.top;
        int right = bounds.right;
        int bottom = bounds.bottom;
        // Cells split at the integer centre: for bounds 0 to 101, midX is 50, so the left cell is
        // 50 wide and the right one 51.
        int midX = bounds.centerX();
        int midY = bounds.centerY();

        switch (count) {
            case 1:
                drawInCell(canvas, mPhotos.get(0), new Rect(left, top, right, bottom));
                break;
            case 2:
                drawInCell(canvas, mPhotos.get(0), new Rect(left, top, midX, bottom));
                drawInCell(canvas, mPhotos.get(1), new Rect(midX, top, right, bottom));
                break;
            case 3:
                drawInCell(canvas, mPhotos.get(0), new Rect(left, top, midX, bottom));
                drawInCell(canvas, mPhotos.get(1), new Rect(midX, top, right, midY));
                drawInCell(canvas, mPhotos.get(2), new Rect(midX, midY, right, bottom));
                break;
            case 4:
                drawInCell(canvas, mPhotos.get(0), new Rect(left, top, midX, midY));
                drawInCell(canvas, mPhotos.get(1), new Rect(midX, top, right, midY));
                drawInCell(canvas, mPhotos.get(2), new Rect(left, midY, midX, bottom));
                drawInCell(canvas, mPhotos.get(3), new Rect(midX, midY, right, bottom));
                break;
            default:
                break;
        }
    }

    /**
     * 写真をセルに収まるように描画する. The photo keeps its aspect ratio, covers the cell and the
     * overflow is clipped.
     */
    private void drawInCell(Canvas canvas, Drawable photo, Rect cell) {
        // A side with no intrinsic size (zero or negative) takes the cell's size on that side, so
        // a photo with neither is scaled by 1 and fills the cell exactly.
        int photoWidth = photo.getIntrinsicWidth() > 0 ? photo.getIntrinsicWidth() : cell.width();
        int photoHeight = photo.getIntrinsicHeight() > 0 ? photo.getIntrinsicHeight() : cell.height();
        // The larger ratio makes the photo cover the cell: a 400×300 photo in a 100×100 cell gives
        // max(0.25, 0.333), drawn 133×100 from x = -16, so the 33 px overflow is split over both
        // sides and clipped.
        float scale = Math.max((float) cell.width() / photoWidth, (float) cell.height() / photoHeight);
        int drawWidth = Math.round(photoWidth * scale);
        int drawHeight = Math.round(photoHeight * scale);
        int drawLeft = cell.centerX() - drawWidth / 2;
        int drawTop = cell.centerY() - drawHeight / 2;

        // Saving and restoring per cell keeps each cell's clip from cutting the photos drawn after
        // it.
        int save = canvas.save();
        canvas.clipRect(cell);
        photo.setBounds(drawLeft, drawTop, drawLeft + drawWidth, drawTop + drawHeight);
        photo.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        for (Drawable photo : mPhotos) {
            photo.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (Drawable photo : mPhotos) {
            photo.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, whatever the photos' own opacity.
        return PixelFormat.TRANSLUCENT;
    }
}
