/*
 * Settings step of device registration: the user picks a movement mode and a reporting frequency
 * before registering a device. newInstance packs the device identity, the direct flag and the card
 * status into arguments, and onCreate copies them into fields and creates an empty
 * DeviceConfigData. onCreateView writes default values into that object, and the radio-group
 * listeners overwrite them as the user changes a selection. The register button passes the
 * finished object to the host through one of two listener methods, chosen by the direct flag. The
 * host activity has to implement OnDeviceRegisterPositionListener, which onAttach enforces.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.DeviceConfigData;

/**
 * デバイス登録設定画面Fragment
 */
public class DeviceRegisterConfigFragment extends BaseFragment {
    /**
     * Argument keys used only between newInstance and onCreate.
     */
    private static final String BUNDLE_PARAM_KEY_DEVICE_IMEI = "bundle_param_key_device_imei";
    private static final String BUNDLE_PARAM_KEY_DEVICE_NAME = "bundle_param_key_device_name";
    private static final String BUNDLE_PARAM_KEY_DEVICE_IMAGE = "bundle_param_key_device_image";
    private static final String BUNDLE_PARAM_KEY_IS_DEVICE_DIRECT = "bundle_param_key_is_device_direct";
    private static final String BUNDLE_PARAM_KEY_DEVICE_CARD_STATUS = "bundle_param_key_device_card_status";

    private String mDeviceImei;
    private String mDeviceName;
    private String mDeviceImage;
    private boolean mIsDirectDevice;
    private int mCardRegisterStatus;
    /**
     * Holds the user's choices until the register button is pressed; the same instance is mutated
     * by both radio-group listeners.
     */
    private DeviceConfigData mTempDeviceConfigData;

    public DeviceRegisterConfigFragment() {
    }

    /**
     * Create this fragment only through this method: without arguments, onCreate never creates
     * mTempDeviceConfigData and onCreateView would then dereference null.
     */
    public static DeviceRegisterConfigFragment newInstance(String imei, String deviceName, String imageUrl, boolean isDirect, int cardRegisterStatus) {
        DeviceRegisterConfigFragment fragment = new DeviceRegisterConfigFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_PARAM_KEY_DEVICE_IMEI, imei);
        bundle.putString(BUNDLE_PARAM_KEY_DEVICE_NAME, deviceName);
        bundle.putString(BUNDLE_PARAM_KEY_DEVICE_IMAGE, imageUrl);
        bundle.putBoolean(BUNDLE_PARAM_KEY_IS_DEVICE_DIRECT, isDirect);
        bundle.putInt(BUNDLE_PARAM_KEY_DEVICE_CARD_STATUS, cardRegisterStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are re-read on every onCreate, so the device fields survive recreation, but
        // any choices made on the earlier view are replaced by a new DeviceConfigData.
        if (getArguments() != null) {
            mTempDeviceConfigData = new DeviceConfigData();
            mDeviceImei = getArguments().getString(BUNDLE_PARAM_KEY_DEVICE_IMEI);
            mDeviceName = getArguments().getString(BUNDLE_PARAM_KEY_DEVICE_NAME);
            mDeviceImage = getArguments().getString(BUNDLE_PARAM_KEY_DEVICE_IMAGE);
            mIsDirectDevice = getArguments().getBoolean(BUNDLE_PARAM_KEY_IS_DEVICE_DIRECT);
            mCardRegisterStatus = getArguments().getInt(BUNDLE_PARAM_KEY_DEVICE_CARD_STATUS);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time so that the casts to OnDeviceRegisterPositionListener in
        // registerDevice can assume the host type.
        if (!(context instanceof OnDeviceRegisterPositionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnDeviceRegisterInfoListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_register_config, container, false);

        // find view
        RadioGroup moveGroup = view.findViewById(R.id.rg_device_config_move);
        RadioButton walkRB = view.findViewById(R.id.rb_device_config_move_walk);
        RadioButton carRB = view.findViewById(R.id.rb_device_config_move_car);
        RadioGroup timeGroup = view.findViewById(R.id.rg_device_config_time);
        RadioButton lowFrequencyRB = view.findViewById(R.id.rg_device_config_time_low);
        RadioButton highFrequencyRB = view.findViewById(R.id.rg_device_config_time_high);
        Button registerButton = view.findViewById(R.id.btn_register);

        // set listener
        registerButton.setOnClickListener(this);

        // for device config
        // movement decide
        mTempDeviceConfigData.setEnableCellId(0);
        // Cell id 0 is set before the listener is attached, so pressing register without touching
        // this group sends 0 (walk); choosing car sends 1.
        moveGroup.setOnCheckedChangeListener((buttonView, checkedId) -> {
            // Each branch also checks isChecked, so a change event for a button that is not
            // checked leaves the value unchanged.
            if (checkedId == walkRB.getId() && walkRB.isChecked()) {
                mTempDeviceConfigData.setEnableCellId(0);
            } else if (checkedId == carRB.getId() && carRB.isChecked()) {
                mTempDeviceConfigData.setEnableCellId(1);
            }
        });

        // time frequency decide
        mTempDeviceConfigData.setSensorFrequecy(ServerConstant.SENSOR_FREQUENCY_HIGH);
        // The defaults equal what the low-frequency branch below sets, so an untouched time group
        // sends the same values as choosing that button.
        mTempDeviceConfigData.setNoticeFrequecy(ServerConstant.SENSOR_FREQUENCY_HIGH);
        timeGroup.setOnCheckedChangeListener((buttonView, checkedId) -> {
            if (checkedId == lowFrequencyRB.getId() && lowFrequencyRB.isChecked()) {
                mTempDeviceConfigData.setSensorFrequecy(ServerConstant.SENSOR_FREQUENCY_HIGH);
                mTempDeviceConfigData.setNoticeFrequecy(ServerConstant.SENSOR_FREQUENCY_HIGH);
            } else if (checkedId == highFrequencyRB.getId() && highFrequencyRB.isChecked()) {
                mTempDeviceConfigData.setSensorFrequecy(ServerConstant.SENSOR_FREQUENCY_MID);
                mTempDeviceConfigData.setNoticeFrequecy(ServerConstant.SENSOR_FREQUENCY_MID);
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                // The view's click listener is this fragment, and only the register button is
                // wired to it.
                registerDevice(mTempDeviceConfigData);
                break;
        }
    }

    /**
     * デバイス登録
     *
     * @param config デバイス設定マスターデータ
     */
    private void registerDevice(DeviceConfigData config) {
        Callback callback = getCallback();
        // Direct devices go to a separate flow that also receives the card status; other devices
        // register immediately with the same config.
        if (mIsDirectDevice) {
            ((OnDeviceRegisterPositionListener) callback).transitToDirectDeviceRegisterFlow(mDeviceImei, mDeviceName, mDeviceImage, mCardRegisterStatus, config);
        } else {
            // A null callback makes the non-direct path do nothing.
            if (callback != null) {
                ((OnDeviceRegisterPositionListener) callback).registerDevice(mDeviceImei, mDeviceName, mDeviceImage, config);
            }
        }
    }

    /**
     * コールバックインターフェース
     */
    public interface OnDeviceRegisterPositionListener extends Callback {
        /**
         * Receives the device identity and the chosen config for immediate registration.
         */
        void registerDevice(String imei, String deviceName, String imageUrl, DeviceConfigData config);

        /**
         * Like registerDevice but also given the card registration status, for the direct-device
         * flow.
         */
        void transitToDirectDeviceRegisterFlow(String imei, String deviceName, String imageUrl, int cardRegisterStatus, DeviceConfigData config);
    }
}
