/*
 * Shows the account name and password made for a guest, both read from intent extras, and waits
 * for the user to confirm. The start button closes the screen and then reports the login as
 * successful through MkSdkJob. The back key is always consumed, so that button is the only way
 * forward.
 */
package com.mk.sdk.ui.activity.users;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.activity.MKBaseActivity;

public class MKGuestRegisterTipActivity extends MKBaseActivity {
    private String accountName;
    private String accountPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.getResourcesByIdentifier4Layout("mk_guest_register_tip_layout"));

        // Missing extras come back null, and the string concatenation below then shows them as
        // "null".
        accountName = getIntent().getStringExtra("MK_ACCOUNT_NAME");
        accountPwd = getIntent().getStringExtra("MK_ACCOUNT_PASSWORD");

        TextView mkGuestRegisterAccountTv = (TextView) findViewById(getResourcesByIdentifier4View("mk_guest_register_account_tv"));
        TextView mkGuestRegisterPasswordTv = (TextView) findViewById(getResourcesByIdentifier4View("mk_guest_register_password_tv"));
        Button mkGuestRegisterStartBtn = (Button) findViewById(getResourcesByIdentifier4View("mk_guest_register_start_btn"));

        mkGuestRegisterAccountTv.setText("账号：" + accountName);
        mkGuestRegisterPasswordTv.setText("密码：" + accountPwd);

        mkGuestRegisterStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen finishes first; the success callback runs afterwards.
                finish();
                MkSdkJob.getInstance().loginSuccessCallback();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
