/*
 * Collects a phone number and forwards it, with the CodeType this screen was started with, to
 * MKCodeLoginActivity. CodeType also decides where the back arrow leads: 1 to MKMainActivity, 2 to
 * MKLoginActivity, 3 to MKUserCenterActivity. With 4 the arrow only shows a tip and the screen
 * stays open.
 */
package com.mk.sdk.ui.activity.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.ui.MKUIUtils;

public class MKPhoneLoginActivity extends MKBaseActivity {

    private LinearLayout _backLy;
    private Button _loginBtn;
    private EditText _phoneEt;
    private Activity mActivity;

    /**
     * Read from the "CodeType" extra and 0 when absent; with 0 or any value not listed below the
     * back arrow does nothing.
     */
    private int codeType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourcesByIdentifier4Layout("mk_phonelogin_layout"));
        mActivity = MKPhoneLoginActivity.this;

        _backLy = findViewById(getResourcesByIdentifier4View("mk_title_back_ly"));
        _loginBtn = findViewById(getResourcesByIdentifier4View("mk_green_btn"));
        _phoneEt = findViewById(getResourcesByIdentifier4View("mk_phone_et"));


        // Starts disabled because the field starts empty; the watcher below enables it.
        _loginBtn.setEnabled(false);

        codeType = getIntent().getIntExtra("CodeType", 0);

        _phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length is counted before trimming; an 11-character entry enables the button, and
                // deleting one character disables it again.
                if (s.toString().length() >= 11) {
                    _loginBtn.setEnabled(true);
                } else {
                    _loginBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // DO NOTHING
            }
        });

        _backLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (codeType == 1) {

                    Intent intent = new Intent(MKPhoneLoginActivity.this, MKMainActivity.class);
                    finish();
                    startActivity(intent);
                    MKUIUtils.backViewAnim(MKPhoneLoginActivity.this);
                } else if (codeType == 3) {

                    Intent intent = new Intent(MKPhoneLoginActivity.this, MKUserCenterActivity.class);
                    finish();
                    startActivity(intent);
                    MKUIUtils.backViewAnim(MKPhoneLoginActivity.this);
                } else if (codeType == 2) {

                    Intent intent = new Intent(MKPhoneLoginActivity.this, MKLoginActivity.class);
                    finish();
                    startActivity(intent);
                    MKUIUtils.backViewAnim(MKPhoneLoginActivity.this);
                } else if (codeType == 4) {
                    MkUtil.showTip(mActivity, "请先进行手机号码绑定！");
                }
            }
        });

        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phone = _phoneEt.getText().toString().trim();

                // The phone number is trimmed before being passed on, and this screen finishes so
                // it is not left beneath the code screen.
                Intent intent = new Intent(MKPhoneLoginActivity.this, MKCodeLoginActivity.class);
                intent.putExtra("CodeType", codeType);
                intent.putExtra("phone", phone);
                finish();
                startActivity(intent);
                MKUIUtils.pushViewAnim(MKPhoneLoginActivity.this);
            }
        });
    }

    /**
     * Keys other than back get the default handling; for back the superclass is not called, and
     * the event is reported as handled only when codeType is 4, matching the arrow that will not
     * leave in that case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return codeType == 4;
    }
}
