/*
 * Builds a popup from view_custom_spot: the given names fill a list, and the check box and the
 * set-now button report through OnSpotCallback. Closing by any route, either button or a tap
 * outside, runs the dismiss listener that stores the spot dialog flag in settings.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.utils.SettingsUtil;
import jp.co.ralbevex.amuelink.view.adapter.DeviceSpotAdapter;

/**
 * Popup listing the devices that have no spot set. "Set now" leads to the spot settings, the check
 * box tells the server whether the popup is shown again. Once the popup closes, the spot dialog
 * flag is set so it is not shown again until the next sign-in.
 */
public class CustomSpotView extends PopupWindow {

    private Context mContext;

    /**
     * May be null; both uses check it first.
     */
    private OnSpotCallback mListener;

    public CustomSpotView(Context context, List<String> names, OnSpotCallback callback) {
        mContext = context;
        mListener = callback;

        View view = LayoutInflater.from(context).inflate(R.layout.view_custom_spot, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_spot_device);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new DeviceSpotAdapter(names));

        CheckBox notDisplay = view.findViewById(R.id.cb_spot_not_display);
        // The server value follows the box on each change: checked sends SPOT_DIALOG_UNDISPLAY,
        // unchecked SPOT_DIALOG_DISPLAY, so unchecking again reverses the choice.
        notDisplay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mListener != null) {
                mListener.onSpotDialogDisplayFlagClick(isChecked
                        ? ServerConstant.SPOT_DIALOG_UNDISPLAY : ServerConstant.SPOT_DIALOG_DISPLAY);
            }
        });

        view.findViewById(R.id.btn_spot_set_now).setOnClickListener(v -> {
            // Dismissing first runs the dismiss listener, so the settings flag is written before
            // the geofence screen is asked for.
            dismiss();
            if (mListener != null) {
                mListener.transitToGeofenceActivity();
            }
        });
        view.findViewById(R.id.btn_spot_close).setOnClickListener(v -> dismiss());

        setContentView(view);
        setOnDismissListener(() -> SettingsUtil.setSpotDialogFlag(mContext, true));

        initDefaultSetting();
    }

    /**
     * ポップアップの初期設定
     */
    private void initDefaultSetting() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // The background drawable together with outside touch lets a tap outside the popup close
        // it.
        setBackgroundDrawable(new ColorDrawable(
                mContext.getResources().getColor(R.color.view_custom_popup_background)));
    }

    /**
     * クリックイベントのコールバック
     */
    public interface OnSpotCallback {
        void transitToGeofenceActivity();
        /**
         * Receives SPOT_DIALOG_UNDISPLAY or SPOT_DIALOG_DISPLAY from the check box.
         */
        void onSpotDialogDisplayFlagClick(int flag);
    }
}
