/*
 * First login screen, with four buttons. Guest login calls MkSdkJob straight away and stays on
 * this screen. The other three buttons each start a login or register screen through open, which
 * closes this chooser first.
 */
package com.mk.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.ui.activity.users.MKRegisterActivity;
import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * 首次登录的选择界面：游客登录、手机登录、账号登录、快速注册
 */
public class MKMainActivity extends MKBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourcesByIdentifier4Layout("mk_main_layout"));

        findViewById(getResourcesByIdentifier4View("mk_guest_login_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is passed so the job can work from the current screen.
                MkSdkJob.getInstance().guestLogin(MKMainActivity.this);
            }
        });

        findViewById(getResourcesByIdentifier4View("mk_phone_login_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MKMainActivity.this, MKPhoneLoginActivity.class);
                // A CodeType of 1 is what this screen passes. The user center passes 3 to the same
                // phone screen.
                intent.putExtra("CodeType", 1);
                open(intent);
            }
        });

        findViewById(getResourcesByIdentifier4View("mk_account_login_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(new Intent(MKMainActivity.this, MKLoginActivity.class));
            }
        });

        findViewById(getResourcesByIdentifier4View("mk_quick_register_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MKMainActivity.this, MKRegisterActivity.class);
                // The register screen gets a register type of 2 under this key.
                intent.putExtra("RegisterType ", 2);
                open(intent);
            }
        });
    }

    private void open(Intent intent) {
        // finish() only marks the chooser to close, so startActivity still runs. The chooser is
        // not left under the new screen.
        finish();
        startActivity(intent);
        MKUIUtils.pushViewAnim(this);
    }
}
