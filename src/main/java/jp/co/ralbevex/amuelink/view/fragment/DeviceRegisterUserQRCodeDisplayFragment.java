/*
 * Shows the cached account's user unique key as a QR code, with one button that asks the host to
 * go to the main screen through OnDeviceRegisterUserQRCodeDisplayListener. The QR bitmap is built
 * in a task posted during onCreateView. If no AccountData is cached, that task returns and the
 * image view keeps whatever the layout gives it.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.utils.ImageUtil;

public class DeviceRegisterUserQRCodeDisplayFragment extends BaseFragment {

    public static DeviceRegisterUserQRCodeDisplayFragment newInstance() {
        return new DeviceRegisterUserQRCodeDisplayFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_device_register_account_qr, container,
                false);

        // Created on the thread running onCreateView; posting defers QR generation until after
        // this method has returned the view.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                AccountData accountData = CacheManager.getInstance().getAccountData();
                if (accountData == null) {
                    return;
                }
                int size = getContext().getResources().
                        getDimensionPixelSize(R.dimen.setting_user_qr_code_image_size);
                // The bitmap is generated at the pixel size of the setting_user_qr_code_image_size
                // dimension.
                Bitmap bitmap = ImageUtil.generateQrCode(accountData.getUserUniqueKey(), size);
                ImageView qrCodeImage = view.findViewById(R.id.iv_qr_code);
                qrCodeImage.setImageBitmap(bitmap);
            }
        });

        TextView tvGuideMessage = view.findViewById(R.id.tv_qrcode_guide_message);
        // Lets the guide text scroll inside its TextView when it is longer than the view.
        tvGuideMessage.setMovementMethod(new ScrollingMovementMethod());
        // Simple line breaking is applied only on API 26 exactly; every other version keeps the
        // default strategy.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            tvGuideMessage.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }

        view.findViewById(R.id.btn_goto_main).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped unless isPassedEnoughTime returns true, and dropped as well when no
        // host callback is available.
        if (!isPassedEnoughTime()) return;
        Callback callback = (Callback) getCallback();
        if (callback == null) return;

        if (v.getId() == R.id.btn_goto_main) {
            ((OnDeviceRegisterUserQRCodeDisplayListener) callback).transitToMain();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement the listener that onClick casts the
        // callback to.
        if (!(context instanceof OnDeviceRegisterUserQRCodeDisplayListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnDeviceRegisterUserQRCodeDisplayListener");
        }
    }

    /**
     * Listener for device register user qr code display jump
     */
    public interface OnDeviceRegisterUserQRCodeDisplayListener extends Callback {
        /**
         * transit to main menu
         */
        void transitToMain();
    }
}
