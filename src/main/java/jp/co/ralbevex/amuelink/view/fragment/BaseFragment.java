/*
 * Common base for the app's fragments, holding the host BaseActivity, a DialogUtil helper, and a
 * Callback taken from the parent fragment or the activity. Subclasses use it for debounced clicks,
 * toasts, error handling and dialogs, which it forwards to the activity or to DialogUtil. It also
 * implements AlertDialogFragment.Callback and View.OnClickListener with no-op methods, so
 * subclasses override only what they need.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.utils.DialogUtil;
import jp.co.ralbevex.amuelink.view.activity.BaseActivity;

public class BaseFragment extends Fragment implements AlertDialogFragment.Callback, View.OnClickListener {
    private static final long CLICK_DELAY = 200L;

    private long mLastClickTime;

    protected DialogUtil mDialogHelper;
    protected BaseActivity mActivity;
    private Callback mCallback;

    public interface Callback {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mDialogHelper = DialogUtil.newInstance(this);
        // The cast requires every host activity to extend BaseActivity; any other host throws
        // ClassCastException while attaching.
        mActivity = (BaseActivity) context;

        Object parent = getParentFragment();
        if (parent == null) {
            parent = mActivity;
            if (parent == null) {
                mCallback = null;
                return;
            }
        }
        if (parent instanceof Callback) {
            mCallback = (Callback) parent;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    /**
     * ボタンを短時間に立て続けに押した時などに1回押したかのように振る舞うメソッド
     * 設定時間内に立て続けに呼び出すとfalseが返ってくる
     *
     * @return 前回実行からCLICK_DELAYミリ秒経過している場合 true
     */
    protected boolean isPassedEnoughTime() {
        // The timestamp is updated even when the call is rejected. For example, calls at 1000 ms
        // and 1150 ms give a difference of 150, below 200, so the second returns false. A third
        // call at 1300 ms is also rejected, because it is measured from 1150.
        long time = System.currentTimeMillis();
        boolean isPassed = time - mLastClickTime >= CLICK_DELAY;
        mLastClickTime = time;

        return isPassed;
    }


    // 文字を処理して引数で与えられたメニューアイテムにカラーを適用する
    protected void setToolbarMenuTextColor(MenuItem menuItem, int color) {
        if (menuItem == null) {
            return;
        }
        // The span covers the whole title from 0 to its length. color is a color resource id,
        // resolved through the activity.
        SpannableString spanStr = new SpannableString(menuItem.getTitle());
        spanStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, color)),
                0, spanStr.length(), 0);
        menuItem.setTitle(spanStr);
    }

    protected void showToast(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int id) {
        Toast.makeText(mActivity, id, Toast.LENGTH_SHORT).show();
    }

    protected void hideSoftInput() {
        if (mActivity == null) {
            return;
        }
        mActivity.hideSoftInput();
    }

    protected void transitToSystemSetting() {
        if (mActivity == null) {
            return;
        }
        mActivity.transitToSystemSetting();
    }

    protected void disableCopyAndPaste(EditText editText) {
        if (editText == null) {
            return;
        }

        try {
            // The long click is consumed here, and the selection action mode callback refuses to
            // create a menu. Together these block both the long-press menu and the text selection
            // toolbar.
            editText.setOnLongClickListener(view -> true);
            editText.setLongClickable(false);
            editText.setTextIsSelectable(false);
            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void handleServerError(int statusCode, String errorCode) {
        // Errors arriving while this fragment is not visible are dropped rather than passed to the
        // activity.
        if (!isVisible()) {
            return;
        }

        mActivity.handleServerError(statusCode, errorCode);
    }

    protected void handleError(Exception e) {
        if (!isVisible()) {
            return;
        }

        mActivity.handleError(e);
    }

    protected void showErrorDialog(int titleResId, int contentResId, int requestCode) {
        mDialogHelper.showErrorDialog(titleResId, contentResId, requestCode, false);
    }

    protected void showErrorDialog(int titleResId, String content, int requestCode) {
        mDialogHelper.showErrorDialog(titleResId, content, requestCode, false);
    }

    protected void showConfirmationDialog(int titleResId, int contentResId, int requestCode) {
        mDialogHelper.showConfirmationDialog(titleResId, contentResId, requestCode);
    }

    protected void openBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The intent is launched through a chooser, and only when some activity can handle it.
        // Otherwise it is only logged.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, ""));
        } else {
            Logger.e("browser is not found");
        }
    }

    <T> T getCallback() {
        try {
            // The cast is unchecked because of generic erasure, so a mismatched type shows up
            // where the caller assigns the result.
            return (T) mCallback;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment dialog, int requestCode, int which) {
    }

    @Override
    public void onAlertDialogCancelled(BaseDialogFragment dialog, int requestCode) {
    }

    @Override
    public void onDismiss(BaseDialogFragment dialog) {
    }

    @Override
    public void onClick(View v) {
    }
}
