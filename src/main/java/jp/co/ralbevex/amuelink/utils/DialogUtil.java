/*
 * Builds and shows AlertDialogFragment dialogs for whichever host the instance was created with, a
 * FragmentActivity or a parent Fragment. Each public show method takes a fresh builder from
 * createAlertDialogFragmentBuilder. It adds only the title, message and buttons whose resource ids
 * are above NO_RESOURCE, or whose strings are present, then sets cancelability and the caller's
 * request code and calls show. The request code is passed through unchanged, so callers tell
 * dialogs apart by it. Strings resolved here come from getContext, which falls back to the
 * fragment's activity.
 */
package jp.co.ralbevex.amuelink.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.view.fragment.AlertDialogFragment;

public class DialogUtil {

    /**
     * Sentinel for "not supplied": any id that is not greater than 0 leaves that element off the
     * dialog. For example, titleId 0 gives a dialog with no title.
     */
    public static final int NO_RESOURCE = 0;

    /**
     * After construction, exactly one of mActivity and mParentFragment is non-null; each
     * constructor sets the other to null.
     */
    private final FragmentActivity mActivity;

    private final Fragment mParentFragment;

    public static DialogUtil newInstance(final FragmentActivity activity) {
        return new DialogUtil(activity);
    }

    public static DialogUtil newInstance(final Fragment parentFragment) {
        return new DialogUtil(parentFragment);
    }

    protected DialogUtil(final FragmentActivity activity) {
        mActivity = activity;
        mParentFragment = null;
    }

    protected DialogUtil(final Fragment parentFragment) {
        mParentFragment = parentFragment;
        mActivity = null;
    }

    public enum RequestCode {
        NO_REQUEST_CODE,
        NET_WORK_ERROR,
        GENERAL_ERROR,
        REQUEST_ERROR
    }

    /**
     * In fragment mode this returns the fragment's activity, which is null while the fragment is
     * detached. Methods that resolve strings through getString therefore need an attached
     * fragment.
     */
    protected Context getContext() {
        return mActivity == null ? mParentFragment.getActivity() : mActivity;
    }

    protected String getString(int id) {
        return getContext().getString(id);
    }

    /**
     * Single OK-button dialog built from resource ids. The caller's cancelable flag is passed to
     * the builder.
     */
    public void showErrorDialog(int titleId, int messageId, int requestCode, boolean cancelable) {
        final AlertDialogFragment.Builder errorDialog = createAlertDialog(titleId, messageId, requestCode, cancelable);
        errorDialog.setPositiveButton(R.string.common_ok);
        errorDialog.setCancelable(cancelable);
        errorDialog.show();
    }

    public void showErrorDialog(int titleId, String message, int requestCode, boolean cancelable) {
        final AlertDialogFragment.Builder errorDialog = createAlertDialog(titleId, message, requestCode, cancelable);
        errorDialog.setPositiveButton(R.string.common_ok);
        errorDialog.setCancelable(cancelable);
        errorDialog.show();
    }

    /**
     * Adds up to three buttons, each only if its id is above 0, and the dialog is always
     * non-cancelable. For example, passing neutralTitleId 0 gives a dialog with only positive and
     * negative buttons.
     */
    public void showErrorDialog(int titleId, int messageId,
                                int positiveTitleId, int negativeId, int neutralTitleId, int requestCode) {
        final AlertDialogFragment.Builder builder = createAlertDialogFragmentBuilder();

        if (titleId > NO_RESOURCE) {
            builder.setTitle(titleId);
        }

        if (messageId > NO_RESOURCE) {
            builder.setMessage(messageId);
        }

        if (positiveTitleId > NO_RESOURCE) {
            builder.setPositiveButton(positiveTitleId);
        }

        if (negativeId > NO_RESOURCE) {
            builder.setNegativeButton(negativeId);
        }

        if (neutralTitleId > NO_RESOURCE) {
            builder.setNeutralButton(neutralTitleId);
        }

        builder.requestCode(requestCode);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Unlike the other methods, this one resolves title and message to strings before giving them
     * to the builder. The neutral button is set without the id check, so neutralTitleId must be a
     * real resource. An OK button is always added alongside it.
     */
    public void showErrorConfirmationDialog(int titleId, int messageId,
                                            int neutralTitleId, int requestCode) {
        final AlertDialogFragment.Builder builder = createAlertDialogFragmentBuilder();

        if (titleId > NO_RESOURCE) {
            builder.setTitle(getString(titleId));
        }

        if (messageId > NO_RESOURCE) {
            builder.setMessage(getString(messageId));
        }

        builder.setNeutralButton(neutralTitleId);
        builder.setPositiveButton(R.string.common_ok);
        builder.setCancelable(false);
        builder.requestCode(requestCode);
        builder.show();
    }

    /**
     * Turns ids into strings, using null for ids of 0 or less, then delegates. The string
     * overload's null checks then decide which parts appear.
     */
    public void showConfirmationDialog(int titleId, int messageId, int requestCode) {
        final String title = titleId > NO_RESOURCE ? getString(titleId) : null;
        final String message = messageId > NO_RESOURCE
                ? getString(messageId) : null;
        showConfirmationDialog(title, message, requestCode);
    }

    /**
     * OK/Cancel dialog that cannot be cancelled; a null title or message is simply omitted.
     */
    public void showConfirmationDialog(String title, String message, int requestCode) {
        final AlertDialogFragment.Builder builder = createAlertDialogFragmentBuilder();

        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(R.string.common_ok);
        builder.setNegativeButton(R.string.common_cancel);
        builder.setCancelable(false);
        builder.requestCode(requestCode);
        builder.show();
    }

    /**
     * The message id is resolved without the above-0 check that titleId gets, so messageId must be
     * a valid resource.
     */
    public void showConfirmationDialog(int titleId, int messageId,
                                       int positiveTitleId, int negativeId, int neutralTitleId, int requestCode) {
        showConfirmationDialog(titleId, getString(messageId), positiveTitleId, negativeId, neutralTitleId, requestCode);
    }

    /**
     * The message is skipped when it is null or empty, and each button is added only if its id is
     * above 0.
     */
    public void showConfirmationDialog(int titleId, String message,
                                       int positiveTitleId, int negativeId, int neutralTitleId, int requestCode) {
        final AlertDialogFragment.Builder builder = createAlertDialogFragmentBuilder();

        if (titleId > NO_RESOURCE) {
            builder.setTitle(titleId);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        if (positiveTitleId > NO_RESOURCE) {
            builder.setPositiveButton(positiveTitleId);
        }

        if (negativeId > NO_RESOURCE) {
            builder.setNegativeButton(negativeId);
        }

        if (neutralTitleId > NO_RESOURCE) {
            builder.setNeutralButton(neutralTitleId);
        }

        builder.requestCode(requestCode);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Shows the caller's view with OK and Cancel buttons and is not cancelable; a null view leaves
     * the dialog without custom content.
     */
    public void showCustomViewDialog(int titleId, View view, int requestCode) {
        final AlertDialogFragment.Builder builder = createAlertDialogFragmentBuilder();

        if (titleId > NO_RESOURCE) {
            builder.setTitle(titleId);
        }

        if (view != null) {
            builder.setView(view);
        }
        builder.setPositiveButton(R.string.common_ok);
        builder.setNegativeButton(R.string.common_cancel);
        builder.setCancelable(false);
        builder.requestCode(requestCode);
        builder.show();
    }

    /**
     * isCancel decides only whether a Cancel button exists; the dialog itself is always cancelable
     * here.
     */
    public void showCustomViewDialog(int titleId, View view, int requestCode, boolean isCancel) {
        final AlertDialogFragment.Builder builder = createAlertDialogFragmentBuilder();

        if (titleId > NO_RESOURCE) {
            builder.setTitle(titleId);
        }

        if (view != null) {
            builder.setView(view);
        }

        builder.setPositiveButton(R.string.common_ok);
        if (isCancel) {
            builder.setNegativeButton(R.string.common_cancel);
        }
        builder.setCancelable(true);
        builder.requestCode(requestCode);
        builder.show();
    }

    /**
     * Same layout as above, but the caller chooses cancelability separately from whether a Cancel
     * button is shown.
     */
    public void showCustomViewDialog(int titleId, View view, int requestCode, boolean isCancel, boolean isCancelable) {
        final AlertDialogFragment.Builder builder = createAlertDialogFragmentBuilder();

        if (titleId > NO_RESOURCE) {
            builder.setTitle(titleId);
        }

        if (view != null) {
            builder.setView(view);
        }

        builder.setPositiveButton(R.string.common_ok);
        if (isCancel) {
            builder.setNegativeButton(R.string.common_cancel);
        }
        builder.setCancelable(isCancelable);
        builder.requestCode(requestCode);
        builder.show();
    }

    /**
     * Shared setup for single-OK error dialogs. It returns the builder unshown so callers can
     * adjust it before calling show.
     */
    private AlertDialogFragment.Builder createAlertDialog(int titleId, int messageId, int requestCode, boolean cancelable) {
        final AlertDialogFragment.Builder errorDialog = createAlertDialogFragmentBuilder();
        if (titleId > NO_RESOURCE) {
            errorDialog.setTitle(titleId);
        }
        if (messageId > NO_RESOURCE) {
            errorDialog.setMessage(messageId);
        }
        errorDialog.setPositiveButton(R.string.common_ok);
        errorDialog.setCancelable(cancelable);
        errorDialog.requestCode(requestCode);
        return errorDialog;
    }

    /**
     * String-message variant; an empty or null message is left off rather than shown blank.
     */
    private AlertDialogFragment.Builder createAlertDialog(int titleId, String message,
                                                          int requestCode, boolean cancelable) {
        final AlertDialogFragment.Builder errorDialog = createAlertDialogFragmentBuilder();
        if (titleId > NO_RESOURCE) {
            errorDialog.setTitle(titleId);
        }
        if (!TextUtils.isEmpty(message)) {
            errorDialog.setMessage(message);
        }
        errorDialog.setPositiveButton(R.string.common_ok);
        errorDialog.setCancelable(cancelable);
        errorDialog.requestCode(requestCode);
        return errorDialog;
    }

    /**
     * Uses the activity when one was given, otherwise the parent fragment, so the dialog is
     * attached to the host the instance was created for.
     */
    private AlertDialogFragment.Builder createAlertDialogFragmentBuilder() {
        return mActivity != null ?
                new AlertDialogFragment.Builder(mActivity)
                : new AlertDialogFragment.Builder(mParentFragment);
    }
}
