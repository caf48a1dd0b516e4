/*
 * Entry screen of device registration: it offers QR-code registration, a return to main, and a
 * guide for registering a watching user. The guide button's enabled state comes from the cached
 * account's user type. Each button forwards to the host through OnDeviceRegisterListener, which
 * onAttach requires the host to implement.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;

/**
 * デバイス登録画面Fragment
 */
public class DeviceRegisterFragment extends BaseFragment {

    public DeviceRegisterFragment() {
    }

    public static DeviceRegisterFragment newInstance() {
        return new DeviceRegisterFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnDeviceRegisterListener)) {
            throw new RuntimeException(context.toString() + " must implement OnDeviceRegisterListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_device_register, container, false);
        TextView tvTC = view.findViewById(R.id.tv_description);
        // Lets the description text scroll inside its own TextView.
        tvTC.setMovementMethod(new ScrollingMovementMethod());
        view.findViewById(R.id.btn_device_register_qrcode).setOnClickListener(this);
        view.findViewById(R.id.btn_main).setOnClickListener(this);

        Button button = view.findViewById(R.id.btn_watching_user_register);
        button.setOnClickListener(this);
        // The button stays enabled when no account data is cached or when the user type equals
        // USER_TYPE_NORA; any other type disables it.
        AccountData data = CacheManager.getInstance().getAccountData();
        // 見守りユーザー登録はユーザー種別0の場合のみ有効
        if (data != null && data.getUserType() != ServerConstant.USER_TYPE_NORA) {
            button.setEnabled(false);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Taps within the base class's click interval are ignored.
        if (!isPassedEnoughTime()) return;

        Callback callback = getCallback();
        // With no callback attached, every button press is dropped.
        if (callback == null) return;
        int id = view.getId();

        // QR button
        if (id == R.id.btn_device_register_qrcode) {
            ((OnDeviceRegisterListener) callback).transitToQRCode();
        } else if (id == R.id.btn_main) {
            ((OnDeviceRegisterListener) callback).transitToMain();
        } else if (id == R.id.btn_watching_user_register) {
            ((OnDeviceRegisterListener) callback).transitToDeviceRegisterGuide();
        }
    }

    /**
     * コールバックインターフェース
     */
    public interface OnDeviceRegisterListener extends Callback {
        void transitToQRCode();

        void transitToMain();

        void transitToDeviceRegisterGuide();
    }
}
