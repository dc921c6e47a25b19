/*
 * Wraps a loading indicator that already exists in a layout: a container, a text label and a
 * progress bar, found by resource name in the Activity content or inside a given view. Both
 * constructors hide the label and the bar. show and hide switch all three together, and setText
 * changes the label. When the container is not found, show, hide and setText log an error and
 * return, so screens without the loading layout can still create this helper.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MkLog;

/**
 * 功能 : 加载View的工具类
 */
public class MKLoadingView {

    // 加载圈View
    private ProgressBar progressBar;

    // 显示文字提示的TextView
    private TextView textView;

    // 加载时显示整体内容的布局
    private LinearLayout contentLinearLayout;

    /**
     * 标准用户初始化
     * @param activity activity
     */
    public MKLoadingView(Activity activity) {
        // Ids are looked up by name at runtime; a name that is not present leaves the matching
        // field null.
        contentLinearLayout = (LinearLayout) activity.findViewById(getResourcesByIdentifier4View(activity, "mk_loading_progress_ll"));
        textView = (TextView) activity.findViewById(getResourcesByIdentifier4View(activity, "mk_loading_textview"));
        progressBar = (ProgressBar) activity.findViewById(getResourcesByIdentifier4View(activity, "mk_loading_pregressbar"));
        hideTipView();
    }

    /***
     * 在开发者活动中加载，add内容才会显示
     * @param view View
     * @param activity Activity
     */
    public MKLoadingView(Activity activity, View view) {
        // Searches only inside the given view, for loading layouts that sit in a developer's own
        // view rather than in the Activity content.
        contentLinearLayout= (LinearLayout) view.findViewById(getResourcesByIdentifier4View(activity, "mk_loading_progress_ll"));
        textView = (TextView) view.findViewById(getResourcesByIdentifier4View(activity, "mk_loading_textview"));
        progressBar = (ProgressBar) view.findViewById(getResourcesByIdentifier4View(activity, "mk_loading_pregressbar"));
        hideTipView();
    }

    /**
     * Hides only the label and bar and leaves the container's visibility as it is. It checks only
     * the container, assuming the other two are found whenever the container is.
     */
    private void hideTipView() {
        if (contentLinearLayout != null) {
            textView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载动画.
     */
    public void show() {
        // A missing container means the layout has no loading view, so the call is logged and
        // skipped.
        if (contentLinearLayout == null) {
            MkLog.e("contentLinearLayout is null, activity does not include the mkLoadingView");
            return ;
        }
        contentLinearLayout.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载动画.
     */
    public void hide() {
        if (contentLinearLayout == null) {
            MkLog.e("contentLinearLayout is null, activity does not include the mkLoadingView");
            return ;
        }
        contentLinearLayout.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 获取进度条对象.
     *
     * @return ProgressBar.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * 获取布局
     * @param name name
     * @return int
     */
    public int getResourcesByIdentifier4Layout(Activity activity, String name) {
        return MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.LAYOUT,name);
    }
    /**
     * 获取view
     * @param name name
     * @return int
     */
    public int getResourcesByIdentifier4View(Activity activity, String name) {
        // Resolves view ids by name; both constructors use it for the three widgets.
        return MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID,name);
    }

    /**
     * 获取文本视图.
     *
     * @return TextView.
     */
    public TextView getTextView() {
        return textView;
    }

    /**
     * 设置进度条对象.
     *
     * @param progressBar progressBar.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * 设置文本视图显示文本.
     *
     * @param text text.
     */
    public void setText(String text) {
        if (contentLinearLayout == null) {
            MkLog.e("contentLinearLayout is null, activity does not include the mkLoadingView");
            return ;
        }
        this.textView.setText(text);
    }

    /**
     * 设置文本对象.
     *
     * @param textView textView.
     */
    public void setTextView(TextView textView) {
        // A null argument is ignored and the current label is kept.
        if (textView != null) {
            this.textView = textView;
        }
    }
}
