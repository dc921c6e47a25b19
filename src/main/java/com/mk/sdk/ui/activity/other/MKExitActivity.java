/*
 * Exit confirmation screen. Confirming tells the game's exit callback true, closes the screen and
 * exits the app. Cancelling and the back key both go through onBackPressed, which reports false
 * and only closes the screen.
 */
package com.mk.sdk.ui.activity.other;

import android.os.Bundle;
import android.view.View;

import com.mk.sdk.MkSDK;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.utils.MkUtil;

/**
 * 退出游戏确认界面：确认后结束游戏，取消或返回键回到游戏
 */
public class MKExitActivity extends MKBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourcesByIdentifier4Layout("mk_exit_layout"));

        findViewById(getResourcesByIdentifier4View("mk_exit_confirm_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The game is told before the app exits, so it can react while the process is
                // still running.
                MkSDK.getInstance().getSdkExitCallback().exit(true);
                finish();
                MkUtil.exitApp(MkSDK.getInstance().getContext());
            }
        });

        findViewById(getResourcesByIdentifier4View("mk_exit_cancel_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel goes through onBackPressed, so both ways of dismissing report exit(false)
                // once.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called. finish() closes the screen after the callback runs.
        MkSDK.getInstance().getSdkExitCallback().exit(false);
        finish();
    }
}
