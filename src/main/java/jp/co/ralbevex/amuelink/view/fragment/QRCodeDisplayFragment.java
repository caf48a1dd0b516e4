/*
 * Displays the user unique key of the cached account as a QR code bitmap in the account settings
 * layout, generated after the view is created.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.utils.ImageUtil;

/**
 * ユーザ登録のQRコード表示画面の制御を行うクラス.
 */
public class QRCodeDisplayFragment extends BaseFragment {

    /**
     * インスタンスを取得する.
     *
     * @return 実体
     */
    public static QRCodeDisplayFragment newInstance() {
        return new QRCodeDisplayFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_setting_account_qr, container, false);
        // Generation is posted to run after onCreateView returns. With no cached account data, the
        // image view stays empty. The bitmap's side length comes from a dimension resource, in
        // pixels.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AccountData accountData = CacheManager.getInstance().getAccountData();
                if (accountData == null) {
                    return;
                }
                int size = getContext().getResources().getDimensionPixelSize(R.dimen.setting_user_qr_code_image_size);
                Bitmap qrCode = ImageUtil.generateQrCode(accountData.getUserUniqueKey(), size);
                ImageView ivQRCode = view.findViewById(R.id.iv_qr_code);
                ivQRCode.setImageBitmap(qrCode);
            }
        });

        return view;
    }
}
