/*
 * Stand-in for com.google.mlkit.vision.barcode.BarcodeScanning (ML Kit barcode scanning 16.x),
 * which can't run here because ML Kit's detectors are native Android libraries or a Play services
 * module. Gives a scanner that decodes with ZXing.
 */
package com.google.mlkit.vision.barcode;

public final class BarcodeScanning {

    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options.getBarcodeFormats());
    }
}
