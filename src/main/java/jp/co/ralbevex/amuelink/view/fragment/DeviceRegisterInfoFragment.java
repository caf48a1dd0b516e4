/*
 * Collects a name and an image for the device being registered and hands them to the host through
 * OnDeviceRegisterInfoListener. The IMEI, sales channel and card register status come from the
 * arguments bundle and are read in onCreate. The image is held as a Base64 string in mDeviceImage.
 * It starts as the layout's default picture and is replaced either by a preset avatar from the
 * popup or by a gallery pick. A gallery pick goes through a crop activity, is resized if large,
 * and the cropped file is deleted afterwards. The register button validates the name, then sends
 * every value to registerDeviceUser.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.widget.PopupWindowCompat;

import com.google.android.material.textfield.TextInputLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.utils.FileProviderUtil;
import jp.co.ralbevex.amuelink.utils.ImageUtil;
import jp.co.ralbevex.amuelink.view.widget.CustomAvatarSelectPopupWindow;

public class DeviceRegisterInfoFragment extends BaseFragment {

    private static final String BUNDLE_PARAM_KEY_DEVICE_IMEI = "bundle_param_key_device_imei";
    private static final String BUNDLE_PARAM_KEY_SALES_CHANNEL = "bundle_param_key_sales_channel";
    public static final String BUNDLE_PARAM_KEY_CARD_REGISTER_STATUS = "bundle_param_key_card_register_status";

    /**
     * onActivityResult uses these request codes to tell a gallery pick from a crop result; a
     * successful pick always leads to a crop request.
     */
    private static final int PICK_AVATAR_REQUEST_CODE = 1000;
    private static final int PHOTO_PHOTO_CROP_REQUEST_CODE = 1001;
    /**
     * Limit in kilobytes, compared against the decoded bitmap's getByteCount() / 1024 after
     * cropping.
     */
    private static final int MAX_FILE_SIZE = 200;

    private Button mBtnSelectDeviceImage;
    private Button mBtnDeviceRegisterInfo;

    private EditText mEtDeviceName;
    private ImageView mIvDeviceImage;

    private String mDeviceImei;
    /**
     * Base64 of the image currently shown: set in onCreateView, overwritten on each avatar or crop
     * selection, and sent as-is by registerDevice.
     */
    private String mDeviceImage;

    private TextInputLayout mDeviceNameLyt;

    /**
     * Passed to the listener as isDirectCard.
     */
    private boolean mIsDirectDevice;

    private int mCardRegisterStatus;

    /**
     * Arguments are attached only when deviceImei is non-null; with a null IMEI no bundle is set,
     * so onCreate leaves the fields at null, false and 0.
     */
    public static DeviceRegisterInfoFragment newInstance(final String deviceImei
            , final int salesChannel, final int cardRegisterStatus) {
        DeviceRegisterInfoFragment deviceRegisterFragment = new DeviceRegisterInfoFragment();
        if (deviceImei != null) {
            Bundle b = new Bundle();
            b.putString(BUNDLE_PARAM_KEY_DEVICE_IMEI, deviceImei);
            b.putInt(BUNDLE_PARAM_KEY_SALES_CHANNEL, salesChannel);
            b.putInt(BUNDLE_PARAM_KEY_CARD_REGISTER_STATUS, cardRegisterStatus);
            deviceRegisterFragment.setArguments(b);
        }
        return deviceRegisterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDeviceImei = getArguments().getString(BUNDLE_PARAM_KEY_DEVICE_IMEI);
            // sales channel 3 marks a directly sold device
            mIsDirectDevice = getArguments().getInt(BUNDLE_PARAM_KEY_SALES_CHANNEL) == 3;
            mCardRegisterStatus = getArguments().getInt(BUNDLE_PARAM_KEY_CARD_REGISTER_STATUS, 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement the listener, because registerDevice
        // later casts the callback to that interface.
        if (!(context instanceof OnDeviceRegisterInfoListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnDeviceRegisterInfoListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_register_info, container, false);

        mDeviceNameLyt = view.findViewById(R.id.lyt_device_name);
        mEtDeviceName = view.findViewById(R.id.et_device_name);

        mIvDeviceImage = view.findViewById(R.id.iv_device_image);
        // The layout's initial drawable must be a BitmapDrawable or this cast throws; its Base64
        // becomes the default image, so registration has an image even if the user never picks
        // one.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) mIvDeviceImage.getDrawable();
        Bitmap bitmap = bitmapDrawable.getBitmap();
        mDeviceImage = ImageUtil.bitmapToBase64(bitmap);

        mBtnSelectDeviceImage = view.findViewById(R.id.btn_image_select);
        mBtnSelectDeviceImage.setOnClickListener(this);

        mBtnDeviceRegisterInfo = view.findViewById(R.id.btn_register);
        mBtnDeviceRegisterInfo.setOnClickListener(this);

        mEtDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clears a shown error as soon as the name is edited; otherwise checkInput's
                // second branch would keep rejecting the input after the user corrects it.
                if (!TextUtils.isEmpty(mDeviceNameLyt.getError())) {
                    mDeviceNameLyt.setError(null);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped unless isPassedEnoughTime returns true; the soft keyboard is hidden
        // before either action runs.
        if (!isPassedEnoughTime()) return;

        hideSoftInput();
        switch (v.getId()) {
            case R.id.btn_image_select: {
                selectImage();
                break;
            }
            case R.id.btn_register: {
                registerDevice();
                break;
            }
            default:
                break;
        }
    }

    private void registerDevice() {
        if (!checkInput()) return;
        Callback callback = (Callback)getCallback();
        // Without a host callback the click does nothing.
        if (callback == null) return;

        // Trimmed the same way checkInput trims it, so the name sent is the one that was
        // validated.
        String deviceName = mEtDeviceName.getText().toString().trim();
        ((OnDeviceRegisterInfoListener)callback).registerDeviceUser(mDeviceImei, deviceName, mDeviceImage, mIsDirectDevice, mCardRegisterStatus);
    }

    private boolean checkInput() {
        // A blank or whitespace-only name, for example "  " which trims to "", sets the required
        // error and fails; any error still shown on the layout also fails the check.
        if (TextUtils.isEmpty(mEtDeviceName.getText().toString().trim())) {
            mDeviceNameLyt.setError(getString(R.string.required_input_error_blank));
            return false;
        } else if (!TextUtils.isEmpty(mDeviceNameLyt.getError())) {
            return false;
        }

        return true;
    }

    private void selectImage() {
        CustomAvatarSelectPopupWindow window =
                new CustomAvatarSelectPopupWindow(getContext(),
                        new CustomAvatarSelectPopupWindow.OnAvatarEventCallback() {
                    @Override
                    public void onAvatarClick(int resId) {
                        // Preset avatar: the image is read back from the ImageView so that
                        // mDeviceImage matches what is displayed; no crop step follows.
                        mIvDeviceImage.setImageResource(resId);
                        final Bitmap bitmap =
                                ((BitmapDrawable)mIvDeviceImage.getDrawable()).getBitmap();
                        mDeviceImage = ImageUtil.bitmapToBase64(bitmap);
                    }

                    @Override
                    public void onSelectOtherAvatar() {
                        // The gallery result returns to onActivityResult with
                        // PICK_AVATAR_REQUEST_CODE.
                        startActivityForResult(ImageUtil.getImgSelectIntent(), PICK_AVATAR_REQUEST_CODE);
                    }
                });
        PopupWindowCompat.showAsDropDown(window, mBtnSelectDeviceImage, 0, 0, Gravity.START);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results end here for both request codes.
        if (resultCode != Activity.RESULT_OK || data == null) {
            Logger.d("image's data is null");
            return;
        }

        Uri uri = data.getData();

        // the crop result may carry no uri; fall back to the output image uri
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
                // A picked image is never used directly; it is sent to the crop activity, whose
                // result comes back with PHOTO_PHOTO_CROP_REQUEST_CODE.
                cropImage(uri);
                break;
            case PHOTO_PHOTO_CROP_REQUEST_CODE:
                InputStream is = null;
                try {
                    is = resolver.openInputStream(uri);
                    InputStream bis = new BufferedInputStream(is);
                    Bitmap bitmap = BitmapFactory.decodeStream(bis);
                    // A decode failure breaks out of the switch; the finally block still closes
                    // the stream and deletes the cropped file.
                    if (bitmap == null) {
                        Logger.d("cropped image could not be decoded");
                        break;
                    }

                    int imageSize = bitmap.getByteCount();
                    Logger.d("cropped image size(kb):" + imageSize / 1024);
                    // Integer KB of the in-memory bitmap: a 1080x1080 ARGB_8888 bitmap is
                    // 4,665,600 bytes, 4556 KB, above 200, so it goes to resizeImage with 204800,
                    // which is 200 * 1024 bytes.
                    if ((imageSize / 1024) > MAX_FILE_SIZE) {
                        bitmap = ImageUtil.resizeImage(bitmap, 204800f);
                        Logger.d("compressed image size:" + bitmap.getByteCount());
                    }

                    mIvDeviceImage.setImageBitmap(bitmap);

                    mDeviceImage = ImageUtil.bitmapToBase64(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Runs whether decoding worked or not: content URIs are removed through the
                    // ContentResolver, and any other URI is treated as a file path and deleted
                    // only if it names an existing file.
                    if (uri.toString().startsWith("content://")) {
                        resolver.delete(uri, null, null);
                        Logger.d("delete cropped image success");
                    } else {
                        File file = new File(uri.getPath());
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

    private void cropImage(Uri uri) {
        Intent intent = FileProviderUtil.getCropIntent(getContext(), uri);
        startActivityForResult(intent, PHOTO_PHOTO_CROP_REQUEST_CODE);
    }

    /**
     * Implemented by the host; receives the IMEI, trimmed name, Base64 image, direct-device flag
     * and card register status.
     */
    public interface OnDeviceRegisterInfoListener extends Callback {
        void registerDeviceUser(final String imei, final String deviceName, final String deviceImage, boolean isDirectCard, int cardRegisterStatus);
    }
}
