/*
 * Sets a new password for the account named by the phone number and verification code passed in
 * the intent. The button is relabelled for resetting and enabled once the new password has at
 * least 6 characters. Pressing it locks the form and calls MKUsersManager.resetPassword. Success
 * closes this screen with a toast, failure keeps it open and toasts the returned message. The back
 * arrow returns to MKCodeLoginActivity with the CodeType and phone it received.
 */
package com.mk.sdk.ui.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

public class MKResetPasswordActivity extends MKBaseActivity {

    LinearLayout _backBtn;
    Button _loginBtn;
    EditText _passwordEt;
    MKLoadingView _loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and views are resolved by name at runtime through MKResourceHelper.
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_resetpassword_layout"));

        _backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_title_back_ly"));
        _loginBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_green_btn"));
        _passwordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_password_et"));
        _loadingView = new MKLoadingView(this);
        _loadingView.hide();

        _loginBtn.setEnabled(false);
        _loginBtn.setText("重置密码");

        // getStringExtra gives null for code or phone when they are absent, and they are passed on
        // unchanged; code is used only in the reset call, while phone and CodeType are also handed
        // back by the back arrow.
        final int codeType = getIntent().getIntExtra("CodeType", 0);
        final String code = getIntent().getStringExtra("code");
        final String phone = getIntent().getStringExtra("phone");

        _passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A 5-character password keeps the button disabled; the sixth character, counted
                // before trimming, enables it.
                if (s.toString().length() >= 6) {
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

        _backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is not passed back, so the previous screen is rebuilt from CodeType and
                // phone alone.
                Intent intent = new Intent(MKResetPasswordActivity.this, MKCodeLoginActivity.class);
                intent.putExtra("CodeType", codeType);
                intent.putExtra("phone", phone);
                finish();
                startActivity(intent);
                MKUIUtils.backViewAnim(MKResetPasswordActivity.this);
            }
        });

        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _loadingView.show();
                setEnabled(false);
                // Trimming happens after the length check, so surrounding spaces count toward
                // enabling the button but are not sent.
                String password = _passwordEt.getText().toString().trim();
                MKUsersManager.resetPassword(phone, code, password, new MKCallback.IMKResetPasswordCallback() {
                    // The form is unlocked before finish, and the toast uses this activity as its
                    // context; no other screen is started here.
                    @Override
                    public void resetSuccess() {
                        _loadingView.hide();
                        setEnabled(true);
                        finish();
                        MKUIUtils.showToast(MKResetPasswordActivity.this, "重置密码成功");
                    }

                    // On failure the screen stays open so the password can be edited and the reset
                    // tried again.
                    @Override
                    public void managerFail(String msg) {
                        _loadingView.hide();
                        setEnabled(true);
                        MKUIUtils.showToast(MKResetPasswordActivity.this, msg);
                    }
                });
            }
        });
    }

    /**
     * Called with false before the reset request and with true from either callback.
     */
    private void setEnabled(boolean enabled) {
        _backBtn.setEnabled(enabled);
        _loginBtn.setEnabled(enabled);
        _passwordEt.setEnabled(enabled);
    }
}
