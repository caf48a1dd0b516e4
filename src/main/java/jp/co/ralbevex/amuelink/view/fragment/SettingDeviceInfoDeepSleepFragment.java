/*
 * Shows a deep sleep switch whose initial state comes from a bundle argument. It forwards user
 * toggles as 1 (on) or 2 (off) to the target SettingDeviceInfoFragment, which sends the change. A
 * server success for MODIFY_DEEP_SLEEP is passed back to that target, and confirming an error
 * dialog flips the switch back.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.switchmaterial.SwitchMaterial;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.utils.DialogUtil;
import jp.co.ralbevex.amuelink.view.SettingDeviceInfoContract;

public class SettingDeviceInfoDeepSleepFragment extends BaseFragment {
    static final String BUNDLE_PARAM_KEY_DEEP_SLEEP = "bundle_param_key_deep_sleep";
    static final String BUNDLE_PARAM_KEY_DEVICE_ID = "bundle_param_key_device_id";

    private SwitchMaterial mDeepSleepSwitch;
    private boolean mIsOn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Only 1 means on; a missing key reads as 0 and leaves the switch off.
            mIsOn = getArguments().getInt(BUNDLE_PARAM_KEY_DEEP_SLEEP) == 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_device_info_deep_sleep, container, false);

        mDeepSleepSwitch =  view.findViewById(R.id.switch_deep_sleep);
        mDeepSleepSwitch.setChecked(mIsOn);
        mDeepSleepSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Programmatic setChecked calls, such as the initial state and the revert after an
            // error, are not pressed, so they send no update.
            if (!buttonView.isPressed()) {
                return;
            }
            mIsOn = isChecked;
            updateDeepSleep(isChecked ? 1 : 2);
        });

        return view;
    }

    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment dialog, int requestCode, int resultCode) {
        super.onAlertDialogSucceeded(dialog, requestCode, resultCode);
        // Example: the user turns the switch on and the request fails; confirming the error sets
        // mIsOn back to false and unchecks the switch without a new request.
        if (requestCode == DialogUtil.RequestCode.REQUEST_ERROR.ordinal()) {
            mIsOn = !mIsOn;
            mDeepSleepSwitch.setChecked(mIsOn);
        }
    }

    public <T> void onServerSuccess(T data) {
        if (data instanceof SettingDeviceInfoContract.Action
                && data == SettingDeviceInfoContract.Action.MODIFY_DEEP_SLEEP) {
            // With no target fragment the result is dropped.
            Fragment target = getTargetFragment();
            if (target == null) {
                return;
            }
            ((SettingDeviceInfoFragment) target).onServerSuccess(data);
        }
    }

    private void updateDeepSleep(int deepSleep) {
        Fragment fragment = getTargetFragment();
        // If the target is missing or of another type, the change is only logged and the switch
        // keeps its new position.
        if (fragment instanceof SettingDeviceInfoFragment) {
            ((SettingDeviceInfoFragment) fragment).updateDeepSleep(deepSleep);
        } else {
            Logger.e("Update deep sleep failed!");
        }
    }
}
