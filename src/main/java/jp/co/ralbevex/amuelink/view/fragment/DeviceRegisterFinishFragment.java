/*
 * Final screen of device registration, with one button that hands control to the host activity,
 * which must implement OnDeviceRegisterFinishListener. The fragment keeps no state of its own.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.ralbevex.amuelink.R;

/**
 * デバイス登録終了画面Fragment
 */
public class DeviceRegisterFinishFragment extends BaseFragment {
    public DeviceRegisterFinishFragment() {
    }

    public static DeviceRegisterFinishFragment newInstance() {
        return new DeviceRegisterFinishFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_register_finish, container, false);
        view.findViewById(R.id.btn_goto_main).setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked at attach so the cast in onClick can rely on the host type.
        if (!(context instanceof OnDeviceRegisterFinishListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnDeviceRegisterFinishListener");
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated taps within the base class's click interval are ignored before any callback
        // lookup.
        if (!isPassedEnoughTime()) return;

        Callback callback = getCallback();
        // With no callback attached, the tap is dropped.
        if (callback == null) return;

        // トップボタン
        if (view.getId() == R.id.btn_goto_main) {
            ((OnDeviceRegisterFinishListener) callback).transitToOperationTutorial();
        }
    }

    /**
     * コールバックインターフェース
     */
    public interface OnDeviceRegisterFinishListener extends Callback {
        void transitToOperationTutorial();
    }
}
