/*
 * Stand-in for com.google.mlkit.vision.common.InputImage (ML Kit), which can't run here because ML
 * Kit's detectors are native Android libraries or a Play services module. Holds a camera frame in
 * one of the YUV byte layouts whose first width*height bytes are the brightness plane.
 */
package com.google.mlkit.vision.common;

import java.nio.ByteBuffer;

public class InputImage {

    /** Same values as android.graphics.ImageFormat. */
    public static final int IMAGE_FORMAT_NV21 = 17;
    public static final int IMAGE_FORMAT_YV12 = 842094169;

    private final byte[] mData;
    private final int mWidth;
    private final int mHeight;
    private final int mRotationDegrees;
    private final int mFormat;

    private InputImage(byte[] data, int width, int height, int rotationDegrees, int format) {
        mData = data;
        mWidth = width;
        mHeight = height;
        mRotationDegrees = rotationDegrees;
        mFormat = format;
    }

    public static InputImage fromByteArray(byte[] byteArray, int width, int height, int rotationDegrees, int format) {
        if (format != IMAGE_FORMAT_NV21 && format != IMAGE_FORMAT_YV12) {
            throw new IllegalArgumentException("Only NV21 and YV12 formats are supported");
        }
        if (rotationDegrees != 0 && rotationDegrees != 90 && rotationDegrees != 180 && rotationDegrees != 270) {
            throw new IllegalArgumentException("Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
        }
        if (byteArray == null || width <= 0 || height <= 0 || byteArray.length < width * height) {
            throw new IllegalArgumentException("Image data does not match the given size.");
        }
        return new InputImage(byteArray, width, height, rotationDegrees, format);
    }

    public ByteBuffer getByteBuffer() {
        return ByteBuffer.wrap(mData);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getRotationDegrees() {
        return mRotationDegrees;
    }

    public int getFormat() {
        return mFormat;
    }
}
