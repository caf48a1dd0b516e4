/*
 * Shows a loading dialog with a transparent window, created and shown through Builder. Builder
 * passes the cancelable flag as a fragment argument, which onCreateDialog reads. On attach the
 * dialog takes its listener from the parent fragment when shown from one, and otherwise from the
 * activity. It reports to that listener when the dialog appears and when the user cancels it.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import jp.co.ralbevex.amuelink.R;

/**
 * ProgressDialog表示クラス.
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    private static final String ARGUMENT_KEY_CANCELABLE = "argument_key_cancelable";

    private ProgressDialogListener mListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A parent fragment takes priority, and the activity is consulted only when there is none.
        // A parent that does not implement ProgressDialogListener therefore does not set
        // mListener, even if the activity implements it.
        Object object = getParentFragment();

        if (object == null) {
            object = getActivity();
            if (object == null) {
                mListener = null;
                return;
            }
        }

        if (object instanceof ProgressDialogListener) {
            mListener = (ProgressDialogListener) object;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener on detach stops the dialog from holding or calling its host
        // afterwards.
        mListener = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments come from Builder.show; cancelable true lets the back key cancel the dialog,
        // which leads to onCancel.
        boolean cancelable = getArguments().getBoolean(ARGUMENT_KEY_CANCELABLE);
        setCancelable(cancelable);
        Dialog dialog = new Dialog(requireActivity());
        dialog.setContentView(R.layout.view_loading_dialog);
        // The transparent window background leaves only the loading layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The listener receives the Dialog itself rather than the DialogInterface passed to
        // onShow.
        dialog.setOnShowListener(dialog1 -> {
            if (mListener != null) {
                mListener.onDisplayedProgressDialog(dialog);
            }
        });

        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        if (mListener != null) {
            mListener.onCancelledProgressDialog(getDialog());
        }
    }

    /**
     * ProgressDialogの表示・キャンセルを通知するインターフェース.
     */
    public interface ProgressDialogListener {

        /**
         * ProgressDialog表示時に呼び出される.
         *
         * @param dialog ダイアログ
         */
        void onDisplayedProgressDialog(Dialog dialog);

        /**
         * ProgressDialogキャンセル時に呼び出される.
         *
         * @param dialog ダイアログ
         */
        void onCancelledProgressDialog(Dialog dialog);
    }

    /**
     * ダイアログ表示のビルダークラス.
     */
    public static class Builder {

        /**
         * Weak references keep a pending builder from holding the activity or fragment alive; each
         * constructor fills one of them and sets the other to null.
         */
        WeakReference<FragmentActivity> mActivityWeakReference;
        WeakReference<Fragment> mFragmentWeakReference;
        ProgressDialogFragment mDialog;
        /**
         * Defaults are the tag "default" and cancelable true, unless the setters change them
         * before show.
         */
        String mTag = "default";
        boolean mCancelable = true;

        /**
         * {@link FragmentActivity} を指定してビルダーを生成する.
         *
         * @param <A>      {@link FragmentActivity} の継承クラス
         * @param activity アクティビティのインスタンス
         */
        public <A extends FragmentActivity> Builder(A activity) {
            mActivityWeakReference = new WeakReference<>(activity);
            mFragmentWeakReference = new WeakReference<>(null);
        }

        /**
         * {@link Fragment} を指定してビルダーを生成する.
         *
         * @param <F>      {@link Fragment} の継承クラス
         * @param fragment フラグメントのインスタンス
         */
        public <F extends Fragment> Builder(F fragment) {
            mFragmentWeakReference = new WeakReference<>(fragment);
            mActivityWeakReference = new WeakReference<>(null);
        }

        /**
         * dialogの表示用.
         */
        public DialogFragment show() {
            Bundle args = new Bundle();
            args.putBoolean(ARGUMENT_KEY_CANCELABLE, mCancelable);
            mDialog = new ProgressDialogFragment();
            mDialog.setArguments(args);
            // A live fragment wins, and the dialog goes to its child fragment manager, which makes
            // that fragment the parent seen in onAttach. Otherwise the activity is used, but only
            // while it is not finishing. If neither applies, the fragment is returned without
            // being shown.
            Fragment baseFragment = mFragmentWeakReference.get();
            if (baseFragment != null) {
                mDialog.show(baseFragment.getChildFragmentManager(), mTag);
            } else {
                FragmentActivity activity = mActivityWeakReference.get();
                if (activity != null && !activity.isFinishing()) {
                    mDialog.show(activity.getSupportFragmentManager(), mTag);
                }
            }

            return mDialog;
        }

        /**
         * cancelableの設定.
         *
         * @param cancelable 可否
         * @return ビルダー
         */
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * ダイアログのタグの設定.
         *
         * @param tag ダイアログのタグ
         * @return ビルダー
         */
        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }
    }
}
