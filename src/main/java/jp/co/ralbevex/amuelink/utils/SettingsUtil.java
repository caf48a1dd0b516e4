/*
 * Keeps the app's persisted settings in one private SharedPreferences file named by FILE_NAME,
 * with static getters and setters so callers never handle keys themselves. Boolean flags read as
 * false until first set. The mail address is stored only after it passes through EncryptionUtil.
 * Per-device data is stored as Gson JSON, either a map from device id to date string or a list of
 * device ids; each update reads the whole structure, changes it in memory and writes it back
 * whole. Every write uses apply(), so later reads in the process see the new value at once while
 * the disk write finishes in the background.
 */
package jp.co.ralbevex.amuelink.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static members; each method that checks its Context rejects null with
 * IllegalArgumentException, and the exception message includes the arguments it was given.
 */
public class SettingsUtil {

    /**
     * Every method opens this file in MODE_PRIVATE, and clearAllSettings empties it, including the
     * literal versionName key used by isAppFirstStart.
     */
    private static final String FILE_NAME = "GpsWatching";
    /**
     * Serves both as the storage key and as the first argument passed to EncryptionUtil for the
     * mail address.
     */
    private static final String MAIL_ADDRESS = "mail_address";
    private static final String INIT_SETTING_FINISH_FLAG = "init_setting_finish_flag";
    private static final String UUID = "uuid";
    private static final String ALL_DEVICE_ROUTE_LAST_DATE = "all_device_route_last_date";
    private static final String TOKEN_UPDATE_FLAG = "token_update_flag";
    private static final String ALL_DEVICE_HEAT_MAP_LAST_DATE = "all_device_heat_map_last_date";
    private static final String HEAT_MAP_NEW_ICON_FLAG = "heat_map_new_icon_flag";
    private static final String HEAT_MAP_GUIDE_DIALOG_FLAG = "heat_map_guide_dialog_flag";
    private static final String ALL_DEVICE_HEAT_MAP_GET_TIMEOUT = "all_device_heat_map_get_timeout";
    private static final String APP_VERSION_CODE = "app_version_code";
    private static final String KEY_SPOT_DIALOG_FLAG = "spot_dialog_flag";
    private static final String HOWTO_NEW_SETTING_ICON_FLAG = "how_to_new_icon_flag";
    private static final String NOTIFICATION_PERMISSION_REQUEST_FLAG = "notification_permission_request_flag";

    /**
     * Removes every entry in the file. Afterwards the flags read false, strings and JSON entries
     * read null, the version code reads 0 and isAppFirstStart returns true again.
     */
    public static void clearAllSettings(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        SharedPreferences sf = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sf.edit()
                .clear()
                .apply();
    }

    /**
     * Returns the decrypted mail address, or null when nothing is stored.
     */
    public static String getMailAddress(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String mailAddress = pref.getString(MAIL_ADDRESS, null);
        // TextUtils.isEmpty covers both the null default for a missing key and an empty stored
        // value, so decrypt is only called on non-empty input.
        if(!TextUtils.isEmpty(mailAddress)) {
            return EncryptionUtil.decrypt(MAIL_ADDRESS, mailAddress);
        }

        return null;
    }

    /**
     * Rejects a null or empty address before anything is written, so this method never stores an
     * empty value.
     */
    public static void setMailAddress(Context context, String mailAddress) {
        if(context == null || TextUtils.isEmpty(mailAddress)) {
            throw new IllegalArgumentException("context: " + context + ", mailAddress: " + mailAddress);
        }

        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // getMailAddress passes this same key as the first argument to decrypt.
        String enMail = EncryptionUtil.encrypt(MAIL_ADDRESS, mailAddress);
        editor.putString(MAIL_ADDRESS, enMail);
        editor.apply();
    }

    public static void setInitSettingFinishFlag(Context context, boolean flag) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(INIT_SETTING_FINISH_FLAG, flag);
        editor.apply();
    }

    /**
     * The declared return type is a boxed Boolean, but it wraps getBoolean's primitive result, so
     * it is never null; it is false until setInitSettingFinishFlag runs.
     */
    public static Boolean getInitSettingFinishFlag(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(INIT_SETTING_FINISH_FLAG, false);
    }

    /**
     * Rejects null or empty ids, so getUuid returns either null (never set, or cleared) or a
     * non-empty string written here.
     */
    public static void setUuid(Context context, String uuid) {
        if(context == null || TextUtils.isEmpty(uuid)) {
            throw new IllegalArgumentException("context: " + context + ", uuid: " + uuid);
        }
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(UUID, uuid);
        editor.apply();
    }

    public static String getUuid(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return pref.getString(UUID, null);
    }

    /**
     * Parses the stored JSON into a map from device id to date string, and returns null when
     * nothing is stored, so callers must handle a null map. JSON object keys are text, and the
     * TypeToken lets Gson turn them back into Integer keys, for example {"7":"x"} becomes key 7
     * mapped to "x".
     */
    public static HashMap<Integer, String> getAllDeviceRouteLastDate(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String json = pref.getString(ALL_DEVICE_ROUTE_LAST_DATE, null);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic key and value types available at
        // runtime, which Gson needs to build the map with the right types.
        Type type = new TypeToken<HashMap<Integer, String>>(){}.getType();
        return gson.fromJson(json, type);
    }

    public static void deleteDeviceRouteLastDate(Context context, int deviceId) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        HashMap<Integer, String> allDevice = getAllDeviceRouteLastDate(context);
        // When nothing is stored or the map is empty there is nothing to remove, so the method
        // returns without writing.
        if(allDevice == null || allDevice.isEmpty()) {
            return;
        }
        // deviceId is boxed to match the Integer keys. If the id is absent the map is unchanged,
        // but it is still serialized and written back.
        allDevice.remove(deviceId);
        Gson gson = new Gson();
        String json = gson.toJson(allDevice);
        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        pref.edit().
                putString(ALL_DEVICE_ROUTE_LAST_DATE, json)
                .apply();
    }

    public static void setTokenUpdateFlag(Context context, boolean flag) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(TOKEN_UPDATE_FLAG, flag);
        editor.apply();
    }

    /**
     * Returns false until setTokenUpdateFlag stores true, and again after clearAllSettings.
     */
    public static boolean getTokenUpdateFlag(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(TOKEN_UPDATE_FLAG, false);
    }

    /**
     * The value is stored as given under HEAT_MAP_NEW_ICON_FLAG, and getNewIconFlag reads it back
     * with a default of false.
     */
    public static void setNewIconFlag(Context context, boolean isFirstStart) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(HEAT_MAP_NEW_ICON_FLAG, isFirstStart);
        editor.apply();
    }

    public static boolean getNewIconFlag(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(HEAT_MAP_NEW_ICON_FLAG, false);
    }

    /**
     * Stores its flag under HOWTO_NEW_SETTING_ICON_FLAG, a key separate from the heat-map icon
     * flag, so the two flags change independently.
     */
    public static void setNewSettingHowToFlag(Context context, boolean isFirstStart) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(HOWTO_NEW_SETTING_ICON_FLAG, isFirstStart);
        editor.apply();
    }

    public static boolean getNewSettingHowToFlag(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(HOWTO_NEW_SETTING_ICON_FLAG, false);
    }

    public static void setHeatMapGuideDialogFlag(Context context, boolean isFirstStart) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(HEAT_MAP_GUIDE_DIALOG_FLAG, isFirstStart);
        editor.apply();
    }

    /**
     * Returns false until setHeatMapGuideDialogFlag has stored true.
     */
    public static boolean getHeatMapGuideDialogFlag(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(HEAT_MAP_GUIDE_DIALOG_FLAG, false);
    }

    /**
     * Adds or replaces one device's date and rewrites the whole map. Example: with {"3":"a"}
     * stored, passing device 5 and "b" gives {"3":"a","5":"b"}, and then passing device 3 and "c"
     * replaces only device 3's entry.
     */
    public static void setHeatMapRouteLastDate(Context context, int deviceId, String lastDate) {
        if(context == null|| TextUtils.isEmpty(lastDate)) {
            throw new IllegalArgumentException("context: " + context + ", lastDate: " + lastDate);
        }

        HashMap<Integer, String> allDevice = getAllDeviceHeatMapRouteLastDate(context);
        // A null result (nothing stored) is replaced by a fresh map so the put has a target; an
        // empty map is also replaced, which has the same effect.
        if(allDevice == null || allDevice.isEmpty()) {
            allDevice = new HashMap<>();
        }
        allDevice.put(deviceId, lastDate);

        Gson gson = new Gson();
        String json = gson.toJson(allDevice);
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ALL_DEVICE_HEAT_MAP_LAST_DATE, json);
        editor.apply();
    }

    /**
     * Returns null when no map is stored, when the map is empty, or when it has no entry for
     * deviceId.
     */
    public static String getHeatMapRouteLastDate(Context context, int deviceId) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        HashMap<Integer, String> allDeviceHeatMapRouteLastDate = getAllDeviceHeatMapRouteLastDate(context);
        if (allDeviceHeatMapRouteLastDate == null || allDeviceHeatMapRouteLastDate.isEmpty()) {
            return null;
        } else {
            return allDeviceHeatMapRouteLastDate.get(deviceId);
        }
    }

    /**
     * Parses like getAllDeviceRouteLastDate but reads the heat-map key, and returns null when
     * nothing is stored.
     */
    public static HashMap<Integer, String> getAllDeviceHeatMapRouteLastDate(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String json = pref.getString(ALL_DEVICE_HEAT_MAP_LAST_DATE, null);
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<Integer, String>>(){}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Removes one device's heat-map date. With nothing stored it returns without writing;
     * otherwise it rewrites the map even if the id was absent.
     */
    public static void deleteDeviceHeatMapRouteLastDate(Context context, int deviceId) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        HashMap<Integer, String> allDeviceHeatMapRouteLastDate = getAllDeviceHeatMapRouteLastDate(context);
        if (allDeviceHeatMapRouteLastDate == null || allDeviceHeatMapRouteLastDate.isEmpty()) {
            return;
        }
        allDeviceHeatMapRouteLastDate.remove(deviceId);
        Gson gson = new Gson();
        String json = gson.toJson(allDeviceHeatMapRouteLastDate);
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ALL_DEVICE_HEAT_MAP_LAST_DATE, json);
        editor.apply();
    }

    /**
     * Uses nothing from the caller except the context. It stores the constant assigned below, so
     * every call writes the same number.
     */
    public static void setAppVersionCode(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Integer appVersionCode = 30;

        editor.putInt(APP_VERSION_CODE, appVersionCode);
        editor.apply();
    }

    /**
     * Returns 0 if setAppVersionCode has never run or the settings were cleared.
     */
    public static int getAppVersionCode(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return pref.getInt(APP_VERSION_CODE, 0);
    }

    /**
     * Adds a device id to the stored JSON list. The contains check means this method never adds a
     * duplicate: for example, [2,5] plus 5 stays [2,5], while [2,5] plus 7 becomes [2,5,7].
     */
    public static void setHeatMapGetTimeout(Context context, int deviceId) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context+ ", deviceId: " + deviceId);
        }
        List<Integer> deviceIdList = getAllDeviceHeatMapTimeout(context);

        // Nothing stored yet parses to null, so a fresh list is started.
        if (deviceIdList == null) {
            deviceIdList = new ArrayList<>();
        }

        if (!deviceIdList.contains(deviceId)) {
            deviceIdList.add(deviceId);
        }

        Gson gson = new Gson();
        String json = gson.toJson(deviceIdList);
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ALL_DEVICE_HEAT_MAP_GET_TIMEOUT, json);
        editor.apply();
    }

    /**
     * Returns true only when a list is stored and contains deviceId; a missing or empty list gives
     * false.
     */
    public static boolean isHeatMapGetTimeout(Context context, int deviceId) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context+ ", deviceId: " + deviceId);
        }

        List<Integer> deviceIdList = getAllDeviceHeatMapTimeout(context);

        return deviceIdList != null && !deviceIdList.isEmpty() && deviceIdList.contains(deviceId);
    }

    /**
     * Removes one device id from the list. With no list or an empty list it returns without
     * writing; otherwise it rewrites the list even when the id was not present.
     */
    public static void deleteDeviceFromTimeoutList(Context context, int deviceId) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context+ ", deviceId: " + deviceId);
        }

        List<Integer> deviceIdList = getAllDeviceHeatMapTimeout(context);
        if (deviceIdList == null || deviceIdList.isEmpty()) {
            return;
        }

        if (deviceIdList.contains(deviceId)) {
            // remove by value, not by index
            deviceIdList.remove(Integer.valueOf(deviceId));
        }

        Gson gson = new Gson();
        String json = gson.toJson(deviceIdList);
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ALL_DEVICE_HEAT_MAP_GET_TIMEOUT, json);
        editor.apply();
    }

    /**
     * Parses the stored JSON array into a List<Integer>, or returns null when the key has never
     * been written or was cleared.
     */
    public static List<Integer> getAllDeviceHeatMapTimeout(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context: " + context);
        }

        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String json = pref.getString(ALL_DEVICE_HEAT_MAP_GET_TIMEOUT, null);
        Gson gson = new Gson();
        Type type = new TypeToken<List<Integer>>(){}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Compares the stored versionName entry with currentVersionName. On a mismatch it stores the
     * current string and returns true, so only the first call after a change (or on a fresh or
     * cleared file, whose default never matches) reports true, and later calls return false.
     */
    public static boolean isAppFirstStart(Context context) {
        SharedPreferences initPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor initEditor = initPref.edit();
        String currentVersionName = "2.4.4";
        // The key is a literal rather than one of the constants above, but clearAllSettings still
        // removes it because it lives in the same file.
        String oldVersionName = initPref.getString("versionName", "");
        if (!currentVersionName.equals(oldVersionName)) {
            initEditor.putString("versionName", currentVersionName);
            initEditor.apply();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stored under KEY_SPOT_DIALOG_FLAG and read back by getSpotDialogFlag.
     */
    public static void setSpotDialogFlag (Context context, boolean flag) {
        if (context == null) {
            throw new IllegalArgumentException("context: " + context);
        }
        SharedPreferences preferences = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_SPOT_DIALOG_FLAG, flag);
        editor.apply();
    }

    /**
     * Returns false until setSpotDialogFlag has stored true.
     */
    public static boolean getSpotDialogFlag (Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context: " + context);
        }
        SharedPreferences preferences = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE
        );
        return preferences.getBoolean(KEY_SPOT_DIALOG_FLAG, false);
    }

    /**
     * Stored under NOTIFICATION_PERMISSION_REQUEST_FLAG and read back by
     * getNoticeRequestPermissionsFlag.
     */
    public static void SetNoticeRequestPermissionsFlag (Context context, boolean flag) {
        if (context == null) {
            throw new IllegalArgumentException("context: " + context);
        }
        SharedPreferences preferences = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(NOTIFICATION_PERMISSION_REQUEST_FLAG, flag);
        editor.apply();
    }

    /**
     * Returns false until SetNoticeRequestPermissionsFlag stores true, and again after
     * clearAllSettings.
     */
    public static boolean getNoticeRequestPermissionsFlag (Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context: " + context);
        }
        SharedPreferences preferences = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE
        );
        return preferences.getBoolean(NOTIFICATION_PERMISSION_REQUEST_FLAG, false);
    }
}
