/*
 * Runs a camera preview and barcode decode loop split between the main thread and a background
 * decode thread. The constructor starts that thread, starts the preview and requests a first
 * frame, which goes to the decode thread's handler. There, ML Kit scans the frame for QR and Data
 * Matrix codes and posts a failure or success message to the handler the fragment returns. A
 * failure requests the next frame, while a success stops the loop until restartPreviewAndDecode is
 * called. quitSynchronously stops the preview and shuts the decode thread down.
 */
package jp.co.ralbevex.amuelink.view.widget.camera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.view.fragment.QRCodeDetectionFragment;

public class CustomQrCodeMainHandler extends Handler {

    private static final int MESSAGE_AUTO_FOCUS = 1;
    private static final int MESSAGE_DECODE_SUCCEEDED = 2;
    private static final int MESSAGE_DECODE_FAILED = 3;
    private static final int MESSAGE_DECODE = 4;
    private static final int MESSAGE_QUIT = 5;
    private static final int MESSAGE_RESTART_DECODE = 6;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    /**
     * PREVIEW while frames are being decoded, SUCCESS after a result until a restart, DONE after
     * quitting; auto-focus is re-requested only in PREVIEW.
     */
    private State mState;
    private final DecodeThread mDecodeThread;
    private QRCodeDetectionFragment mQRCodeDetectionFragment;
    private CameraManager mCameraManager;

    public CustomQrCodeMainHandler(QRCodeDetectionFragment qrCodeDetectionFragment, CameraManager cameraManager) {
        this.mQRCodeDetectionFragment = qrCodeDetectionFragment;
        this.mCameraManager = cameraManager;
        // getHandler blocks until run has built the decode handler, so the frame request made
        // right after start never gets a null target.
        mDecodeThread = new DecodeThread();
        mDecodeThread.start();
        // Starting in SUCCESS lets the guard in restartPreviewAndDecode pass, so the first frame
        // and auto-focus are requested.
        mState = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        this.mCameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MESSAGE_AUTO_FOCUS:
                if (mState == State.PREVIEW) {
                    // Re-arms auto-focus after each callback, so focusing repeats only while
                    // previewing and stops after a success or quit.
                    mCameraManager.requestAutoFocus(this, MESSAGE_AUTO_FOCUS);
                }
                break;
            case MESSAGE_RESTART_DECODE:
            case MESSAGE_DECODE_FAILED:
                // We're decoding as fast as possible, so when one decode fails, start another.
                mState = State.PREVIEW;
                // Only one frame request is outstanding at a time, because the next is asked for
                // only after the previous decode reports back.
                mCameraManager.requestPreviewFrame(mDecodeThread.getHandler(),
                        MESSAGE_DECODE);
                break;
            case MESSAGE_DECODE_SUCCEEDED:
                mState = State.SUCCESS;
                mQRCodeDetectionFragment.handleDecode((String) message.obj);
                break;
        }
    }

    public void quitSynchronously() {
        mState = State.DONE;
        mCameraManager.stopPreview();
        // The quit message queues behind any decode request already waiting on the decode thread.
        Message quit = Message.obtain(mDecodeThread.getHandler(), MESSAGE_QUIT);
        quit.sendToTarget();
        // join waits at most 500 ms and an interrupt is ignored, so this method can return while
        // the decode thread is still running.
        try {
            // Wait at most half a second for the decode thread to finish
            mDecodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(MESSAGE_DECODE_SUCCEEDED);
        // Pending auto-focus messages are not removed, but with the state at DONE they do nothing.
        removeMessages(MESSAGE_DECODE_FAILED);
    }

    public void restartPreviewAndDecode() {
        // The guard makes calls while in PREVIEW or DONE no-ops, so a restart cannot start a
        // second decode loop.
        if (mState == State.SUCCESS) {
            mState = State.PREVIEW;
            mCameraManager.requestPreviewFrame(mDecodeThread.getHandler(), MESSAGE_DECODE);
            mCameraManager.requestAutoFocus(this, MESSAGE_AUTO_FOCUS);
            mQRCodeDetectionFragment.drawViewfinder();
        }
    }

    class DecodeHandler extends Handler {
        /**
         * Cleared on quit so any later message, including a queued decode, is ignored.
         */
        private boolean isRunning = true;
        //バーコードスキャナのFactoryメソッドを呼ぶ
        private BarcodeScanner mBarcodeScanner;

        DecodeHandler() {
            mBarcodeScanner = BarcodeScanning.getClient(
                    new BarcodeScannerOptions.Builder()
                            .setBarcodeFormats(
                                    Barcode.FORMAT_QR_CODE, Barcode.FORMAT_DATA_MATRIX)
                            .build());
        }

        @Override
        public void handleMessage(Message message) {
            if (message == null || !isRunning) {
                return;
            }
            switch (message.what) {
                case MESSAGE_DECODE:
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                    break;
                case MESSAGE_QUIT:
                    isRunning = false;
                    mBarcodeScanner.close();
                    // Ends Looper.loop in run, which lets the decode thread finish.
                    Looper.myLooper().quit();
                    break;
            }
        }

        /**
         * Decode the preview frame asynchronously. For efficiency,
         * reuse the same scanner object from one decode to the next.
         *
         * @param datas  The NV21 preview frame.
         * @param width  The width of the preview frame.
         * @param height The height of the preview frame.
         */
        private void decode(byte[] datas, int width, int height) {

            // The rotation is fixed at 90 degrees; arg1 and arg2 of the decode message carry width
            // and height.
            InputImage image =
                    InputImage.fromByteArray(
                            datas,
                            width,
                            height,
                            90,
                            InputImage.IMAGE_FORMAT_NV21);
            // process runs asynchronously, so this thread returns at once and the result arrives
            // in the listener.
            mBarcodeScanner.process(image)
                    .addOnCompleteListener(task -> {
                        // A failed task is handled like an empty result, so it simply leads to
                        // another frame request.
                        List<Barcode> barcodes = task.isSuccessful() ? task.getResult() : null;
                        if (barcodes == null || barcodes.isEmpty()) {
                            // Without a handler no message is sent, so the decode loop stops here.
                            if (mQRCodeDetectionFragment.getHandler() == null) {
                                return;
                            }
                            Message message = Message.obtain(mQRCodeDetectionFragment.getHandler(), MESSAGE_DECODE_FAILED);
                            message.sendToTarget();
                        } else {
                            if (mQRCodeDetectionFragment.getHandler() == null) {
                                return;
                            }
                            // Only the first detected barcode is reported, even if several were
                            // found.
                            String barcodedContent = barcodes.get(0).getRawValue();
                            Logger.d("barcode content:" + barcodedContent);
                            Message message = Message.obtain(mQRCodeDetectionFragment.getHandler(), MESSAGE_DECODE_SUCCEEDED, barcodedContent);

                            // The content travels in obj; the attached bundle is empty.
                            Bundle bundle = new Bundle();
                            message.setData(bundle);
                            message.sendToTarget();
                        }
                    });

        }
    }

    /**
     * This thread does all the heavy lifting of decoding the images.
     */
    class DecodeThread extends Thread {

        private Handler mHandler;
        /**
         * Counted down once in run, after mHandler is set.
         */
        private final CountDownLatch mHandlerInitLatch = new CountDownLatch(1);

        Handler getHandler() {
            try {
                // An interrupt ends the wait early, so this can return null if run has not yet
                // created the handler.
                mHandlerInitLatch.await();
            } catch (InterruptedException ie) {
                // continue
            }
            return mHandler;
        }

        @Override
        public void run() {
            // Looper.prepare must come before creating DecodeHandler, because a Handler built
            // without arguments binds to the current thread's looper.
            Looper.prepare();
            mHandler = new DecodeHandler();
            mHandlerInitLatch.countDown();
            Looper.loop();
        }

    }

}
