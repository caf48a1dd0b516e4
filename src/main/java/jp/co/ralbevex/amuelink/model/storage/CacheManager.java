/*
 * Holds the app's in-memory session data for the whole process: the signed-in account, device
 * users, watcher users, the user list with an id array built from it, heat-map settings per
 * device, the tapped push message and an announce flag. There is one shared instance, created on
 * the first getInstance call. Setters store the list objects passed in as they are.
 * removeDeviceUserById keeps the device list and the heat-map settings in step. The clear methods
 * empty and drop the lists together. No method is synchronized, so callers on several threads must
 * coordinate themselves.
 */
package jp.co.ralbevex.amuelink.model.storage;

import android.os.Bundle;

import java.util.Iterator;
import java.util.List;

import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.entity.HeatMapConfigData;

public class CacheManager {

    private AccountData mAccountData;
    private List<DeviceUserData> mDeviceUserList;
    private List<AccountData> mWatcherUserList;
    private List<AccountData> mUserList;
    private List<HeatMapConfigData> mHeatMapConfigDataList;
    /**
     * Mirrors the user ids of mUserList in the same order and is rebuilt only by setUserList. It
     * is null when the list is null or empty, so every isValidUserId call then returns false.
     */
    private int[] mUserIdArray;
    private Bundle mTappedPushMessage;

    private boolean isExistsAnnounce;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return Holder.instance;
    }

    /**
     * The JVM initializes this nested class only on first access, and class initialization is
     * thread-safe, so one instance is created lazily without locking.
     */
    private static class Holder {
        private static CacheManager instance = new CacheManager();
    }

    public boolean hasDeviceUserData() {
        return (mDeviceUserList != null && !mDeviceUserList.isEmpty());
    }

    /**
     * Does a linear scan and returns the first entry with a matching device id. Returns null when
     * the list is null, empty, or has no match.
     */
    public DeviceUserData getDeviceUserDataById(int deviceId) {
        if (!hasDeviceUserData()) {
            return null;
        }

        DeviceUserData deviceUserData = null;
        for (DeviceUserData data : mDeviceUserList) {
            if (deviceId == data.getDeviceId()) {
                deviceUserData = data;
                break;
            }
        }
        return deviceUserData;

    }

    /**
     * Takes out the first device user with this id and the first heat-map setting with this id, so
     * both caches stay in step. If the device list is null or empty, it returns early and the
     * heat-map list is left as it is.
     */
    public void removeDeviceUserById(int deviceId) {
        if (!hasDeviceUserData()) {
            return;
        }

        DeviceUserData deviceUserData = null;
        for (DeviceUserData data : mDeviceUserList) {
            if (deviceId == data.getDeviceId()) {
                deviceUserData = data;
                break;
            }
        }

        if (deviceUserData != null) {
            mDeviceUserList.remove(deviceUserData);
        }

        // This is only reached when the list was non-empty on entry. For example, a list holding
        // only device 5 becomes empty after removing 5, and the account's user type is then
        // switched. This step expects account data to be set.
        if (mDeviceUserList.size() == 0) {
            getAccountData().setUserType(ServerConstant.USER_TYPE_NORA);
        }

        // Runs whether or not a device user was found, so a stray heat-map setting for the id is
        // still dropped.
        if (mHeatMapConfigDataList != null && !mHeatMapConfigDataList.isEmpty()) {
            HeatMapConfigData findConfigData = null;
            for (HeatMapConfigData data : mHeatMapConfigDataList) {
                if (deviceId == data.getDeviceId()) {
                    findConfigData = data;
                    break;
                }
            }

            if (findConfigData != null) {
                mHeatMapConfigDataList.remove(findConfigData);
            }
        }
    }

    public HeatMapConfigData getHeatMapConfigDataById(int deviceId) {
        if (mHeatMapConfigDataList != null) {
            for (HeatMapConfigData data : mHeatMapConfigDataList) {
                if (data.getDeviceId() == deviceId) {
                    return data;
                }
            }
        }

        return null;
    }

    /**
     * Changes only the first setting with a matching id. Nothing happens when the list is null or
     * has no match.
     */
    public void setDeviceHeatMapDisplayFlag(int deviceId, boolean displayFlag) {
        if (mHeatMapConfigDataList != null) {
            for (HeatMapConfigData data : mHeatMapConfigDataList) {
                if (data.getDeviceId() == deviceId) {
                    data.setDisplayFlag(displayFlag);
                    return;
                }
            }
        }
    }

    public void clearDeviceUserList() {
        if (mDeviceUserList != null) {
            // clear() empties the list object itself, so any caller holding the same reference,
            // for example from getDeviceUserList, also sees it empty. Setting the field to null
            // then makes hasDeviceUserData return false.
            mDeviceUserList.clear();
            mDeviceUserList = null;
        }
    }

    public void clearWatcherUserList() {
        if (mWatcherUserList != null) {
            mWatcherUserList.clear();
            mWatcherUserList = null;
        }
    }

    public void clearUserList() {
        if (mUserList != null) {
            mUserList.clear();
            mUserList = null;
        }

        // The id array is dropped along with the list, so isValidUserId returns false until
        // setUserList runs again.
        mUserIdArray = null;
    }

    /**
     * Resets every cached list and the account, but leaves the tapped push message and the
     * announce flag untouched.
     */
    public void clearAllData() {
        mAccountData = null;

        clearDeviceUserList();

        clearWatcherUserList();

        clearUserList();

        clearHeatMapInfo();
    }

    private void clearHeatMapInfo() {
        if (mHeatMapConfigDataList != null) {
            mHeatMapConfigDataList.clear();
            mHeatMapConfigDataList = null;
        }
    }

    public boolean isValidUserId(int userId) {
        if (mUserIdArray == null) {
            return false;
        }

        boolean isValidUserId = false;

        for (int id : mUserIdArray) {
            if (id == userId) {
                isValidUserId = true;
                break;
            }
        }

        return isValidUserId;
    }

    /**
     * Stores the list reference and copies its ids into mUserIdArray. For example, users with ids
     * 4 and 9 give [4, 9]. Later changes to the list are not reflected in the array until this
     * method is called again.
     */
    public void setUserList(List<AccountData> userList) {
        mUserList = userList;

        if (mUserList == null || mUserList.isEmpty()) {
            mUserIdArray = null;
        } else {
            int length = mUserList.size();
            mUserIdArray = new int[length];
            for (int i = 0; i < length; i++) {
                mUserIdArray[i] = userList.get(i).getUserId();
            }
        }
    }

    public AccountData getAccountData() {
        return mAccountData;
    }

    public List<DeviceUserData> getDeviceUserList() {
        return mDeviceUserList;
    }

    public Bundle getTappedPushMessage() {
        return mTappedPushMessage;
    }

    public List<AccountData> getUserList() {
        return mUserList;
    }

    public List<AccountData> getWatcherUserList() {
        return mWatcherUserList;
    }

    public boolean isExistsAnnounce() {
        return isExistsAnnounce;
    }

    public void setAccountData(AccountData accountData) {
        this.mAccountData = accountData;
    }

    /**
     * The list is kept by reference, so removeDeviceUserById and clearAllData change the caller's
     * list object too.
     */
    public void setDeviceHeatMapConfigDataList(List<HeatMapConfigData> heatMapConfigDataList) {
        this.mHeatMapConfigDataList = heatMapConfigDataList;
    }

    public void setDeviceUserList(List<DeviceUserData> deviceUserList) {
        this.mDeviceUserList = deviceUserList;
    }

    public void setExistsAnnounce(boolean existsAnnounce) {
        isExistsAnnounce = existsAnnounce;
    }

    public void setTappedPushMessage(Bundle message) {
        mTappedPushMessage = message;
    }

    public void setWatcherUserList(List<AccountData> watcherUserList) {
        mWatcherUserList = watcherUserList;
    }
}
