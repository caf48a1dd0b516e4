package jp.co.ralbevex.amuelink.view.widget.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.IOException;
import java.util.List;

/**
 * Drives the back camera (android.hardware.Camera) for QR code scanning. Preview frames are handed
 * out one at a time: each requestPreviewFrame sends one NV21 frame to the given handler as a
 * message with obj = the bytes, arg1 = width and arg2 = height.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    /** オートフォーカスの間隔(ms) */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /** プレビューの回転角度(縦画面) */
    private static final int DISPLAY_ORIENTATION = 90;

    private Camera mCamera;

    /** 読み取り枠のView */
    private View mFindView;

    private boolean mPreviewing;

    public CameraManager(Context context) {
        // android.hardware.Camera needs no context; the parameter keeps the callers' form.
    }

    /**
     * 読み取り枠のViewを設定する. It is shown while the preview runs.
     * @param findView 読み取り枠のView
     */
    public void setFindView(View findView) {
        mFindView = findView;
    }

    /**
     * カメラを開き、プレビューの表示先を設定する
     * @param holder プレビューの表示先
     * @throws IOException カメラを開けない、または表示先を設定できない場合
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (mCamera == null) {
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new IOException("no back-facing camera");
            }
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(DISPLAY_ORIENTATION);
        }
        mCamera.setPreviewDisplay(holder);
    }

    /**
     * カメラを解放する
     */
    public void closeDriver() {
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * プレビューを開始する
     */
    public void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
            if (mFindView != null) {
                mFindView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * プレビューを停止する. A frame or focus request still pending is dropped.
     */
    public void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.cancelAutoFocus();
            mCamera.stopPreview();
            mPreviewing = false;
            if (mFindView != null) {
                mFindView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 次のプレビューフレームを1枚要求する
     * @param handler フレームの送り先
     * @param what メッセージのwhat
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback((data, camera) -> {
                Camera.Size size = camera.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            });
        }
    }

    /**
     * オートフォーカスを要求する. When focusing ends, the message is sent after a pause so the
     * handler can ask again.
     * @param handler 結果の送り先
     * @param what メッセージのwhat
     */
    public void requestAutoFocus(Handler handler, int what) {
        if (mCamera != null && mPreviewing) {
            mCamera.autoFocus((success, camera) ->
                    handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS));
        }
    }
}
