/*
 * Shows a pop-up grid of default avatars in four columns, plus a button for choosing a different
 * avatar. The pop-up registers itself as the adapter's click callback, passes each avatar tap or
 * button press on to the caller's callback, and then dismisses itself. With a null callback, taps
 * neither reach anyone nor close the pop-up.
 */
package jp.co.ralbevex.amuelink.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.view.adapter.DefaultAvatarSelectAdapter;

public class CustomAvatarSelectPopupWindow extends PopupWindow implements DefaultAvatarSelectAdapter.OnAvatarItemClickEventCallback {

    /** 列数 */
    private static final int COLUMNS = 4;

    private Context mContext;

    private RecyclerView mRecyclerView;

    private OnAvatarEventCallback mListener;

    public CustomAvatarSelectPopupWindow(Context context, OnAvatarEventCallback callback) {
        mListener = callback;
        mContext = context;

        // The layout from getLayout must contain the recycler_view and btn_select IDs looked up
        // below.
        View view = LayoutInflater.from(context).inflate(getLayout(), null);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        mRecyclerView.addItemDecoration(new CustomGridSpacingItemDecoration(
                COLUMNS,
                context.getResources().getDimensionPixelSize(R.dimen.layout_popup_window_grid_item_spacing),
                true));
        // Passing this routes grid taps back into onAvatarClick.
        mRecyclerView.setAdapter(new DefaultAvatarSelectAdapter(context, this));

        View btnSelect = view.findViewById(R.id.btn_select);
        btnSelect.setOnClickListener(v -> {
            // Dismissal is inside the null check, so without a listener the button leaves the
            // pop-up open.
            if (mListener != null) {
                mListener.onSelectOtherAvatar();
                dismiss();
            }
        });

        setContentView(view);

        // Runs after setContentView so that the size and touch settings apply to the finished
        // content.
        initDefaultSetting();
    }

    /**
     * ポップアップの初期設定
     */
    private void initDefaultSetting() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        // Outside touches close the pop-up, and a background drawable is set because PopupWindow
        // needs one on older Android versions for that to work.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.colorTransparent)));
    }

    @Override
    public void onAvatarClick(int position) {
        if (mListener == null) {
            return;
        }

        // The listener is called before dismiss, so it runs while the pop-up is still showing.
        mListener.onAvatarClick(position);
        dismiss();
    }

    /**
     * Layoutを設定する
     * @return resource
     */
    public int getLayout() {
        return R.layout.popup_avatar_select;
    }

    /**
     * クリックイベントのコールバック
     */
    public interface OnAvatarEventCallback {
        void onAvatarClick(int position);
        void onSelectOtherAvatar();
    }
}
