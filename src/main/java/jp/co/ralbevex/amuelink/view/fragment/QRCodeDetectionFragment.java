/*
 * Scans QR codes from a camera preview and reports results to the host through
 * OnQRCodeDetectionListener. Creating the preview surface starts a camera permission check. Once
 * permission is granted, initCamera opens the camera through CameraManager and creates a
 * CustomQrCodeMainHandler, which calls back into handleDecode and drawViewfinder; unless
 * mIsWatchingUser is set, the location permission is checked next. Denied permissions lead to
 * confirmation dialogs whose answers open system settings or report an error. onStop stops the
 * handler and closes the camera, and restartDetection resumes decoding while a handler exists.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.utils.PermissionUtil;
import jp.co.ralbevex.amuelink.view.widget.camera.CameraManager;
import jp.co.ralbevex.amuelink.view.widget.camera.CustomFinderView;
import jp.co.ralbevex.amuelink.view.widget.camera.CustomQrCodeMainHandler;

/**
 * QRコード撮影・読み取り画面.
 */
public class QRCodeDetectionFragment extends BaseFragment implements SurfaceHolder.Callback {

    /**
     * Argument key for the watching-user flag, which picks the guide text and skips the location
     * check.
     */
    private static final String BUNDLE_PARAM_KEY_IS_WATCHING_USER =
            "bundle_param_key_is_watching_user";

    /**
     * Request codes for the two permission confirmation dialogs, matched in
     * onAlertDialogSucceeded.
     */
    private static final int DIALOG_REQUEST_CODE_CAMERA_PERMISSION = 100;
    private static final int DIALOG_REQUEST_CODE_LOCATION_PERMISSION = 101;

    /**
     * Whether the preview surface exists; it guards surfaceCreated so the permission check starts
     * once per surface.
     */
    private boolean mHasSurface;
    /**
     * Decoding handler: null until initCamera succeeds and again after onStop, which
     * restartDetection checks for.
     */
    private CustomQrCodeMainHandler mHandler;
    private CustomFinderView mViewfinderView;
    private SurfaceView mSurfaceView;
    private CameraManager mCameraManager;
    private boolean mIsWatchingUser = false;

    // 権限チェック結果 3:カメラ権限なし 4:位置情報権限なし
    private PermissionUtil.PermissionCallback mPermissionCallback = permissionResult -> {
        // Only results 3 and 4 show a confirmation dialog, each with its own request code; other
        // results are ignored here.
        if (permissionResult == 3) {
            mDialogHelper.showConfirmationDialog(
                    0,
                    R.string.qrcode_error_request_permission,
                    DIALOG_REQUEST_CODE_CAMERA_PERMISSION);
        } else if (permissionResult == 4) {
            mDialogHelper.showConfirmationDialog(
                    0,
                    R.string.qrcode_error_request_location_permission,
                    DIALOG_REQUEST_CODE_LOCATION_PERMISSION);
        }
    };

    /**
     * インスタンス生成.
     */
    public static QRCodeDetectionFragment newInstance(boolean isWatching) {
        QRCodeDetectionFragment fragment = new QRCodeDetectionFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_PARAM_KEY_IS_WATCHING_USER, isWatching);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsWatchingUser = getArguments().getBoolean(
                    BUNDLE_PARAM_KEY_IS_WATCHING_USER, false);
        }
        // Created here, before onCreateView hands it the find view, and given the application
        // context rather than the activity.
        mCameraManager = new CameraManager(mActivity.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qrcode, container, false);
        mSurfaceView = view.findViewById(R.id.preview_view);
        mViewfinderView = view.findViewById(R.id.viewfinder_view);
        View imageView = view.findViewById(R.id.imageView);
        TextView qrGuide = view.findViewById(R.id.qr_guide);
        if (mIsWatchingUser) {
            qrGuide.setText(getContext()
                    .getString(R.string.setting_watching_user_qrcode_guide_message));
        } else {
            qrGuide.setText(getContext()
                    .getString(R.string.device_register_qrcode_guide_message));
        }
        // Reset with each new view so that the next surfaceCreated triggers the permission check.
        mHasSurface = false;
        mSurfaceView.getHolder().addCallback(this);
        mCameraManager.setFindView(imageView);

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast for a host that does not implement OnQRCodeDetectionListener, the type every
        // host callback here is cast to.
        if (!(context instanceof OnQRCodeDetectionListener)) {
            throw new RuntimeException(
                    context.toString() + " must implement OnQRCodeDetectionListener");
        }
    }

    /**
     * 検出処理を停止し、カメラを解放する.
     */
    @Override
    public void onStop() {
        // The handler is quit and dropped before the camera driver is closed; initCamera creates a
        // new one when the camera opens again.
        if (mHandler != null) {
            mHandler.quitSynchronously();
            mHandler = null;
        }
        mCameraManager.closeDriver();
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Camera result: an empty or denied result ends with the error callback. A grant opens
            // the camera and, outside watching-user mode, moves on to the location check, like the
            // already-granted path in checkCameraPermission.
            case 3:
                // カメラ権限
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    doBackToPre();
                } else {
                    initCamera(mSurfaceView.getHolder());
                    if (!mIsWatchingUser) {
                        checkLocationPermission();
                    }
                }
                break;
            // Location result: only a grant is reported; a denial or empty result leaves scanning
            // running with no callback.
            case 4:
                // 位置情報権限
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Callback callback = getCallback();
                    if (callback != null) {
                        ((OnQRCodeDetectionListener) callback).onLocationIsGranted();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops a repeated surfaceCreated on the same surface from starting a second
        // permission check.
        if (!mHasSurface) {
            mHasSurface = true;
            checkCameraPermission();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next surface created starts the check again.
        mHasSurface = false;
    }

    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment fragment, int requestCode,
                                       int which) {
        super.onAlertDialogSucceeded(fragment, requestCode, which);
        switch (requestCode) {
            // Camera dialog: positive opens system settings, and any other button ends with the
            // error callback, since the camera is never opened on that path.
            case DIALOG_REQUEST_CODE_CAMERA_PERMISSION:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    transitToSystemSetting();
                } else {
                    doBackToPre();
                }
                break;

            // Location dialog: only positive acts; other answers leave the camera screen as it is.
            case DIALOG_REQUEST_CODE_LOCATION_PERMISSION:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    transitToSystemSetting();
                }
                break;

            default:
                break;
        }
    }

    /**
     * QR検出部の再スタート実装.
     */
    public void restartDetection() {

        // Nothing to restart before the camera is initialised or after onStop.
        if (mHandler == null) {
            return;
        }

        mHandler.restartPreviewAndDecode();
    }

    /**
     * QR検出結果のハンドリング.
     *
     * @param result 読み取った文字列
     */
    public void handleDecode(String result) {

        Callback callback = getCallback();
        if (callback != null) {
            ((OnQRCodeDetectionListener) callback).onQRCodeDetectionSuccess(result);
        }
    }

    /**
     * QR枠の描画.
     */
    public void drawViewfinder() {
        mViewfinderView.drawViewfinder();
    }

    /**
     * カメラ・ディテクタの初期化.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            mCameraManager.openDriver(surfaceHolder);
            // An existing handler is reused, so reopening the driver does not start a second one.
            if (mHandler == null) {
                mHandler = new CustomQrCodeMainHandler(this, mCameraManager);
            }
        } catch (IOException ioe) {
            // Both I/O and runtime failures while opening the camera end with the error callback.
            Logger.e("(1)Unexpected error initializing camera", ioe.getMessage());
            doBackToPre();
        } catch (RuntimeException e) {
            Logger.e("(2)Unexpected error initializing camera", e.getMessage());
            doBackToPre();
        }
    }
    /**
     * カメラ権限チェック処理.
     *
     */
    private void checkCameraPermission() {
        // When this returns false nothing more happens here; the camera is then opened only from
        // onRequestPermissionsResult.
        boolean granted = PermissionUtil.checkCameraPermission(
                null, this, mPermissionCallback);

        if (granted) {
            initCamera(mSurfaceView.getHolder());
            if (!mIsWatchingUser) {
                checkLocationPermission();
            }
        }
    }

    /**
     * 位置情報権限チェック処理.
     */
    private void checkLocationPermission() {
        // A true result reports the grant to the host at once; otherwise the grant can arrive
        // later through onRequestPermissionsResult.
        boolean granted = PermissionUtil.checkLocationPermission(null, this, mPermissionCallback);
        if (granted) {
            Callback callback = getCallback();
            if (callback != null) {
                ((OnQRCodeDetectionListener) callback).onLocationIsGranted();
            }
        }
    }

    /**
     * Reports a failure to the host; used for camera denial, camera initialisation errors and a
     * declined camera dialog.
     */
    private void doBackToPre() {
        Callback callback = getCallback();
        if (callback != null) {
            ((OnQRCodeDetectionListener) callback).onQRCodeDetectionError();
        }
    }

    /**
     * Returns null before initCamera succeeds and after onStop.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Viewの画面遷移に関するインターフェース.
     */
    public interface OnQRCodeDetectionListener extends Callback {

        void onQRCodeDetectionSuccess(String result);

        void onQRCodeDetectionError();

        void onLocationIsGranted();
    }
}
