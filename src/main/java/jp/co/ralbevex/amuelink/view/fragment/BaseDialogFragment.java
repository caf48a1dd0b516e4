/*
 * Base class for the app's dialog fragments, making showing and dismissing tolerate a destroyed or
 * already-saved FragmentManager instead of throwing. show replaces any fragment with the same tag
 * and commits allowing state loss. Every dismissal path goes through the guarded
 * dismissAllowingStateLoss.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

public class BaseDialogFragment extends AppCompatDialogFragment implements DialogInterface {
    @Override
    public void show(FragmentManager manager, String tag) {
        // Nothing happens for a null or destroyed manager, so the dialog is simply not shown.
        if (manager != null && !manager.isDestroyed()) {
            try {
                // This override does not call super.show, so it sets DialogFragment's private
                // mDismissed and mShownByMe flags by reflection, as the base show would. If the
                // reflection fails, the error is only printed and showing continues.
                Field mDismissedField = DialogFragment.class.getDeclaredField("mDismissed");
                mDismissedField.setAccessible(true);
                mDismissedField.set(this, false);

                Field mShownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
                mShownByMeField.setAccessible(true);
                mShownByMeField.set(this, true);
            } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }

            FragmentTransaction ft = manager.beginTransaction();
            Fragment prev = manager.findFragmentByTag(tag);
            if (prev != null) {
                ft.remove(prev);
            }
            ft.add(this, tag);
            // state保存が終わった後にコミットしようとすると例外が発生するため
            // dismissと同様にcommitAllowingStateLossとする
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * DialogInterface's cancel and dismiss both end in the same guarded dismissal.
     */
    @Override
    public void cancel() {
        dismissAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    /**
     * FragmentManagerが破棄済みの場合は何もせず、
     * dismiss時のIllegalStateExceptionで落ちないようにする
     */
    @Override
    public void dismissAllowingStateLoss() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && !fm.isDestroyed()) {
            try {
                super.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
