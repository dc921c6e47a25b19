/*
 * Runs the account registration form in two modes chosen by the "RegisterType " extra. Type 2
 * fills a random 9-character username and 6-character password, shows them in plain text and
 * enables submission at once; type 1 starts empty with the password masked. Both fields must hold
 * at least 6 characters for the button to stay enabled, and submission locks the form until
 * accountRegister calls back. The back arrow returns to MKMainActivity for type 2 and to
 * MKLoginActivity for type 1.
 */
package com.mk.sdk.ui.activity.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;

import java.util.Map;

public class MKRegisterActivity extends MKBaseActivity {

    private LinearLayout _backBtn;
    private Button _loginBtn;

    private EditText _usernameEt;
    private EditText _passwordEt;

    private MKLoadingView _loadingView;

    private RelativeLayout contentRelativeLayout;

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourcesByIdentifier4Layout("mk_user_register_layout"));
        mActivity = MKRegisterActivity.this;

        // The key includes a trailing space, matching the key MKLoginActivity writes; the value is
        // 0 when absent, which selects neither mode.
        final int registerType = getIntent().getIntExtra("RegisterType ", 0);

        contentRelativeLayout = findViewById(getResourcesByIdentifier4View("mk_user_register_ly"));

        _usernameEt = findViewById(getResourcesByIdentifier4View("mk_username_et"));
        _passwordEt = findViewById(getResourcesByIdentifier4View("mk_password_et"));

        _backBtn = findViewById(getResourcesByIdentifier4View("mk_title_back_ly"));
        _loginBtn = findViewById(getResourcesByIdentifier4View("mk_green_btn"));

        _loadingView = new MKLoadingView(this);

        // Starts disabled; only type 2 enables it here, because the generated values are set
        // before the watchers exist and so trigger no check.
        _loginBtn.setEnabled(false);
        _loadingView.hide();

        if (registerType == 2) {
            String username = MKBizUtils.getRandomString(9);
            String password = MKBizUtils.getRandomString(6);

            // Plain-text display so the generated password can be read.
            _passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            _usernameEt.setText(username);
            _passwordEt.setText(password);

            // Lengths 9 and 6 both meet the 6-character minimum the watchers apply once the user
            // edits.
            _loginBtn.setEnabled(true);
        } else if (registerType == 1) {
            _passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        _usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At least 6 untrimmed characters in each field; a 5-character password, for
                // example, disables the button.
                if (s.toString().length() >= 6 && _passwordEt.getText().length() >= 6) {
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

        _passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() >= 6 && _usernameEt.getText().length() >= 6) {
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
                // registerType is final, so at most one of these two branches runs; with any other
                // type the arrow has no effect.
                if (registerType == 2) {
                    Intent intent = new Intent(MKRegisterActivity.this, MKMainActivity.class);
                    finish();
                    startActivity(intent);
                    MKUIUtils.backViewAnim(MKRegisterActivity.this);
                }
                if (registerType == 1) {
                    Intent intent = new Intent(MKRegisterActivity.this, MKLoginActivity.class);
                    finish();
                    startActivity(intent);
                    MKUIUtils.backViewAnim(MKRegisterActivity.this);
                }
            }
        });

        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus is cleared before the text is read and the form is locked.
                _usernameEt.clearFocus();
                _passwordEt.clearFocus();
                final String username = _usernameEt.getText().toString().trim();
                final String password = _passwordEt.getText().toString().trim();

                _loadingView.setText("注册中");
                _loadingView.show();
                setEnabled(false);

                // The callback hides the loading view and unlocks the form whatever code it gets;
                // no navigation follows here.
                MkSdkJob.getInstance().accountRegister(mActivity, username, password, new IMkRequestCallback() {
                    @Override
                    public void onRequestCallback(int code, String msg, Map<String, Object> map) {
                        _loadingView.hide();
                        setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Toggles the back arrow, the button and both fields; called with false on submit and with
     * true from the register callback.
     */
    private void setEnabled(boolean enabled) {
        _backBtn.setEnabled(enabled);
        _loginBtn.setEnabled(enabled);
        _usernameEt.setEnabled(enabled);
        _passwordEt.setEnabled(enabled);
    }
}
