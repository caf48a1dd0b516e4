/*
 * Shows a Material alert dialog as a fragment and reports button presses, cancellation and
 * dismissal to a Callback. A caller configures it through the nested Builder, which collects the
 * settings into a serializable Param that is stored in the fragment arguments. The Builder then
 * shows the fragment through the activity's or the parent fragment's FragmentManager. onAttach
 * picks the Callback from that parent, and onCreateDialog reads Param back to build the dialog. A
 * custom view cannot go into the arguments, so it is handed straight to the fragment instance and
 * only a flag about it is kept in Param.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.Serializable;

/**
 * The dialog is always rebuilt from the arguments, not from fields, so the title, buttons and
 * request code survive a fragment being recreated.
 */
public class AlertDialogFragment extends BaseDialogFragment {
    private static final String KEY_ARGUMENT = "key_argument";

    private AlertDialog mDialog;
    private Callback mCallback;
    private Param mParam;
    /** カスタムビュー */
    private View mCustomView;

    /**
     * 親ActivityまたはFragmentに実装するコールバック
     */
    public interface Callback {
        /**
         * ダイアログでボタンが押された時に呼ばれる
         *
         * @param dialog
         *            アラートダイアログ
         * @param requestCode
         *            リクエストコード
         * @param which
         *            {@link DialogInterface}
         */
        void onAlertDialogSucceeded(BaseDialogFragment dialog, int requestCode, int which);

        /**
         * ダイアログでキャンセルされた時に呼ばれる
         *
         * @param dialog
         *            アラートダイアログ
         * @param requestCode
         *            リクエストコード
         */
        void onAlertDialogCancelled(BaseDialogFragment dialog, int requestCode);

        /**
         * ダイアログが閉じられた時に呼ばれる
         *
         * @param dialog
         *            アラートダイアログ
         */
        void onDismiss(BaseDialogFragment dialog);
    }

    /**
     * A parent fragment, when present, takes priority, and the activity is only consulted for a
     * top-level dialog. If the chosen parent does not implement Callback, mCallback stays null,
     * and every event is then silently dropped.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Object parent = getParentFragment();
        if (parent == null) {
            parent = getActivity();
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

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getActivity());

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Param was serialized into the arguments by Builder.createArgument. With no
            // arguments, a fresh Param gives the defaults: request code -1, cancelable, and no
            // title, message or buttons.
            mParam = (Param) getArguments().getSerializable(KEY_ARGUMENT);
        } else {
            mParam = new Param();
        }
        // setCancelable on the fragment controls both back-press and outside-touch cancellation,
        // which then arrive in onCancel.
        setCancelable(mParam.mCancelable);
        // A custom view can't be saved with the fragment, so a dialog recreated without it (after
        // a rotation or a process restore) is closed rather than shown empty.
        if (mParam.mHasCustomView && mCustomView == null) {
            dismiss();
        }

        // Empty or null strings leave that part out, so a button appears only when its label was
        // set. For example, setting only a positive label gives a one-button dialog.
        if (!TextUtils.isEmpty(mParam.mTitle)) {
            builder.setTitle(mParam.mTitle);
        }
        if (!TextUtils.isEmpty(mParam.mMessage)) {
            builder.setMessage(mParam.mMessage);
        }
        if (mCustomView != null) {
            builder.setView(mCustomView);
        }
        if (!TextUtils.isEmpty(mParam.mPositiveLabel)) {
            // Each button handler dismisses first and then reports the matching
            // DialogInterface.BUTTON_* constant through onAlertDialogSucceeded, so the negative
            // and neutral buttons count as "succeeded" too. They are told apart only by the which
            // argument.
            builder.setPositiveButton(mParam.mPositiveLabel, (dialog, which) -> {
                dismiss();
                if (mCallback != null) {
                    mCallback.onAlertDialogSucceeded(AlertDialogFragment.this, getRequestCode(), DialogInterface.BUTTON_POSITIVE);
                }
                // getActivity().finish() runs after the callback, so the callback still sees a
                // live activity.
                if (mParam.mActivityFinishOnPositive) {
                    getActivity().finish();
                }

            });
        }
        if (!TextUtils.isEmpty(mParam.mNegativeLabel)) {
            builder.setNegativeButton(mParam.mNegativeLabel, (dialog, which) -> {
                dismiss();
                if (mCallback != null) {
                    mCallback.onAlertDialogSucceeded(AlertDialogFragment.this, getRequestCode(), DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
        if (!TextUtils.isEmpty(mParam.mNeutralLabel)) {
            builder.setNeutralButton(mParam.mNeutralLabel, (dialog, which) -> {
                dismiss();
                if (mCallback != null) {
                    mCallback.onAlertDialogSucceeded(AlertDialogFragment.this, getRequestCode(), DialogInterface.BUTTON_NEUTRAL);
                }
            });
        }


        mDialog = builder.create();
        // The listener runs once, each time the dialog is shown, so the state of the positive
        // button is decided from the initial text only.
        mDialog.setOnShowListener(dialog -> {
            // 入力欄が空の場合はOKボタンを無効化する
            if (mCustomView != null) {
                // The lookup relies on the caller's custom view giving its input field the
                // framework id android.R.id.edit. A view without it is left untouched.
                EditText editText = (EditText) mCustomView.findViewById(android.R.id.edit);
                if (editText != null) {
                    if (editText.getText().toString().isEmpty()) {
                        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    }
                }
            }

            // The simple break strategy is applied to the message text only on API level 26
            // exactly, and only when the message view exists.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                TextView textView = (TextView) ((AlertDialog) dialog).findViewById(android.R.id.message);
                if (textView != null) {
                    textView.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
                }
            }
        });
        return mDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * This is reached through a back press or an outside touch when the dialog is cancelable, and
     * not through the buttons, which dismiss instead.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mCallback != null) {
            mCallback.onAlertDialogCancelled(this, getRequestCode());
        }
    }

    /**
     * The call to super must come first so that DialogFragment finishes its own dismissal
     * bookkeeping before the callback runs.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallback != null) {
            mCallback.onDismiss(this);
        }
    }

    /**
     * mParam is only set in onCreateDialog, so this is valid only once the dialog has been
     * created.
     */
    protected int getRequestCode() {
        return mParam.mRequestCode;
    }

    private void setCustomView(View view) {
        mCustomView = view;
    }

    /**
     * Each builder is bound to exactly one host. The other reference is null, and that null
     * decides which FragmentManager and Context are used.
     */
    public static class Builder {
        private final FragmentActivity mActivity;
        private final Fragment mParentFragment;
        private Param mParam = new Param();
        private View mView;

        public <A extends FragmentActivity> Builder(A activity) {
            mActivity = activity;
            mParentFragment = null;
        }

        public <F extends Fragment> Builder(F fragment) {
            mParentFragment = fragment;
            mActivity = null;
        }

        public Builder setTitle(String title) {
            mParam.mTitle = title;
            return this;
        }

        /**
         * A resource id of 0 is treated as "no change" for the title and the message, so a caller
         * can pass an optional id without checking it.
         */
        public Builder setTitle(int resId) {
            if (resId == 0) {
                return this;
            }
            return setTitle(getContext().getString(resId));
        }

        public Builder setMessage(String message) {
            mParam.mMessage = message;
            return this;
        }

        public Builder setMessage(int resId) {
            if (resId == 0) {
                return this;
            }
            return setMessage(getContext().getString(resId));
        }

        public Builder setPositiveButton(String label) {
            mParam.mPositiveLabel = label;
            return this;
        }

        public Builder setPositiveButton(int resId) {
            return setPositiveButton(getContext().getString(resId));
        }

        public Builder setNegativeButton(String label) {
            mParam.mNegativeLabel = label;
            return this;
        }

        public Builder setNegativeButton(int resId) {
            return setNegativeButton(getContext().getString(resId));
        }

        public Builder setNeutralButton(String label) {
            mParam.mNeutralLabel = label;
            return this;
        }

        public Builder setNeutralButton(int resId) {
            return setNeutralButton(getContext().getString(resId));
        }

        public Builder requestCode(int requestCode) {
            mParam.mRequestCode = requestCode;
            return this;
        }

        /**
         * The tag also identifies the dialog in BaseDialogFragment.show, which replaces any
         * fragment already holding that tag. Dialogs shown without tag() all share "default" and
         * replace one another.
         */
        public AlertDialogFragment.Builder tag(String tag) {
            mParam.mTag = tag;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mParam.mCancelable = cancelable;
            return this;
        }

        public Builder setActivityFinishOnPositive(boolean activityFinishOnPositive) {
            mParam.mActivityFinishOnPositive = activityFinishOnPositive;
            return this;
        }

        /**
         * The view itself stays only in this builder and the fragment instance, while
         * mHasCustomView records its presence so that a recreated fragment can detect the lost
         * view and close itself.
         */
        public Builder setView(View view) {
            mView = view;
            mParam.mHasCustomView = view != null;
            return this;
        }

        public DialogFragment show() {
            FragmentManager fragmentManager = null;
            // With a parent fragment, the child FragmentManager is used, so that fragment becomes
            // getParentFragment() and receives the callbacks in onAttach.
            if (mParentFragment != null) {
                fragmentManager = mParentFragment.getChildFragmentManager();
            } else {
                fragmentManager = mActivity.getSupportFragmentManager();
            }

            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.setArguments(createArgument());
            if (mView != null) {
                fragment.setCustomView(mView);
            }
            fragment.show(fragmentManager, mParam.mTag);
            return fragment;
        }

        /**
         * Strings are resolved through the application context. A builder made from a fragment
         * therefore needs that fragment to be attached, or getActivity() is null here.
         */
        private Context getContext() {
            return (mActivity != null ? mActivity : mParentFragment.getActivity()).getApplicationContext();
        }

        protected Bundle createArgument() {
            Bundle arguments = new Bundle();
            arguments.putSerializable(KEY_ARGUMENT, mParam);
            return arguments;
        }
    }

    /**
     * ダイアログ設定値を保持
     */
    protected static class Param implements Serializable {
        /** タイトル */
        String mTitle;
        /** メッセージ */
        String mMessage;
        /** 肯定ボタンのラベル */
        String mPositiveLabel;
        /** 否定ボタンのラベル */
        String mNegativeLabel;
        /** 中立ボタンのラベル */
        String mNeutralLabel;
        /** リクエストコード */
        int mRequestCode = -1;
        /** タグ */
        String mTag = "default";
        /** ダイアログの外をクリックしてダイアログを閉じることを許可する */
        boolean mCancelable = true;
        /** Positiveボタン押下時にActivityをfinishさせる */
        boolean mActivityFinishOnPositive = false;
        /** カスタムビューを持つ */
        boolean mHasCustomView = false;
    }
}
