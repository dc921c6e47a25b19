/*
 * Lists the Activity lifecycle and event hooks a game forwards to the SDK. Some take the activity
 * itself, while others take only the event data, such as the Intent, Bundle, Configuration or
 * focus flag.
 */
package com.mk.sdk.inf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏Activity生命周期回调，由游戏主Activity转发给SDK
 */
public interface IMkActivitySDK {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
