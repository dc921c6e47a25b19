/*
 * Inflates a small layout with a user name label and a password label, fills them with given
 * strings, and returns the inflated view from getRootView for the caller to place. initView must
 * run before setUserInfo, which skips any label that has not been found.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mk.sdk.utils.MKResourceHelper;

public class UserInfoScreenHotView {

    private View rootView;

    private TextView userNameTv;
    private TextView passwordTv;

    public void initView(Activity activity) {
        // Inflated without a parent, so the caller decides where the view goes.
        rootView = LayoutInflater.from(activity).inflate(getResourcesByIdentifier4Layout(activity, "mk_p_user_screen_hot_view_layout"), null);
        userNameTv = (TextView) rootView.findViewById(getResourcesByIdentifier4View(activity, "mk_p_user_screen_name_btn"));
        // The cast requires this resource to be a Button; Button extends TextView, so it fits the
        // field.
        passwordTv = (Button) rootView.findViewById(getResourcesByIdentifier4View(activity, "mk_p_user_screen_password_btn"));
    }

    /**
     * Null-checks let this run safely before initView, in which case nothing is set.
     */
    public void setUserInfo(String userName, String password) {
        if (userNameTv != null) {
            userNameTv.setText(userName);
        }
        if (passwordTv != null) {
            passwordTv.setText(password);
        }
    }

    private int getResourcesByIdentifier4Layout(Activity activity, String name) {
        return MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.LAYOUT,name);
    }

    private int getResourcesByIdentifier4View(Activity activity, String name) {
        return MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID,name);
    }

    public View getRootView() {
        return rootView;
    }
}
