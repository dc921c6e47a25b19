/*
 * Implements the IMkActivitySDK lifecycle hooks that a host activity forwards to the SDK. Every
 * hook is a no-op except onActivityResult, which hands the result to SdkPermissionHandler so that
 * permission requests the SDK started can complete.
 */
package com.mk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mk.sdk.inf.IMkActivitySDK;
import com.mk.sdk.utils.SdkPermissionHandler;

public class MkActivitySDK implements IMkActivitySDK {
    public MkActivitySDK() {
    }
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Forwards every result whatever its requestCode, so any filtering by request code is left to
     * SdkPermissionHandler.
     */
    @Override
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        //权限申请回调
        SdkPermissionHandler.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }
}
