/*
 * Shows and edits one device's settings as a preference screen. onServerSuccess receives either a
 * full DeviceConfigData, which fills every preference and becomes the accepted state, or an Action
 * naming a request that succeeded. Each user edit builds a request object holding only the device
 * id and the changed field, and hands it with an Action to the host, which must implement
 * OnDeviceSettingListener. On success the value is copied into the accepted config. Confirming a
 * REQUEST_ERROR dialog reloads the accepted config into the screen. Icons come either from a
 * built-in avatar or from a pick-then-crop activity chain whose result is downsized and
 * Base64-encoded, while delete and firmware update go through confirmation dialogs keyed by
 * request code.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.widget.PopupWindowCompat;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.DeviceConfigData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.utils.DateUtil;
import jp.co.ralbevex.amuelink.utils.DialogUtil;
import jp.co.ralbevex.amuelink.utils.FileProviderUtil;
import jp.co.ralbevex.amuelink.utils.ImageUtil;
import jp.co.ralbevex.amuelink.view.SettingDeviceInfoContract;
import jp.co.ralbevex.amuelink.view.SettingDeviceInfoContract.Action;
import jp.co.ralbevex.amuelink.view.widget.CustomAvatarSelectPopupWindow;
import jp.co.ralbevex.amuelink.view.widget.CustomSettingImageSelectPreference;
import jp.co.ralbevex.amuelink.view.widget.CustomSettingSimExpirationDatePreference;

/**
 * Preference screen fragment that is also the click, change and image-select listener for its own
 * preferences; all device state lives in the fields below and is rebuilt by initDeviceConfigInfo.
 */
public class SettingDeviceInfoFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener, CustomSettingImageSelectPreference.OnImageSelectListener {

    /**
     * Host-side actions this fragment triggers; onAttach rejects any host context that does not
     * implement it, and each call passes the current device id or a request object built from it.
     */
    public interface OnDeviceSettingListener extends Callback {

        void updateDeviceConfigInfo(SettingDeviceInfoContract.Action action, DeviceConfigData deviceConfigData);

        void deleteDevice(int deviceId);

        void updateDeviceFirmware(int deviceId);

        void backToSetting();
    }

    /**
     * Each key is looked up with findPreference, so it has to match a key in the preference XML
     * loaded by onCreatePreferences, or the cast or the setEnabled call that follows fails.
     */
    private static final String KEY_MODIFY_NAME = "key_modify_name";

    private static final String KEY_DEVICE_ICON = "key_device_icon";

    private static final String KEY_SENSOR_FREQUECY = "key_sensor_frequecy";

    private static final String KEY_GPS_ACCURACY = "key_gps_accuracy";

    private static final String KEY_ENABLE_CELL_ID = "key_enable_cell_id";

    private static final String KEY_DEEP_SLEEP_RESULT = "key_deep_sleep_result";

    private static final String KEY_CATEGORY_DELETE = "key_category_delete";

    private static final String KEY_DEVICE_DELETE = "key_device_delete";

    private static final String KEY_DEVICE_FIRMWARE_UPDATE = "key_device_firmware_update";

    private static final String KEY_DEVICE_IMEI = "key_device_imei";

    private static final String KEY_SOFTWARE_VERSION = "key_software_version";

    private static final String KEY_DEVICE_EXPIRATION_DATE = "key_device_expiration_date";

    /**
     * Set in initDeviceConfigInfo; the avatar popup and the crop result both update its image, so
     * they rely on a config having been loaded first.
     */
    private CustomSettingImageSelectPreference mImageSelectPreference;

    /**
     * Limit in kilobytes on the cropped bitmap's in-memory size, not its file size; larger bitmaps
     * are resized toward MAX_FILE_SIZE * 1024 bytes.
     */
    private static final int MAX_FILE_SIZE = 200;

    /**
     * Request codes for dialog.
     */
    private static final int DIALOG_REQUEST_CODE_DELETE_CONFIRM = 100;

    private static final int DIALOG_REQUEST_CODE_CHANGE_CONFIRM = 101;

    /**
     * Shown after the host reports DELETE_DEVICE success; its positive button leads to
     * backToSetting.
     */
    private static final int DIALOG_REQUEST_CODE_DEVICE_DELETE_SUCCESS = 102;

    /**
     * Activity request codes for the two-step icon flow: the gallery pick result is passed on to
     * cropping, and the crop result is decoded and sent.
     */
    private static final int PICK_AVATAR_REQUEST_CODE = 1000;

    private static final int PHOTO_PHOTO_CROP_REQUEST_CODE = 1001;

    /**
     * Last config the host reported as accepted; edits are copied in only on success, and a
     * REQUEST_ERROR dialog reloads the screen from it.
     */
    private DeviceConfigData mDeviceConfigData;

    /**
     * Base64 text of the icon currently shown; a new encoding is compared with it to skip sending
     * an unchanged icon.
     */
    private String mCurrentImageData;

    private Preference mDeepSleepPreference;

    private ListPreference mSensorFrequencyPreference;

    private ListPreference mGpsAccuracyPreference;

    private ListPreference mEnableCellIdPreference;

    /**
     * Request object for the latest edit, built fresh by createBaseDeviceConfig so it carries only
     * the device id and one changed field.
     */
    private DeviceConfigData mTempDeviceConfigData;

    private int mDeviceId;

    /**
     * Decides whether the delete category is shown and which delete confirmation text is used.
     */
    private int mSalesChannel;

    /**
     * Return instance of SettingDeviceInfoFragment.
     *
     * @return SettingDeviceInfoFragment
     */
    public static SettingDeviceInfoFragment newInstance() {
        SettingDeviceInfoFragment fragment = new SettingDeviceInfoFragment();
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The preferences are only filled and enabled later, in initDeviceConfigInfo, when a
        // DeviceConfigData arrives.
        setPreferencesFromResource(R.xml.preference_setting_device_info, rootKey);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host context lacks OnDeviceSettingListener, the type that every
        // callback cast in this class assumes.
        if (!(context instanceof OnDeviceSettingListener)) {
            throw new RuntimeException(context.toString() + " must implement OnDeviceSettingListener");
        }
    }

    /**
     * Copies the accepted field into mDeviceConfigData only once the server accepts it. It is read
     * from its preference or the current icon, as mTempDeviceConfigData holds only the latest
     * request; deep sleep is still read from there.
     */
    public <T> void onServerSuccess(T t) {
        // A full config replaces the accepted state and refills every preference.
        if (t instanceof DeviceConfigData) {
            DeviceConfigData deviceConfigData = (DeviceConfigData) t;
            initDeviceConfigInfo(deviceConfigData);
        } else if (t instanceof SettingDeviceInfoContract.Action) {
            SettingDeviceInfoContract.Action action = (SettingDeviceInfoContract.Action) t;
            // The name and list preferences already hold the new value here, because
            // onPreferenceChange returns true and the preference keeps the change, so reading them
            // back gives the value just sent.
            switch (action) {
                case MODIFY_NAME:
                    mDeviceConfigData.setDeviceName(((EditTextPreference) findPreference(KEY_MODIFY_NAME)).getText());
                    break;
                case MODIFY_ICON:
                    mDeviceConfigData.setDeviceIcon(mCurrentImageData);
                    break;
                case MODIFY_SENSOR_FREQUENCY:
                    // Notice and sensor frequency are always sent and stored as the same number.
                    mDeviceConfigData.setNoticeFrequecy(Integer.valueOf(mSensorFrequencyPreference.getValue()));
                    mDeviceConfigData.setSensorFrequecy(Integer.valueOf(mSensorFrequencyPreference.getValue()));
                    break;
                case MODIFY_GPS_ACCURACY:
                    mDeviceConfigData.setGpsAccuracy(Integer.valueOf(mGpsAccuracyPreference.getValue()));
                    break;
                case MODIFY_ENABLE_CELL_ID:
                    mDeviceConfigData.setEnableCellId(Integer.valueOf(mEnableCellIdPreference.getValue()));
                    break;
                case DELETE_DEVICE:
                    // The dialog shown here carries its own request code, so its positive button
                    // later triggers backToSetting.
                    showDeleteSuccessDialog();
                    break;
                case FIRMWARE_UPDATE:
                    // 2 is the status onPreferenceClick maps to the reserved-update message, so
                    // tapping update again reports it as already scheduled.
                    mDeviceConfigData.setAvailableFwUpdate(2);
                    String message = getString(R.string.setting_device_info_success_update);
                    mDialogHelper.showErrorDialog(0, message, DialogUtil.RequestCode.NO_REQUEST_CODE.ordinal(), false);
                    break;
                case MODIFY_DEEP_SLEEP:
                    mDeviceConfigData.setDeepSleep(mTempDeviceConfigData.getDeepSleep());
                    // Keeps the summary and the preference extras in step with the newly accepted
                    // value.
                    refreshDeepSleepInfo(mTempDeviceConfigData.getDeepSleep());
                    break;
            }
        }
    }

    /**
     * Initialize device config.
     */
    private void initDeviceConfigInfo(DeviceConfigData deviceConfigData) {
        // A null config leaves the screen and the accepted state as they were.
        if (deviceConfigData == null) {
            return;
        }

        mDeviceConfigData = deviceConfigData;

        // Cached for createBaseDeviceConfig, the deep sleep extras, and the delete and firmware
        // callbacks.
        mDeviceId = mDeviceConfigData.getDeviceId();

        // deviceName
        EditTextPreference deviceNamePreference = (EditTextPreference) findPreference(KEY_MODIFY_NAME);
        deviceNamePreference.setEnabled(true);
        deviceNamePreference.setText(deviceConfigData.getDeviceName());
        deviceNamePreference.setOnPreferenceChangeListener(this);
        // Runs each time the name dialog binds its EditText: it limits input to 10 characters and
        // keeps the dialog's positive button disabled while the text is blank.
        deviceNamePreference.setOnBindEditTextListener(editText -> {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            InputFilter lengthfilter = new InputFilter.LengthFilter(10);
            editText.setFilters(new InputFilter[]{lengthfilter});
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // android.R.id.button1 is the standard id of an AlertDialog's positive button,
                    // found here from the EditText's root view.
                    Button button = (Button) editText.getRootView().findViewById(android.R.id.button1);
                    // trim() only drops characters up to U+0020, so the regex catches text made
                    // wholly of other horizontal whitespace; for example, a single U+3000 space
                    // survives trim() but is emptied by replaceAll, which disables OK.
                    if (s == null || s.toString().trim().length() == 0
                            || s.toString().replaceAll("^[\\h]+$","").trim().length() == 0) {
                        button.setEnabled(false);
                    } else {
                        button.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        });

        // imagePath
        mImageSelectPreference = (CustomSettingImageSelectPreference) findPreference(KEY_DEVICE_ICON);
        mImageSelectPreference.setEnabled(true);
        mCurrentImageData = deviceConfigData.getDeviceIcon();
        // The stored icon is Base64 text, and mCurrentImageData keeps that text so later
        // selections can be compared against it.
        Bitmap icon = ImageUtil.base64ToBitmap(mCurrentImageData);
        mImageSelectPreference.setImage(icon);
        mImageSelectPreference.setListener(this);

        // sensor mSensorFrequencyPreference
        mSensorFrequencyPreference = (ListPreference) findPreference(KEY_SENSOR_FREQUECY);
        mSensorFrequencyPreference.setEnabled(true);
        String[] sensorFrequencyStringArray = getResources().getStringArray(
                R.array.setting_device_info_select_sensor_frequency_value);
        // A stored frequency at or past the value array's length is clamped to length minus one;
        // for example, with 4 entries and a stored 6, the preference value becomes "3".
        if (sensorFrequencyStringArray.length > deviceConfigData.getSensorFrequecy()) {
            mSensorFrequencyPreference.setValue(String.valueOf(deviceConfigData.getSensorFrequecy()));
        } else {
            mSensorFrequencyPreference.setValue(String.valueOf(sensorFrequencyStringArray.length - 1));
        }
        mSensorFrequencyPreference.setOnPreferenceChangeListener(this);

        // gps accuracy
        mGpsAccuracyPreference = (ListPreference) findPreference(KEY_GPS_ACCURACY);
        mGpsAccuracyPreference.setEnabled(true);
        String[] gpsAccuracyStringArray = getResources().getStringArray(
                R.array.setting_device_info_select_gps_accuracy_value);
        // Same clamp as sensor frequency, against the GPS accuracy value array.
        if (gpsAccuracyStringArray.length > deviceConfigData.getGpsAccuracy()) {
            mGpsAccuracyPreference.setValue(String.valueOf(deviceConfigData.getGpsAccuracy()));
        } else {
            mGpsAccuracyPreference.setValue(String.valueOf(gpsAccuracyStringArray.length - 1));
        }
        mGpsAccuracyPreference.setOnPreferenceChangeListener(this);

        // enableCellIdPreference
        mEnableCellIdPreference = (ListPreference) findPreference(KEY_ENABLE_CELL_ID);
        mEnableCellIdPreference.setEnabled(true);
        mEnableCellIdPreference.setValue(String.valueOf(deviceConfigData.getEnableCellId()));
        mEnableCellIdPreference.setOnPreferenceChangeListener(this);

        // deep sleep
        mDeepSleepPreference = findPreference(KEY_DEEP_SLEEP_RESULT);
        mDeepSleepPreference.setEnabled(true);
        // Also stores the device id and status in the preference's extras.
        refreshDeepSleepInfo(deviceConfigData.getDeepSleep());

        Preference deleteDevicePreference = findPreference(KEY_DEVICE_DELETE);
        deleteDevicePreference.setEnabled(true);
        deleteDevicePreference.setOnPreferenceClickListener(this);

        Preference updateDevicePreference = findPreference(KEY_DEVICE_FIRMWARE_UPDATE);
        updateDevicePreference.setEnabled(true);
        updateDevicePreference.setOnPreferenceClickListener(this);

        Preference imeiCodePreference = findPreference(KEY_DEVICE_IMEI);
        imeiCodePreference.setEnabled(true);
        imeiCodePreference.setSummary(deviceConfigData.getImeiCode());

        Preference softwareVersionPreference = findPreference(KEY_SOFTWARE_VERSION);
        softwareVersionPreference.setEnabled(true);
        softwareVersionPreference.setSummary(deviceConfigData.getSoftwareVersion());

        String date = deviceConfigData.getSimValidDate();
        CustomSettingSimExpirationDatePreference expirationDatePreference = (CustomSettingSimExpirationDatePreference) findPreference(
                KEY_DEVICE_EXPIRATION_DATE);
        expirationDatePreference.setEnabled(true);
        expirationDatePreference.setSimExpStatus(deviceConfigData.getSimExpStatus());
        // An empty date leaves the summary as it was. Status 0 uses the expired wording and any
        // other status uses the expiration-date wording, both with the same formatted date.
        if (!TextUtils.isEmpty(date)) {
            if (deviceConfigData.getSimExpStatus() == 0) {
                String formatDate = DateUtil.formatSimExpirationDate(getContext(), date);
                expirationDatePreference.setSummary(getString(R.string.setting_device_info_sim_expired, formatDate));
            } else {
                String formattedDate = DateUtil.formatSimExpirationDate(getContext(), date);
                String expiredValue = getString(R.string.setting_device_info_sim_expiration_date_value, formattedDate);
                expirationDatePreference.setSummary(expiredValue);
            }
        }
        mSalesChannel = deviceConfigData.getSalesChannel();
        // Any channel value other than 3 makes the delete category visible; this method never
        // hides it again.
        if (mSalesChannel != 3) {
            //smoj or nuro device, show delete panel
            PreferenceCategory deleteCategory = (PreferenceCategory) findPreference(KEY_CATEGORY_DELETE);
            deleteCategory.setVisible(true);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final String key = preference.getKey();
        // Only the delete and firmware update preferences are registered with this listener, in
        // initDeviceConfigInfo.
        switch (key) {
            case KEY_DEVICE_DELETE:
                showDeleteConfirmDialog();
                break;
            case KEY_DEVICE_FIRMWARE_UPDATE:
                String message = null;
                int requestCode = DialogUtil.RequestCode.NO_REQUEST_CODE.ordinal();
                // Status 0 and 3 give the latest-version message, 2 the reserved message, and 1 a
                // confirmation whose positive answer calls updateDeviceFirmware; any other value
                // leaves message null.
                switch (mDeviceConfigData.getAvailableFwUpdate()) {
                    case 0:
                        message = getString(R.string.setting_device_info_latest_update);
                        break;
                    case 1:
                        message = getString(R.string.setting_device_info_confirm_update);
                        requestCode = DIALOG_REQUEST_CODE_CHANGE_CONFIRM;
                        break;
                    case 2:
                        message = getString(R.string.setting_device_info_reserved_update);
                        break;
                    case 3:
                        message = getString(R.string.setting_device_info_latest_update);
                        break;
                    default:
                        break;
                }
                // Only status 1 needs a yes/no answer; the others are shown as an informational
                // dialog with no request code.
                if (requestCode == DIALOG_REQUEST_CODE_CHANGE_CONFIRM) {
                    mDialogHelper.showConfirmationDialog(null, message, requestCode);
                } else {
                    mDialogHelper.showErrorDialog(0, message, requestCode, false);
                }

                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Each change starts a fresh request with only the device id set, so the host receives
        // just the field that changed.
        mTempDeviceConfigData = createBaseDeviceConfig();
        final String key = preference.getKey();
        Action action = null;
        switch (key) {
            case KEY_MODIFY_NAME:
                action = Action.MODIFY_NAME;
                mTempDeviceConfigData.setDeviceName(newValue.toString());
                break;
            case KEY_SENSOR_FREQUECY:
                action = Action.MODIFY_SENSOR_FREQUENCY;
                // ListPreference values arrive as Strings, hence the cast and parse; for example,
                // "2" sets both frequencies to 2.
                mTempDeviceConfigData.setNoticeFrequecy(Integer.parseInt((String) newValue));
                mTempDeviceConfigData.setSensorFrequecy(Integer.parseInt((String) newValue));
                break;
            case KEY_GPS_ACCURACY:
                action = Action.MODIFY_GPS_ACCURACY;
                mTempDeviceConfigData.setGpsAccuracy(Integer.parseInt((String) newValue));
                break;
            case KEY_ENABLE_CELL_ID:
                action = Action.MODIFY_ENABLE_CELL_ID;
                mTempDeviceConfigData.setEnableCellId(Integer.parseInt((String) newValue));
                break;
            default:
                break;
        }

        Callback callback = getCallback();
        if (callback != null) {
            ((OnDeviceSettingListener) callback).updateDeviceConfigInfo(action, mTempDeviceConfigData);
        }
        // Returning true lets the preference keep the new value now; onServerSuccess reads it back
        // on success, and a REQUEST_ERROR dialog restores it from mDeviceConfigData.
        return true;
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        super.onDisplayPreferenceDialog(preference);
    }

    @Override
    public void selectImage() {
        // The popup offers built-in avatars plus a choice to pick another image, and it is
        // anchored under the preference's select button.
        CustomAvatarSelectPopupWindow popupWindow = new CustomAvatarSelectPopupWindow(getContext(),
                new CustomAvatarSelectPopupWindow.OnAvatarEventCallback() {
                    @Override
                    public void onAvatarClick(int avatarResId) {
                        // A built-in avatar is shown at once, then encoded and sent only if its
                        // Base64 differs from the current icon.
                        mImageSelectPreference.setImage(avatarResId);
                        Bitmap image = BitmapFactory.decodeResource(getContext().getResources(), avatarResId);
                        String base64Image = ImageUtil.bitmapToBase64(image);
                        if (base64Image != null && !base64Image.equalsIgnoreCase(mCurrentImageData)) {
                            mCurrentImageData = base64Image;
                            updateImage();
                        }
                    }

                    @Override
                    public void onSelectOtherAvatar() {
                        // Starts the gallery pick; onActivityResult then passes its result to
                        // cropImage.
                        Intent intent = ImageUtil.getImgSelectIntent();
                        startActivityForResult(intent, PICK_AVATAR_REQUEST_CODE);
                    }
                });
        PopupWindowCompat.showAsDropDown(popupWindow, mImageSelectPreference.getSelectImageButton(), 0, 0, Gravity.START);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        // Cancelled results and results without an Intent are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK || data == null) {
            Logger.d("image's data is null");
            return;
        }
        Uri uri = data.getData();

        // The crop activity may return no data URI, in which case the cropped image is read from
        // the URI FileProviderUtil.getOutputImageUri returns.
        if (uri == null && requestCode == PHOTO_PHOTO_CROP_REQUEST_CODE) {
            uri = FileProviderUtil.getOutputImageUri();
        }
        if (uri == null) {
            Logger.d("image's uri is null");
            return;
        }
        ContentResolver resolver = getContext().getContentResolver();

        switch (requestCode) {
            case PICK_AVATAR_REQUEST_CODE:
                // The picked image is not sent directly; it goes through cropping first.
                cropImage(uri);
                break;
            case PHOTO_PHOTO_CROP_REQUEST_CODE:
                InputStream inputStream = null;
                try {
                    inputStream = resolver.openInputStream(uri);
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                    Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream);
                    if (bitmap == null) {
                        throw new IOException("cropped image cannot be decoded");
                    }

                    // getByteCount is the decoded pixel size, not the file size. For example, a
                    // 300x300 bitmap at 4 bytes per pixel is 360000 bytes, or 351 KB, which is
                    // over the 200 KB limit, so it is resized toward 204800 bytes.
                    int byteCount = bitmap.getByteCount();
                    Logger.d("cropped image size(kb):" + byteCount / 1024);
                    if (byteCount / 1024 > MAX_FILE_SIZE) {
                        bitmap = ImageUtil.resizeImage(bitmap, MAX_FILE_SIZE * 1024.0f);
                        Logger.d("compressed image size:" + bitmap.getByteCount());
                    }

                    mImageSelectPreference.setImage(bitmap);
                    String base64Image = ImageUtil.bitmapToBase64(bitmap);
                    // Same skip of unchanged icons as the built-in avatar path.
                    if (base64Image != null && !base64Image.equalsIgnoreCase(mCurrentImageData)) {
                        mCurrentImageData = base64Image;
                        updateImage();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The cropped file is deleted whether decoding succeeded or not: content URIs
                    // through the resolver, anything else as a file path. The picked source is not
                    // deleted, since this block runs only for crop results.
                    if (uri.toString().startsWith("content://")) {
                        resolver.delete(uri, null, null);
                        Logger.d("delete cropped image success");
                    } else {
                        File croppedFile = new File(uri.getPath());
                        if (croppedFile.exists() && croppedFile.isFile()) {
                            if (croppedFile.delete()) {
                                Logger.d("delete cropped image success");
                            } else {
                                Logger.e("delete cropped image failed");
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    private void cropImage(Uri sourceUri) {
        // The crop result comes back to onActivityResult with PHOTO_PHOTO_CROP_REQUEST_CODE.
        Intent intent = FileProviderUtil.getCropIntent(getContext(), sourceUri);
        startActivityForResult(intent, PHOTO_PHOTO_CROP_REQUEST_CODE);
    }

    /**
     * Sends the icon in mCurrentImageData, which the caller has already updated, as a MODIFY_ICON
     * request.
     */
    private void updateImage() {
        mTempDeviceConfigData = createBaseDeviceConfig();
        mTempDeviceConfigData.setDeviceIcon(mCurrentImageData);
        Callback callback = getCallback();
        if (callback != null) {
            ((OnDeviceSettingListener) callback).updateDeviceConfigInfo(Action.MODIFY_ICON, mTempDeviceConfigData);
        }
    }

    /**
     * showDeleteConfirmDialog.
     */
    private void showDeleteConfirmDialog() {
        int messageId = 0;
        // Channels 1 and 2 have their own confirmation text; any other channel leaves the message
        // id at 0.
        switch (mSalesChannel) {
            case 1:
                //nuro delete message
                messageId = R.string.setting_device_info_confirm_release_device_nuro;
                break;
            case 2:
                //smoj delete message
                messageId = R.string.setting_device_info_confirm_release_device_smoj;
                break;
            default:
                break;
        }
        mDialogHelper.showConfirmationDialog(0, messageId, DIALOG_REQUEST_CODE_DELETE_CONFIRM);
    }

    private void showDeleteSuccessDialog() {
        // The positive button of this dialog leads to backToSetting via onAlertDialogSucceeded.
        showErrorDialog(0, R.string.setting_device_info_success_release_device, DIALOG_REQUEST_CODE_DEVICE_DELETE_SUCCESS);
    }

    /**
     * Every request object starts from this, so each carries the device id cached by
     * initDeviceConfigInfo.
     */
    private DeviceConfigData createBaseDeviceConfig() {
        DeviceConfigData deviceConfigData = new DeviceConfigData();
        deviceConfigData.setDeviceId(mDeviceId);
        return deviceConfigData;
    }

    private void refreshDeepSleepInfo(int deepSleepStatus) {
        // The extras carry the device id and status with the preference; status 1 reads as on and
        // any other value as off.
        Bundle bundle = mDeepSleepPreference.getExtras();
        bundle.putInt("bundle_param_key_device_id", mDeviceId);
        bundle.putInt("bundle_param_key_deep_sleep", deepSleepStatus);
        if (deepSleepStatus == 1) {
            mDeepSleepPreference.setSummary(getString(R.string.common_on));
        } else {
            mDeepSleepPreference.setSummary(getString(R.string.common_off));
        }
    }

    /**
     * Package-private entry point for a deep sleep change; success comes back to onServerSuccess
     * as MODIFY_DEEP_SLEEP, which takes the value from mTempDeviceConfigData.
     */
    void updateDeepSleep(int deepSleepStatus) {
        mTempDeviceConfigData = createBaseDeviceConfig();
        mTempDeviceConfigData.setDeepSleep(deepSleepStatus);
        Callback callback = getCallback();
        if (callback != null) {
            ((OnDeviceSettingListener) callback).updateDeviceConfigInfo(Action.MODIFY_DEEP_SLEEP, mTempDeviceConfigData);
        }
    }

    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment fragment, int requestCode, int which) {
        super.onAlertDialogSucceeded(fragment, requestCode, which);
        // Confirming an error reloads the accepted config, undoing values the preferences took in
        // onPreferenceChange before the server refused them.
        if (requestCode == DialogUtil.RequestCode.REQUEST_ERROR.ordinal()) {
            initDeviceConfigInfo(mDeviceConfigData);
        } else if (requestCode == DIALOG_REQUEST_CODE_DELETE_CONFIRM) {
            // Each confirmation dialog acts only on its positive button; any other answer does
            // nothing.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Callback callback = getCallback();
                if (callback != null) {
                    ((OnDeviceSettingListener) callback).deleteDevice(mDeviceId);
                }
            }
        } else if (requestCode == DIALOG_REQUEST_CODE_CHANGE_CONFIRM) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Callback callback = getCallback();
                if (callback != null) {
                    ((OnDeviceSettingListener) callback).updateDeviceFirmware(mDeviceId);
                }
            }
        } else if (requestCode == DIALOG_REQUEST_CODE_DEVICE_DELETE_SUCCESS) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Callback callback = getCallback();
                if (callback != null) {
                    ((OnDeviceSettingListener) callback).backToSetting();
                }
            }
        }
    }
}
