/*
 * Shows the signed-in account's settings as a preference screen and sends every user action to the
 * host activity through OnAccountSettingListener, which onAttach requires the context to
 * implement. onCreatePreferences loads the preferences from XML and wires their listeners.
 * onLoadInitData must then be called with account data, or it falls back to the cached account, to
 * fill in the values and show only the options the user type allows. Logout, leaving the group and
 * deletion each go through a confirmation dialog, and the positive answer arrives in
 * onAlertDialogSucceeded. A new avatar comes either from a preset in a popup or from the gallery
 * followed by a crop, and it is uploaded as Base64 only when it differs from mCurrentImageData.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.utils.FileProviderUtil;
import jp.co.ralbevex.amuelink.utils.ImageUtil;
import jp.co.ralbevex.amuelink.view.widget.CustomAvatarSelectPopupWindow;
import jp.co.ralbevex.amuelink.view.widget.CustomSettingImageSelectPreference;

public class SettingAccountInfoFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener, CustomSettingImageSelectPreference.OnImageSelectListener {

    // Request Code
    private static final int DIALOG_REQUEST_CODE_LOGOUT_CONFIRM = 100;
    /**
     * These codes must differ from each other, because onAlertDialogSucceeded switches on them to
     * tell which confirmation was answered.
     */
    private static final int DIALOG_REQUEST_CODE_LEAVE_GROUP_CONFIRM = 101;
    private static final int DIALOG_REQUEST_CODE_USER_DELETE = 102;

    // Preference Key
    private static final String KEY_USER_ID = "key_login_id";
    /**
     * This key and the others here must match keys in preference_setting_user_info, or
     * findPreference returns null and the listener setup in onCreatePreferences fails.
     */
    private static final String KEY_USER_NAME = "key_user_name";
    private static final String KEY_AVATAR_ICON = "key_avatar_icon";
    private static final String KEY_CHANGE_PASSWORD = "key_change_password";
    private static final String KEY_LOGOUT = "key_logout";
    private static final String KEY_USER_INFO_QR_CODE = "key_user_info_qr_code";
    private static final String KEY_LEAVE_GROUP = "key_leave_group";
    private static final String KEY_DELETE = "key_delete";

    /**
     * Request Code
     */
    private static final int PICK_AVATAR_REQUEST_CODE = 1000;
    /**
     * Kept distinct from PICK_AVATAR_REQUEST_CODE because onActivityResult sends gallery results
     * on to cropping and crop results on to decoding by this value.
     */
    private static final int PHOTO_PHOTO_CROP_REQUEST_CODE = 1001;

    /**
     * avatar: max file size (kb).
     */
    private static final int MAX_FILE_SIZE = 200;

    /**
     * UI References.
     */
    private Preference mPreferenceUserId;
    private EditTextPreference mPreferenceUserNameEdit;
    private CustomSettingImageSelectPreference mImageSelectPreference;
    private Preference mPreferenceChangePassword;
    private Preference mPreferenceLogout;
    private Preference mPreferenceUserInfoQrCode;
    private Preference mPreferenceLeaveGroup;
    private Preference mPreferenceUserDelete;

    /**
     * local data.
     */
    private String mCurrentImageData;

    public static SettingAccountInfoFragment newInstance() {
        return new SettingAccountInfoFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the Preferences from the XML file
        setPreferencesFromResource(R.xml.preference_setting_user_info, rootKey);
        // onPreferenceChange acts only on KEY_USER_NAME, so a change reported for this row is
        // accepted without being forwarded.
        mPreferenceUserId = findPreference(KEY_USER_ID);
        mPreferenceUserId.setOnPreferenceChangeListener(this);

        mPreferenceUserNameEdit = (EditTextPreference) findPreference(KEY_USER_NAME);
        mPreferenceUserNameEdit.setOnPreferenceChangeListener(this);
        // Runs when the name dialog binds its EditText, so the input type, the length filter and
        // the watcher apply to the field the dialog shows.
        mPreferenceUserNameEdit.setOnBindEditTextListener(editText -> {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            // Allows up to 10 characters to be entered
            editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // button1 is the platform id of a dialog's positive button. It is looked up
                    // through the EditText's root view because the watcher holds no reference to
                    // the dialog.
                    Button okButton = editText.getRootView().findViewById(android.R.id.button1);
                    // Disables OK for an empty name or a blank one. trim strips only characters up
                    // to U+0020, so the \h pattern also catches a name made wholly of other
                    // horizontal whitespace. For example, two ideographic spaces (U+3000) keep
                    // length 2 after trim but become empty after replaceAll, so OK is disabled.
                    if (charSequence == null || charSequence.toString().trim().length() == 0 ||
                            charSequence.toString().replaceAll("^[\\h]+$", "").trim().length() == 0) {
                        okButton.setEnabled(false);
                    } else {
                        okButton.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) { }
            });
        });

        // Registers this fragment as the OnImageSelectListener, whose selectImage below opens the
        // avatar popup.
        mImageSelectPreference = (CustomSettingImageSelectPreference) findPreference(KEY_AVATAR_ICON);
        mImageSelectPreference.setListener(this);

        mPreferenceChangePassword = findPreference(KEY_CHANGE_PASSWORD);
        mPreferenceChangePassword.setOnPreferenceClickListener(this);

        mPreferenceLogout = findPreference(KEY_LOGOUT);
        mPreferenceLogout.setOnPreferenceClickListener(this);

        // The QR code and leave-group rows get their click listeners only in onLoadInitData,
        // depending on the user type.
        mPreferenceUserInfoQrCode = findPreference(KEY_USER_INFO_QR_CODE);
        mPreferenceLeaveGroup = findPreference(KEY_LEAVE_GROUP);

        mPreferenceUserDelete = findPreference(KEY_DELETE);
        mPreferenceUserDelete.setOnPreferenceClickListener(this);
    }

    /**
     * Fills the screen from accountData, or from the CacheManager copy when that is null. With
     * neither it returns and leaves the preferences as loaded from XML. It calls getView(), so it
     * must run after the view exists.
     */
    public void onLoadInitData(AccountData accountData) {
        if(accountData == null) {
            accountData = CacheManager.getInstance().getAccountData();
        }
        if(accountData == null) {
            return;
        }
        mPreferenceUserId.setSummary(accountData.getLoginId());

        mPreferenceUserNameEdit.setEnabled(true);
        mPreferenceUserNameEdit.setText(accountData.getUserName());

        mImageSelectPreference.setEnabled(true);
        mCurrentImageData = accountData.getUserIcon();
        // mCurrentImageData keeps the Base64 of the avatar on screen, so a later pick identical to
        // it is not uploaded again.
        Bitmap bitmap = ImageUtil.base64ToBitmap(mCurrentImageData);
        mImageSelectPreference.setInitImage(bitmap);
        mImageSelectPreference.setImage(bitmap);

        mPreferenceChangePassword.setEnabled(true);

        mPreferenceLogout.setEnabled(true);

        // User type 0 shows only the QR code row, 2 shows only the leave-group row, and any other
        // value hides both. Hidden rows also lose their click listener.
        int userType = accountData.getUserType();
        if (userType == 0) {
            mPreferenceUserInfoQrCode.setEnabled(true);
            mPreferenceUserInfoQrCode.setVisible(true);
            mPreferenceUserInfoQrCode.setOnPreferenceClickListener(this);
        } else {
            mPreferenceUserInfoQrCode.setVisible(false);
            mPreferenceUserInfoQrCode.setOnPreferenceClickListener(null);
        }
        if (userType == 2) {
            mPreferenceLeaveGroup.setEnabled(true);
            mPreferenceLeaveGroup.setVisible(true);
            mPreferenceLeaveGroup.setOnPreferenceClickListener(this);
        } else {
            mPreferenceLeaveGroup.setVisible(false);
            mPreferenceLeaveGroup.setOnPreferenceClickListener(null);
        }

        mPreferenceUserDelete.setEnabled(true);
        // Looks up the delete row's text view inside the fragment's view, so that row must already
        // be laid out when this method runs.
        TextView deleteSummaryView = getView().findViewById(R.id.setting_user_info_delete);
        deleteSummaryView.setTextColor(getResources().getColor(R.color.settingUserInfoDelete));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The casts of getCallback() in this class rely on the host implementing the interface,
        // and a host that does not is rejected here with a RuntimeException.
        if (!(context instanceof OnAccountSettingListener)) {
            throw new RuntimeException(context.toString() + " must implement OnAccountSettingListener");
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Both paths return true so the click counts as handled. With no callback, the click does
        // nothing.
        Callback callback = getCallback();
        if (callback == null) {
            return true;
        }

        // 「変更」ボタン
        if (preference.getKey().equals(KEY_CHANGE_PASSWORD)) {
            ((OnAccountSettingListener)callback).transitToChangeAccountPsw();
        }

        if (preference.getKey().equals(KEY_USER_INFO_QR_CODE)) {
            ((OnAccountSettingListener)callback).transitToAccountQRCode();
        }

        // Logout, leaving the group and deletion do not act here. Each only opens a confirmation
        // dialog tagged with its request code, and the action runs in onAlertDialogSucceeded on a
        // positive answer.
        if (preference.getKey().equals(KEY_LOGOUT)) {
            mDialogHelper.showConfirmationDialog(0, R.string.setting_user_info_confirm_logout, DIALOG_REQUEST_CODE_LOGOUT_CONFIRM);
        }

        if (preference.getKey().equals(KEY_LEAVE_GROUP)) {
            mDialogHelper.showConfirmationDialog(0, R.string.setting_user_info_confirm_leave_group, DIALOG_REQUEST_CODE_LEAVE_GROUP_CONFIRM);
        }

        if (preference.getKey().equals(KEY_DELETE)) {
            mDialogHelper.showConfirmationDialog(0, R.string.setting_user_info_confirm_delete, DIALOG_REQUEST_CODE_USER_DELETE);
        }

        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        Callback callback = getCallback();
        if (callback == null) {
            return true;
        }

        // Forwards the trimmed name. Returning true lets the preference store the new text in its
        // untrimmed form.
        if (preference.getKey().equals(KEY_USER_NAME)) {
            ((OnAccountSettingListener)callback).changeUserName(obj.toString().trim());
        }
        return true;
    }

    @Override
    public void selectImage() {
        // Builds a popup that offers preset avatars plus an option to pick any image, and anchors
        // it under the preference's select button.
        CustomAvatarSelectPopupWindow avatarSelectPopupWindow = new CustomAvatarSelectPopupWindow(
                getContext(), new CustomAvatarSelectPopupWindow.OnAvatarEventCallback() {
            @Override
            public void onSelectOtherAvatar() {
                // The picked image returns to onActivityResult under PICK_AVATAR_REQUEST_CODE and
                // is then sent to the cropper.
                startActivityForResult(ImageUtil.getImgSelectIntent(), PICK_AVATAR_REQUEST_CODE);
            }

            @Override
            public void onAvatarClick(int avatarResId) {
                // The preset is shown from its resource, then decoded to a Bitmap so it can be
                // Base64-encoded for upload.
                mImageSelectPreference.setImage(avatarResId);
                Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), avatarResId);
                mImageSelectPreference.setInitImage(bmp);
                String avatarImageData = ImageUtil.bitmapToBase64(bmp);

                // Uploads only when encoding succeeded and the data differs from
                // mCurrentImageData, ignoring case, so choosing the avatar already in use sends
                // nothing.
                if(avatarImageData != null && !avatarImageData.equalsIgnoreCase(mCurrentImageData)) {
                    mCurrentImageData = avatarImageData;
                    updateImage();
                }
            }
        });
        PopupWindowCompat.showAsDropDown(avatarSelectPopupWindow, mImageSelectPreference.getSelectImageButton(),
                0,0, Gravity.START);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or failed result is dropped here. As a result, the crop fallback below
        // applies only when the Intent exists but carries no data URI.
        if (resultCode != Activity.RESULT_OK || data == null) {
            Logger.d("image's data is null");
            return;
        }
        Uri localUri = data.getData();
        // When the crop result carries no URI, the output URI given by FileProviderUtil is used
        // instead.
        if (localUri == null && requestCode == PHOTO_PHOTO_CROP_REQUEST_CODE) {
            localUri = FileProviderUtil.getOutputImageUri();
        }
        if (localUri == null) {
            Logger.d("image's uri is null");
            return;
        }
        ContentResolver contentResolver = getContext().getContentResolver();
        switch (requestCode) {
            case PICK_AVATAR_REQUEST_CODE:
                // System gallery for image
                cropImage(localUri);
                break;

            case PHOTO_PHOTO_CROP_REQUEST_CODE:
                // crop image
                InputStream is = null;
                try {
                    is = contentResolver.openInputStream(localUri);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    Bitmap bit = BitmapFactory.decodeStream(bis);
                    // An image that cannot be decoded ends this case. The break still runs the
                    // finally block, so the cropped file is deleted anyway.
                    if (bit == null) {
                        Logger.d("cropped image can't be decoded");
                        break;
                    }

                    // getByteCount is the bitmap's size in memory, not the file size, and the
                    // division is integer. A 300x300 bitmap at 4 bytes per pixel has 360,000
                    // bytes, which gives 351, exceeds MAX_FILE_SIZE and is resized. Anything up to
                    // 205,823 bytes still gives 200 and is kept as it is.
                    int avatarSize = bit.getByteCount();
                    Logger.d("cropped image size(kb):" + avatarSize / 1024);

                    if (avatarSize / 1024 > MAX_FILE_SIZE) {
                        // Compress image when its memory size is larger than 200 kB.
                        bit = ImageUtil.resizeImage(bit, 200 * 1024);

                        avatarSize = bit.getByteCount();
                        Logger.d("compressed image size:" + avatarSize);
                    }
                    // The crop result becomes both the shown and the initial image. The same
                    // change check as for presets then decides whether to upload.
                    mImageSelectPreference.setImage(bit);
                    mImageSelectPreference.setInitImage(bit);
                    String avatarImageData = ImageUtil.bitmapToBase64(bit);

                    if(avatarImageData != null && !avatarImageData.equalsIgnoreCase(mCurrentImageData)) {
                        mCurrentImageData = avatarImageData;
                        updateImage();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Cleanup runs whether decoding succeeded or not. A content URI is deleted
                    // through the ContentResolver. Any other URI is treated as a file path and
                    // deleted only if it names an existing regular file.
                    if (localUri.toString().startsWith("content://")) {
                        contentResolver.delete(localUri, null, null);
                        Logger.d("delete cropped image success");
                    } else {
                        File file = new File(localUri.getPath());
                        if (file.exists() && file.isFile()) {
                            if (file.delete()) {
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

    /**
     * Call back from BaseDialogFragment
     *
     * @param fragment     BaseDialogFragment
     * @param requestCode  request code
     * @param which        Button
     */
    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment fragment, int requestCode, int which) {
        super.onAlertDialogSucceeded(fragment, requestCode, which);
        // The super call runs for every button, but only the positive button goes on to act.
        if (which != Dialog.BUTTON_POSITIVE) {
            return;
        }
        Callback callback = getCallback();

        // Each request code maps to one listener action, and a missing callback makes the
        // confirmation do nothing.
        switch (requestCode) {
            case DIALOG_REQUEST_CODE_LOGOUT_CONFIRM:
                if (callback != null) {
                    ((OnAccountSettingListener) callback).logout();
                }
                break;

            case DIALOG_REQUEST_CODE_LEAVE_GROUP_CONFIRM:
                if (callback != null) {
                    ((OnAccountSettingListener) callback).deleteAccountFromOwnerGroup();
                }
                break;
            case DIALOG_REQUEST_CODE_USER_DELETE:
                if (callback != null) {
                    ((OnAccountSettingListener) callback).deleteUser();
                }
                break;
        }
    }

    /**
     * crop image
     *
     * @param uri uri of source image
     */
    private void cropImage(Uri uri) {
        // The crop result arrives under PHOTO_PHOTO_CROP_REQUEST_CODE, where a missing result URI
        // falls back to the output URI from FileProviderUtil.
        Intent intent = FileProviderUtil.getCropIntent(getContext(), uri);
        startActivityForResult(intent, PHOTO_PHOTO_CROP_REQUEST_CODE);
    }

    /**
     * Sends the Base64 held in mCurrentImageData, so callers must set that field first, as both
     * avatar paths do.
     */
    private void updateImage() {
        Callback callback = getCallback();
        if (callback != null) {
            ((OnAccountSettingListener) callback).updateProfileImage(mCurrentImageData);
        }
    }

    /**
     * The host activity must implement this, as onAttach enforces. Every user action on this
     * screen reaches the app through these methods.
     */
    public interface OnAccountSettingListener extends BasePreferenceFragment.Callback {
        void transitToChangeAccountPsw();

        void changeUserName(String newName);

        void transitToAccountQRCode();

        void logout();

        void deleteAccountFromOwnerGroup();

        void updateProfileImage(String avatar);

        void deleteUser();
    }
}
