/*
 * Builds a tip dialog with a title, scrollable content and cancel and confirm buttons from a
 * layout found by resource name, locating its views by tag. The constructor wires both buttons to
 * the supplied callback: cancel always dismisses first, while confirm dismisses only after
 * setAutoDismissDialog has been called. Callers set text with setTitle and either setContent or
 * setPlainContent, may hide the title or the cancel button, then call show. Each content change
 * schedules resetLayout, which narrows the dialog to a fixed width once the text is laid out, if
 * it fits in four lines or fewer.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.PixValue;

/**
 * 通用信息提示框
 */

public class CommonTipDialog {

    private Dialog commonDialog;
    private RelativeLayout rootRelativeLayout;
    private LinearLayout contentLinearLayout;
    private LinearLayout titleLinearLayout;
    private TextView titleTextView;
    private LinearLayout tvLinearLayout;
    private TextView contentTextView;
    private Button cancelButton;
    private Button confirmButton;
    private Activity activity;
    /**
     * Read on each confirm click; while false, the dialog stays open and the callback decides when
     * to close it.
     */
    private boolean isAutoDismiss = false;

    /**
     * isAutoClose drives both back-key cancel and outside-touch cancel. With a null callback,
     * cancel still dismisses but confirm only dismisses when auto-dismiss is on.
     */
    public CommonTipDialog(Activity activity, boolean isAutoClose, ICommonTipDialogCallback callback) {
        this.activity = activity;

        commonDialog = new Dialog(activity);

        View v = LayoutInflater.from(activity).inflate(getResourcesByIdentifier4Layout(activity, "mk_p_game_sdk_tip_dialog_layout"),
                null);

        // The layout must carry these exact tag strings; a missing tag leaves its field null,
        // which the setters below check before use.
        rootRelativeLayout = (RelativeLayout) v.findViewWithTag("tip_dialog_root_ry");
        contentLinearLayout = (LinearLayout) v.findViewWithTag("tip_dialog_content_ly");
        titleLinearLayout = (LinearLayout) v.findViewWithTag("tip_dialog_title_rl");
        tvLinearLayout = (LinearLayout) v.findViewWithTag("tip_dialog_tv_ly");
        titleTextView = (TextView) v.findViewWithTag("tip_dialog_title_tv");
        contentTextView = (TextView) v.findViewWithTag("tip_dialog_content_tv");
        cancelButton = (Button) v.findViewWithTag("tip_dialog_content_cancel_btn");
        confirmButton = (Button) v.findViewWithTag("tip_dialog_content_confirm_btn");

        // Window features must be requested before setContentView, which Android enforces, so this
        // call comes first.
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.setCanceledOnTouchOutside(isAutoClose);
        commonDialog.setCancelable(isAutoClose);
        commonDialog.setContentView(v);
        // A transparent window background lets the layout's own background show, and clearing
        // FLAG_DIM_BEHIND keeps the screen behind undarkened.
        commonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        commonDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 设置全屏
        commonDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Long content scrolls inside the TextView instead of stretching the dialog.
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss runs before onCancel, so the callback sees the dialog already closing.
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAutoDismiss) {
                    dismiss();
                }
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }

    /**
     * 根据内容的行数自动调整窗口大小
     */
    private void resetLayout() {
        try {

            // post defers the measuring until the TextView has been laid out; before a layout pass
            // getLineCount returns 0.
            contentTextView.post(new Runnable() {
                @Override
                public void run() {
                    int line = contentTextView.getLineCount();
                    int textLength = contentTextView.getText().toString().length();

                    if (textLength <= 10) {
                        PixValue.dip.valueOf(200f);
                    }
                    // Up to four lines: the content box gets a fixed 320dp width and the text area
                    // drops its weight and wraps its height, so the dialog shrinks to fit the
                    // text.
                    if (line <= 4) {
                        int width = PixValue.dip.valueOf(320f);

                        RelativeLayout.LayoutParams rl = getRLayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        contentLinearLayout.setLayoutParams(rl);

                        LinearLayout.LayoutParams ly = getLayoutParams();
                        ly.weight = 0f;
                        tvLinearLayout.setLayoutParams(ly);

                        // A single line is centered, not left-aligned.
                        if (line == 1) {
                            contentTextView.setGravity(Gravity.CENTER);
                        }
                    }
                }
            });
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 获取RelativeLayout.LayoutParams
     *
     * @param width
     * @param height
     * @return
     */
    private RelativeLayout.LayoutParams getRLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Null guard for a layout lacking the title tag; the same pattern recurs in every setter
        // below.
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * 设置内容
     *
     * @param content
     */
    public void setContent(String content) {
        if (contentTextView != null) {
            // Content is parsed as HTML. Use setPlainContent when markup characters must show as
            // typed.
            contentTextView.setText(Html.fromHtml(content));
            // Runs after setText so the deferred measurement sees the new text.
            resetLayout();
        }
    }

    /**
     * Sets content as plain text, so markup characters show as typed; relayout works as in
     * setContent.
     */
    public void setPlainContent(String content) {
        if (contentTextView != null) {
            contentTextView.setText(content);
            resetLayout();
        }
    }

    /**
     * 显示Alert
     */
    public void show() {
        // The isShowing check makes repeated show calls harmless.
        if (commonDialog != null && !commonDialog.isShowing()) {
            commonDialog.show();
        }
    }

    /**
     * 隐藏Alert
     */
    public void dismiss() {
        try {
            // Skips dismissing while the activity is finishing and logs any exception instead of
            // throwing, so a late or repeated dismiss does not crash.
            if (commonDialog != null && commonDialog.isShowing() && !this.activity.isFinishing()) {
                commonDialog.dismiss();
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 获取LinearLayout.LayoutParams
     *
     * @return
     */
    private LinearLayout.LayoutParams getLayoutParams() {
        // Full width and wrap-content height; resetLayout sets the weight itself.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 取消按钮文字
     *
     * @param text
     */
    public void setCancelBtnTxt(String text) {
        if (cancelButton != null) {
            cancelButton.setText(text);
        }
    }

    /**
     * 确认按钮文字
     *
     * @param text
     */
    public void setConfirmBtnTxt(String text) {
        if (confirmButton != null) {
            confirmButton.setText(text);
        }
    }

    /**
     * 只显示确认按钮
     */
    public void setOnlyShowConfirm() {
        if (cancelButton != null) {
            // GONE removes the cancel button from layout, not just from sight.
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏标题
     */
    public void setTitleGone() {
        if (titleLinearLayout != null) {
            titleLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取layout文件标识id
     *
     * @param context
     * @param name
     * @return
     */
    private int getResourcesByIdentifier4Layout(Activity context, String name) {
        return MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.LAYOUT, name);
    }

    /**
     * 获取view资源id
     *
     * @param context
     * @param name
     * @return
     */
    private int getResourcesByIdentifier4View(Activity context, String name) {
        return MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.ID, name);
    }

    /**
     * 点击"确认"或"取消"按钮回调事件
     */
    public interface ICommonTipDialogCallback {

        void onConfirm();

        void onCancel();
    }

    /**
     * One-way switch: once set, every later confirm click dismisses before calling onConfirm.
     */
    public void setAutoDismissDialog() {
        isAutoDismiss = true;
    }

}
