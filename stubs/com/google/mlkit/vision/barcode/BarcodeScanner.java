/*
 * Stand-in for com.google.mlkit.vision.barcode.BarcodeScanner (ML Kit barcode scanning 16.x),
 * which can't run here because ML Kit's detectors are native Android libraries or a Play services
 * module. process() decodes the frame's brightness plane for real with ZXing (com.google.zxing:core)
 * for the formats asked (QR code, Data Matrix); the task holds every code found, or an empty list.
 * The work is done on the calling thread; listeners without an executor run on the main thread,
 * as with the real Tasks. QR and Data Matrix read in any orientation, so the frame's rotation is
 * not applied. close() has nothing native to free.
 */
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BarcodeScanner implements Closeable {

    private final int mFormats;

    BarcodeScanner(int formats) {
        mFormats = formats;
    }

    public Task<List<Barcode>> process(InputImage image) {
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        if ((mFormats & Barcode.FORMAT_QR_CODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        if ((mFormats & Barcode.FORMAT_DATA_MATRIX) != 0) {
            formats.add(BarcodeFormat.DATA_MATRIX);
        }
        List<Barcode> barcodes = new ArrayList<>();
        if (formats.isEmpty()) {
            return Tasks.forResult(barcodes);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        byte[] data = image.getByteBuffer().array();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, image.getWidth(), image.getHeight(),
                0, 0, image.getWidth(), image.getHeight(), false);
        try {
            Result[] results = new GenericMultipleBarcodeReader(reader)
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
            for (Result result : results) {
                int format = result.getBarcodeFormat() == BarcodeFormat.QR_CODE
                        ? Barcode.FORMAT_QR_CODE : Barcode.FORMAT_DATA_MATRIX;
                barcodes.add(new Barcode(format, result.getText()));
            }
        } catch (NotFoundException e) {
            // No code in this frame: an empty list, as ML Kit answers.
        }
        return Tasks.forResult(barcodes);
    }

    @Override
    public void close() {
    }
}
