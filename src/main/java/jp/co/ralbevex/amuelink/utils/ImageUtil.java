/*
 * Converts images between Bitmaps and Base64 PNG strings, shrinks Bitmaps to a memory limit,
 * renders Drawables and Views into Bitmaps, builds a gallery-pick Intent and draws QR codes. The
 * Base64 helpers are meant as a pair: bitmapToBase64 writes unwrapped PNG text, which
 * base64ToBitmap decodes again.
 */
package jp.co.ralbevex.amuelink.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 画像関連のユーティリティ. Images travel to and from the server as Base64 strings of PNG data.
 */
public class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Base64文字列をBitmapに変換する
     * @param base64 Base64文字列
     * @return Bitmap. 文字列が空か画像として読めない場合はnull
     */
    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        // Malformed Base64 makes this throw IllegalArgumentException, while bytes that decode but
        // are not an image make decodeByteArray return null.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * BitmapをBase64文字列(PNG、改行なし)に変換する
     * @param bitmap Bitmap
     * @return Base64文字列. bitmapがnullの場合はnull
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Bitmapのメモリサイズ(getByteCount)が指定バイト数以下になるよう縦横比を保って縮小する
     * @param bitmap 元のBitmap
     * @param maxByteCount 上限バイト数
     * @return 縮小したBitmap. 上限以下の場合は元のBitmap
     */
    public static Bitmap resizeImage(Bitmap bitmap, float maxByteCount) {
        int byteCount = bitmap.getByteCount();
        // A Bitmap already within the limit is returned as the same object, not a copy.
        if (byteCount <= maxByteCount) {
            return bitmap;
        }
        // The byte count grows with the pixel count, so each side shrinks by the square root.
        double scale = Math.sqrt(maxByteCount / byteCount);
        // For example, a 1000x1000 ARGB_8888 Bitmap holds 4,000,000 bytes; with a limit of
        // 1,000,000 the scale is sqrt(0.25) = 0.5, giving 500x500 and 1,000,000 bytes. The cast
        // rounds down, so the result does not exceed the limit, and Math.max keeps each side at
        // least one pixel for very small limits.
        int width = Math.max(1, (int) (bitmap.getWidth() * scale));
        int height = Math.max(1, (int) (bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Drawableをその描画範囲(bounds)の大きさのBitmapに描画する
     * @param drawable Drawable
     * @return Bitmap
     */
    public static Bitmap convertDrawableToBitmap(Drawable drawable) {
        Rect bounds = drawable.getBounds();
        // The Drawable's bounds must already be set; empty bounds give a zero size, which
        // createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the bounds' top-left corner places a Drawable whose bounds do not start at
        // (0, 0) inside the Bitmap.
        canvas.translate(-bounds.left, -bounds.top);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Viewを測定・配置してBitmapに描画する. 画面に追加されていないViewにも使える
     * @param view View
     * @return Bitmap
     */
    public static Bitmap getViewBitmap(View view) {
        // UNSPECIFIED lets the View take its preferred size. The layout call is needed because a
        // View that is not on screen has no size otherwise and would draw nothing.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
                Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * ギャラリーから画像を選択するIntentを取得する
     * @return Intent
     */
    public static Intent getImgSelectIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * QRコードのBitmapを生成する
     * @param text QRコードにする文字列
     * @param size 一辺のピクセル数
     * @return Bitmap. 生成できない場合はnull
     */
    public static Bitmap generateQrCode(String text, int size) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A one-module quiet zone keeps the code larger within the requested size.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The matrix can be larger than the requested size when the text needs more modules, so
        // the Bitmap is sized from the matrix.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The pixels are stored row by row, matching the width stride that setPixels
                // receives.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
