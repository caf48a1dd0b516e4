/*
 * Stand-in for com.google.mlkit.vision.barcode.Barcode (ML Kit barcode scanning 16.x), which can't
 * run here because ML Kit's detectors are native Android libraries or a Play services module.
 * One code found in a frame.
 */
package com.google.mlkit.vision.barcode;

public class Barcode {

    public static final int FORMAT_DATA_MATRIX = 16;
    public static final int FORMAT_QR_CODE = 256;

    private final int mFormat;
    private final String mRawValue;

    Barcode(int format, String rawValue) {
        mFormat = format;
        mRawValue = rawValue;
    }

    public int getFormat() {
        return mFormat;
    }

    public String getRawValue() {
        return mRawValue;
    }
}
