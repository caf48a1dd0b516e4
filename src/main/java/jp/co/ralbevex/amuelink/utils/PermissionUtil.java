package jp.co.ralbevex.amuelink.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

/**
 * A util class for managing permission check
 */
public class PermissionUtil {

    /**
     * Each permission has its own flag in the default shared preferences. The flag is set just
     * before the first request and never cleared here, so later calls can tell "never asked" from
     * "denied".
     */
    private static final String PREFS_AUDIO_PERMISSION_REQUESTED =
            "audio_permission_requested";
    private static final String PREFS_STORAGE_PERMISSION_REQUESTED =
            "storage_permission_requested";
    private static final String PREFS_CAMERA_PERMISSION_REQUESTED =
            "camera_permission_requested";
    private static final String PREFS_LOCATION_PERMISSION_REQUESTED =
            "location_permission_requested";

    private static final String[] PERMISSIONS_AUDIO = new String[]{
            Manifest.permission.RECORD_AUDIO
    };
    private static final String[] PERMISSIONS_STORAGE = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] PERMISSIONS_CAMERA = new String[]{
            Manifest.permission.CAMERA
    };
    private static final String[] PERMISSIONS_LOCATION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * These codes are passed to requestPermissions and to the callback. The grant result arrives
     * in the caller's onRequestPermissionsResult under the same code.
     */
    public static final int PERMISSION_REQUEST_CODE_RECORD_AUDIO = 1;
    public static final int PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE = 2;
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 3;
    public static final int PERMISSION_REQUEST_CODE_LOCATION = 4;

    public interface PermissionCallback {
        void onPermissionDeniedForever(int requestCode);
    }

    /**
     * Check audio permission
     *
     * @param activity for AppCompatActivity object.
     * @param fragment for Fragment object.
     * @param callback notified when the permission is denied permanently.
     * @return true: permission is granted. false: permission is not granted.
     */
    public static boolean checkAudioPermission(AppCompatActivity activity, Fragment fragment,
                                               PermissionCallback callback) {
        // The activity takes precedence, and the fragment is used only when activity is null. If
        // both are null, or the fragment has no context, this returns false without requesting
        // anything or calling back. A false return also covers the case where a request dialog has
        // just been shown; the answer comes later under the request code.
        if (activity != null) {
            if (isPermissionsGranted(activity, Manifest.permission.RECORD_AUDIO)) {
                return true;
            } else {
                if (isPermissionDeniedForever(activity, Manifest.permission.RECORD_AUDIO,
                        PREFS_AUDIO_PERMISSION_REQUESTED)) {
                    if (callback != null) {
                        callback.onPermissionDeniedForever(
                                PERMISSION_REQUEST_CODE_RECORD_AUDIO);
                    }
                } else {
                    // The flag is written before the dialog is shown. apply() writes to disk
                    // asynchronously, but reads of these preferences see the value at once.
                    markPermissionRequested(activity, PREFS_AUDIO_PERMISSION_REQUESTED);
                    activity.requestPermissions(PERMISSIONS_AUDIO,
                            PERMISSION_REQUEST_CODE_RECORD_AUDIO);
                }
            }
        } else {
            if (fragment != null && fragment.getContext() != null) {
                if (isPermissionsGranted(fragment.getContext(),
                        Manifest.permission.RECORD_AUDIO)) {
                    return true;
                } else {
                    if (isPermissionDeniedForever(fragment, Manifest.permission.RECORD_AUDIO,
                            PREFS_AUDIO_PERMISSION_REQUESTED)) {
                        if (callback != null) {
                            callback.onPermissionDeniedForever(
                                    PERMISSION_REQUEST_CODE_RECORD_AUDIO);
                        }
                    } else {
                        markPermissionRequested(fragment.getContext(),
                                PREFS_AUDIO_PERMISSION_REQUESTED);
                        // Requesting through the fragment delivers the result to the fragment's
                        // onRequestPermissionsResult rather than to the activity's.
                        fragment.requestPermissions(PERMISSIONS_AUDIO,
                                PERMISSION_REQUEST_CODE_RECORD_AUDIO);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Check external storage permission
     *
     * @param activity for AppCompatActivity object.
     * @param fragment for Fragment object.
     * @param callback notified when the permission is denied permanently.
     * @return true: permission is granted. false: permission is not granted.
     */
    public static boolean checkStoragePermission(AppCompatActivity activity, Fragment fragment,
                                                 PermissionCallback callback) {
        // Same branching as checkAudioPermission, for WRITE_EXTERNAL_STORAGE with request code 2.
        if (activity != null) {
            if (isPermissionsGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return true;
            } else {
                if (isPermissionDeniedForever(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        PREFS_STORAGE_PERMISSION_REQUESTED)) {
                    if (callback != null) {
                        callback.onPermissionDeniedForever(
                                PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE);
                    }
                } else {
                    markPermissionRequested(activity, PREFS_STORAGE_PERMISSION_REQUESTED);
                    activity.requestPermissions(PERMISSIONS_STORAGE,
                            PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE);
                }
            }
        } else {
            if (fragment != null && fragment.getContext() != null) {
                if (isPermissionsGranted(fragment.getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return true;
                } else {
                    if (isPermissionDeniedForever(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            PREFS_STORAGE_PERMISSION_REQUESTED)) {
                        if (callback != null) {
                            callback.onPermissionDeniedForever(
                                    PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE);
                        }
                    } else {
                        markPermissionRequested(fragment.getContext(),
                                PREFS_STORAGE_PERMISSION_REQUESTED);
                        fragment.requestPermissions(PERMISSIONS_STORAGE,
                                PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Check camera permission
     *
     * @param activity for AppCompatActivity object.
     * @param fragment for Fragment object.
     * @param callback notified when the permission is denied permanently.
     * @return true: permission is granted. false: permission is not granted.
     */
    public static boolean checkCameraPermission(AppCompatActivity activity, Fragment fragment,
                                                 PermissionCallback callback) {
        // Same branching as checkAudioPermission, for CAMERA with request code 3.
        if (activity != null) {
            if (isPermissionsGranted(activity, Manifest.permission.CAMERA)) {
                return true;
            } else {
                if (isPermissionDeniedForever(activity, Manifest.permission.CAMERA,
                        PREFS_CAMERA_PERMISSION_REQUESTED)) {
                    if (callback != null) {
                        callback.onPermissionDeniedForever(PERMISSION_REQUEST_CODE_CAMERA);
                    }
                } else {
                    markPermissionRequested(activity, PREFS_CAMERA_PERMISSION_REQUESTED);
                    activity.requestPermissions(PERMISSIONS_CAMERA,
                            PERMISSION_REQUEST_CODE_CAMERA);
                }
            }
        } else {
            if (fragment != null && fragment.getContext() != null) {
                if (isPermissionsGranted(fragment.getContext(), Manifest.permission.CAMERA)) {
                    return true;
                } else {
                    if (isPermissionDeniedForever(fragment, Manifest.permission.CAMERA,
                            PREFS_CAMERA_PERMISSION_REQUESTED)) {
                        if (callback != null) {
                            callback.onPermissionDeniedForever(PERMISSION_REQUEST_CODE_CAMERA);
                        }
                    } else {
                        markPermissionRequested(fragment.getContext(),
                                PREFS_CAMERA_PERMISSION_REQUESTED);
                        fragment.requestPermissions(PERMISSIONS_CAMERA,
                                PERMISSION_REQUEST_CODE_CAMERA);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Check location permission
     *
     * @param activity for AppCompatActivity object.
     * @param fragment for Fragment object.
     * @param callback notified when the permission is denied permanently.
     * @return true: permission is granted. false: permission is not granted.
     */
    public static boolean checkLocationPermission(AppCompatActivity activity, Fragment fragment,
                                                 PermissionCallback callback) {
        // Same branching as checkAudioPermission, for ACCESS_FINE_LOCATION with request code 4.
        if (activity != null) {
            if (isPermissionsGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                return true;
            } else {
                if (isPermissionDeniedForever(activity, Manifest.permission.ACCESS_FINE_LOCATION,
                        PREFS_LOCATION_PERMISSION_REQUESTED)) {
                    if (callback != null) {
                        callback.onPermissionDeniedForever(PERMISSION_REQUEST_CODE_LOCATION);
                    }
                } else {
                    markPermissionRequested(activity, PREFS_LOCATION_PERMISSION_REQUESTED);
                    activity.requestPermissions(PERMISSIONS_LOCATION,
                            PERMISSION_REQUEST_CODE_LOCATION);
                }
            }
        } else {
            if (fragment != null && fragment.getContext() != null) {
                if (isPermissionsGranted(fragment.getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    return true;
                } else {
                    if (isPermissionDeniedForever(fragment,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            PREFS_LOCATION_PERMISSION_REQUESTED)) {
                        if (callback != null) {
                            callback.onPermissionDeniedForever(PERMISSION_REQUEST_CODE_LOCATION);
                        }
                    } else {
                        markPermissionRequested(fragment.getContext(),
                                PREFS_LOCATION_PERMISSION_REQUESTED);
                        fragment.requestPermissions(PERMISSIONS_LOCATION,
                                PERMISSION_REQUEST_CODE_LOCATION);
                    }
                }
            }
        }
        return false;
    }

    private static boolean isPermissionsGranted(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED counts as not granted.
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check permission is denied permanently or not
     * @param activity The activity that is being checked.
     * @param permission The permission needs to be checked.
     * @param permissionPrefs The preference key which marks the permission has been requested.
     * @return true: permission is denied permanently, false: permission is denied but not
     * permanently.
     */
    private static boolean isPermissionDeniedForever(AppCompatActivity activity, String permission,
                                                     String permissionPrefs) {
        boolean isDeniedPermanently = false;

        /* 1. Permission is asked before (using sharedPreferences check it is requested before)
         * 2. Use shouldShowRequestPermissionRationale to double check it can show permission
         * window to users or not. (Denied without never ask again marks)
         */
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(activity);
        boolean isPermissionRequested = sharedPreferences.getBoolean(permissionPrefs, false);
        boolean shouldShowRequest = activity.shouldShowRequestPermissionRationale(permission);

        // Above Android 10 (API 29), a requested permission whose rationale flag is false is
        // treated as permanently denied. On API 29 and below, a requested permission whose
        // rationale flag is false is. A permission never requested returns false on both branches,
        // so the first check always shows the request.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (isPermissionRequested && !shouldShowRequest) {
                isDeniedPermanently = true;
            }
        } else {
            if (isPermissionRequested && !shouldShowRequest) {
                isDeniedPermanently = true;
            }
        }
        return isDeniedPermanently;
    }

    /**
     * Check permission is denied permanently or not
     * @param fragment The fragment that is being checked.
     * @param permission The permission that needs to be checked.
     * @param permissionPrefs The preference key which marks the permission has been requested.
     * @return true: permission is denied permanently, false: permission is denied but not
     * permanently.
     */
    private static boolean isPermissionDeniedForever(Fragment fragment, String permission,
                                                     String permissionPrefs) {
        boolean isDeniedPermanently = false;
        /*
         * 1. Permission is asked before (using sharedPreferences check it is requested before)
         * 2. Use shouldShowRequestPermissionRationale to double check it can show permission
         * window to users or not. (Denied without never ask again marks)
         */
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(fragment.getContext());
        boolean isPermissionRequested = sharedPreferences.getBoolean(permissionPrefs, false);
        boolean shouldShowRequest = fragment.shouldShowRequestPermissionRationale(permission);

        // Same version rule as the activity overload. The fragment must have a context, which
        // every caller checks first.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (isPermissionRequested && !shouldShowRequest) {
                isDeniedPermanently = true;
            }
        } else {
            if (isPermissionRequested && !shouldShowRequest) {
                isDeniedPermanently = true;
            }
        }

        return isDeniedPermanently;
    }

    /**
     * Mark permission is requested
     * @param context The context of the preference.
     * @param permissionPrefs The preference key which marks the permission has been requested.
     */
    private static void markPermissionRequested(Context context, String permissionPrefs) {
        // Uses the default shared preferences, the same store that isPermissionDeniedForever
        // reads.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putBoolean(permissionPrefs, true).apply();
    }
}
