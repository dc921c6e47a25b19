/*
 * Keeps one app-wide progress dialog: each show first dismisses any earlier one through
 * disProgressDialog, then opens a new ProgressDialog on the given context. That context is cast to
 * Activity, so it must be one. setCancelable affects only the current dialog. disProgressDialog
 * always clears the reference, even when the dismiss is skipped or throws.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.mk.sdk.utils.MkLog;

public class LoadingProgressDialog {

    private static LoadingProgressDialog instance;

    private ProgressDialog dialog = null;

    private Activity parentActivity;

    public static LoadingProgressDialog getInstance() {
        if (instance == null) {
            instance = new LoadingProgressDialog();
        }
        return instance;
    }

    public void showProgressDialog(Context context, String msg) {
        try {
            parentActivity = (Activity) context;
            // A finishing activity cannot host a new dialog, so the call returns without showing
            // one.
            if(parentActivity == null || parentActivity.isFinishing()){return;}
            disProgressDialog();
            dialog = ProgressDialog.show(context, null, msg);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public void showProgressDialog(Context context) {
        parentActivity = (Activity) context;
        disProgressDialog();
        dialog = ProgressDialog.show(context, null, "加载中，请稍候....");
    }

    public void setCancelable(boolean isTouchDismiss) {
        if (dialog != null) {
            dialog.setCancelable(isTouchDismiss);
            dialog.setCanceledOnTouchOutside(isTouchDismiss);
        }
    }


    public void disProgressDialog() {
        try {
            if (parentActivity != null && !parentActivity.isFinishing() && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }finally {
            dialog = null;
        }
    }
}
