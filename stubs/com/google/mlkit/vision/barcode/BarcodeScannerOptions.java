/*
 * Stand-in for com.google.mlkit.vision.barcode.BarcodeScannerOptions (ML Kit barcode scanning
 * 16.x), which can't run here because ML Kit's detectors are native Android libraries or a Play
 * services module. Which code formats the scanner looks for.
 */
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions {

    private final int mFormats;

    private BarcodeScannerOptions(int formats) {
        mFormats = formats;
    }

    int getBarcodeFormats() {
        return mFormats;
    }

    public static class Builder {
        private int mFormats;

        public Builder() {
        }

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            mFormats = format;
            for (int more : moreFormats) {
                mFormats |= more;
            }
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(mFormats);
        }
    }
}
