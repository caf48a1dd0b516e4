/*
 * Fetches Firebase Remote Config and decides whether a forced update is needed by comparing a
 * version published on the server with a hard-coded local one. fetchAndActivate reports a
 * successful fetch through a listener. isNeedForceUpdate then reads the activated JSON value and
 * compares major and minor numbers through the nested Version class.
 */
package jp.co.ralbevex.amuelink.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import jp.co.ralbevex.amuelink.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote config util
 */
public class RemoteConfigUtil {
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_VERSION = "version";

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    private static RemoteConfigUtil sInstance;

    public interface OnFetchFinishListener {
        void onFetchFinish();
    }

    /**
     * The instance is created lazily on the first call, without any locking.
     */
    public static RemoteConfigUtil getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteConfigUtil();
        }
        return sInstance;
    }

    private RemoteConfigUtil() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }

    public void fetchAndActivate(Activity activity, OnFetchFinishListener listener) {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60L) //seconds.
                .build();
        // This settings call is not awaited before fetchAndActivate starts. With a 60-second
        // minimum fetch interval, repeated calls within a minute can be served from cached values.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // The listener runs only on success, so a failed fetch produces no
                        // callback. The listener must be non-null.
                        if (task.isSuccessful()) {
                            listener.onFetchFinish();
                        }
                    }
                });
    }

    /**
     * The "app_version" value must be JSON holding a "version" string, and invalid JSON or a
     * missing key gives false. For example, server "2.5.0" against "2.4.4" gives minor 5 - 4 = 1,
     * so true, while "2.4.9" compares equal and gives false.
     */
    public boolean isNeedForceUpdate() {
        try {
            JSONObject appVersionObj = new JSONObject(
                    mFirebaseRemoteConfig.getString(KEY_APP_VERSION));
            String serverVersion = appVersionObj.getString(KEY_VERSION);
            String currentVersion = "2.4.4";
            if (compareVersion(serverVersion, currentVersion) > 0) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private int compareVersion(String serverVersion, String currentVersion) {
        Version newVersion = new Version(serverVersion);
        Version oldVersion = new Version(currentVersion);

        Logger.d("remote version:" + serverVersion);
        Logger.d("local version:" + currentVersion);

        int result = newVersion.compareTo(oldVersion);
        Logger.d("version compare result:" + result);
        return result;
    }

    // Only compare major and minor version should be enough.
    private static class Version implements Comparable<Version> {
        private int mMajor;
        private int mMinor;
        private int mBuild;

        /**
         * A null or empty string leaves every part at 0, and "3.1" parses to 3, 1 and 0.
         */
        public Version(String verStr) {
            if (TextUtils.isEmpty(verStr)) {
                return;
            }
            String[] str = verStr.split("\\.");
            mMajor = getVersionValue(str, 0);
            mMinor = getVersionValue(str, 1);
            mBuild = getVersionValue(str, 2);
        }

        /**
         * A part that is missing or not numeric becomes 0, so "2.x" reads as 2.0.
         */
        private int getVersionValue(String[] verStr, int index) {
            int value = 0;
            if (index < verStr.length) {
                try {
                    value = Integer.parseInt(verStr[index]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return value;
        }

        @Override
        public int compareTo(Version v) {
            if (mMajor != v.mMajor) {
                // The result is the difference of the parts, so 3 against 2 gives 1. Only its sign
                // matters to compareVersion's caller.
                return mMajor - v.mMajor;
            } else if (mMinor != v.mMinor) {
                return mMinor - v.mMinor;
            }
            return 0;
        }

    }
}
