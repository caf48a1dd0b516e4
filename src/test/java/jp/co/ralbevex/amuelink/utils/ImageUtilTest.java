package jp.co.ralbevex.amuelink.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageUtilTest {

    @Test
    public void qrCodeDecodesBackToItsText() throws Exception {
        String text = "a1b2c3d4-user-unique-key";
        Bitmap qr = ImageUtil.generateQrCode(text, 300);

        int width = qr.getWidth();
        int height = qr.getHeight();
        int[] pixels = new int[width * height];
        qr.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)));

        assertEquals(300, width);
        assertEquals(text, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void resizeImageKeepsWithinByteBudget() {
        Bitmap big = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        float budget = 200 * 1024;

        Bitmap resized = ImageUtil.resizeImage(big, budget);

        assertTrue(resized.getByteCount() <= budget);
        // Shrunk no more than needed, with the aspect ratio kept.
        assertTrue(resized.getByteCount() > budget * 0.95f);
        assertEquals(600f / 400f, (float) resized.getWidth() / resized.getHeight(), 0.01f);
    }
}
