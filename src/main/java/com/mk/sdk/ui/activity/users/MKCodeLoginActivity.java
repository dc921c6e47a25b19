/*
 * Runs the code-entry step of a phone-number flow. It shows which number the step applies to, asks
 * the server to send a verification code, and submits the typed code, plus a password when
 * registering. The integer extra "CodeType" sets the mode: 1 registers, 2 verifies for a password
 * reset, 3 binds a phone, and 4 binds a phone during real-name handling. The mode sets the label,
 * the button text and whether the password row shows, and later picks which request the submit
 * button sends. While a request runs, setEnabled(false) locks the inputs and the loading view
 * shows, and each shown callback undoes both.
 */
package com.mk.sdk.ui.activity.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mk.sdk.MkSDK;
import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

import java.util.Map;

public class MKCodeLoginActivity extends MKBaseActivity {

    /**
     * Always this same instance, kept so the anonymous listeners can hand the activity to SDK
     * helpers.
     */
    private Activity mActivity;
    private LinearLayout _backBtn;
    private Button _loginBtn;

    //输入框
    private EditText _codeEt;
    /**
     * Shown only in registration mode; its length also gates the submit button there.
     */
    private EditText _passwordEt;

    //获取验证码
    private TextView _getCodeTv;
    /**
     * Filled in onCreate with a mode-specific prefix followed by the phone number from the intent.
     */
    private TextView _phoneDescTv;

    //loading
    private MKLoadingView _loadingView;

    //是否注册/找回密码
    private int codeType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by resource name through MKResourceHelper, so these
        // names must match the layout resources exactly.
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_codelogin_layout"));
        mActivity = this;
        //获取UI组件的实例
        _backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_title_back_ly"));
        _loginBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_green_btn"));
        _codeEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_code_et"));
        _passwordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_password_et"));
        _getCodeTv = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_getcode_tv"));
        _phoneDescTv = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_phoneDesc_tv"));
        View passwordLayout = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_password_ll"));

        _loadingView = new MKLoadingView(this);
        _loadingView.hide();
        // Submit starts disabled; only the text watchers below turn it on once the input is long
        // enough.
        _loginBtn.setEnabled(false);

        // A missing extra gives 0, which matches no branch below, so the label, the button text
        // and the password row keep their layout defaults.
        codeType = getIntent().getIntExtra("CodeType", 0);

        //获取手机号码
        String phone = getIntent().getStringExtra("phone");

        if (codeType == 1) {
            //注册
            _phoneDescTv.setText("即将登陆到手机号：" + phone);
            _loginBtn.setText("注册");
            passwordLayout.setVisibility(View.VISIBLE);
        } else if (codeType == 3) {
            //绑定
            _phoneDescTv.setText("即将绑定到手机号：" + phone);
            _loginBtn.setText("绑定");
            passwordLayout.setVisibility(View.GONE);
        } else if (codeType == 2) {
            //忘记密码
            _phoneDescTv.setText("即将找回用户：" + phone);
            _loginBtn.setText("验证");
            passwordLayout.setVisibility(View.GONE);
        } else if (codeType == 4) {
            //实名绑定
            _phoneDescTv.setText("即将绑定到手机号：" + phone);
            _loginBtn.setText("绑定");
            passwordLayout.setVisibility(View.GONE);
        }

        //输入委托
        _codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // In registration both fields must reach 6 characters: code "123456" with password
                // "abc" keeps submit off, and password "abcdef" turns it on. In other modes a
                // 6-character code is enough.
                boolean isEnabled = false;
                if (codeType == 1) {
                    isEnabled = charSequence.toString().length() >= 6 && _passwordEt.getText().length() >= 6 ? true : false;
                } else {
                    isEnabled = charSequence.toString().length() >= 6 ? true : false;
                }
                _loginBtn.setEnabled(isEnabled);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        _passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Mirrors the code watcher. In registration the code must also reach 6 characters,
                // and otherwise only this field's own length is tested.
                boolean isEnabled = false;
                if (codeType == 1) {
                    isEnabled = charSequence.toString().length() >= 6 && _codeEt.getText().length() >= 6 ? true : false;
                } else {
                    isEnabled = charSequence.toString().length() >= 6 ? true : false;
                }
                _loginBtn.setEnabled(isEnabled);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //返回按钮
        _backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back by starting the phone-entry screen again with the same CodeType rather
                // than relying on the back stack, so that screen reopens in the same mode.
                Intent intent = new Intent(MKCodeLoginActivity.this, MKPhoneLoginActivity.class);
                intent.putExtra("CodeType", codeType);
                finish();
                startActivity(intent);
                MKUIUtils.backViewAnim(MKCodeLoginActivity.this);
            }
        });

        //获取验证码
        _getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading view and locked inputs stay until one of the two callbacks below
                // runs.
                _loadingView.show();
                setEnabled(false);
                // Real-name binding asks for the same code type as plain binding (3), matching
                // that both modes later verify with "bindPhoneVerifyCode".
                int type = codeType;
                if (codeType == 4) {
                    type = 3;
                }
                MKUsersManager.getVerifyCode(phone, type, new MKCallback.IMKGetVerifyCodeCallback() {
                    @Override
                    public void getVerifyCodeSuccess() {
                        _loadingView.hide();
                        setEnabled(true);
                        MKUIUtils.showToast(MKCodeLoginActivity.this, "获取验证码成功");
                        // Starts a 60-second lockout of the get-code link, so a new code can't be
                        // requested until it ends.
                        countdown(60);
                    }

                    @Override
                    public void managerFail(String msg) {
                        MKUIUtils.showToast(MKCodeLoginActivity.this, msg);
                        _loadingView.hide();
                        setEnabled(true);
                    }
                });
            }
        });

        //登陆
        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // phone comes only from the launching intent. If it is null or empty, the method
                // stops before the loading view or the lock.
                if (TextUtils.isEmpty(phone)) {
                    MkUtil.showTip(mActivity, "手机号码不能为空");
                    return;
                }
                // Read and trimmed once here; the reset-password branch forwards this same value
                // to the next screen.
                String code = _codeEt.getText().toString().trim();
                _loadingView.show();
                setEnabled(false);

                if (codeType == 1) {
                    String pwd = _passwordEt.getText().toString().trim();
                    // The outcome is left to the job; this callback only hides the loading view
                    // and unlocks the screen, whatever result code it gets.
                    MkSdkJob.getInstance().phoneNumRegister(mActivity, phone, pwd, code, new IMkRequestCallback() {
                        @Override
                        public void onRequestCallback(int code, String res, Map<String, Object> data) {
                            _loadingView.hide();
                            setEnabled(true);
                        }
                    });

                } else if (codeType == 3) {
                    // Plain binding ends here: on success the screen closes and nothing is passed
                    // back.
                    MKUsersManager.verifyCode(phone, code, "bindPhoneVerifyCode", new MKCallback.IMKVerifyCodeCallback() {
                        @Override
                        public void verifyCodeSuccess() {
                            _loadingView.hide();
                            setEnabled(true);
                            MKUIUtils.showToast(MKCodeLoginActivity.this, "绑定成功");
                            finish();
                        }

                        @Override
                        public void managerFail(String msg) {
                            _loadingView.hide();
                            setEnabled(true);
                            MKUIUtils.showToast(MKCodeLoginActivity.this, msg);
                        }
                    });
                } else if (codeType == 2) {
                    // On success the phone, the verified code and the mode are passed to the
                    // reset-password screen, and this screen finishes before starting it.
                    MKUsersManager.verifyCode(phone, code, "resetPasswordVerifyCode", new MKCallback.IMKVerifyCodeCallback() {
                        @Override
                        public void verifyCodeSuccess() {
                            _loadingView.hide();
                            setEnabled(true);
                            Intent intent = new Intent(MKCodeLoginActivity.this, MKResetPasswordActivity.class);
                            intent.putExtra("CodeType", codeType);
                            intent.putExtra("code", code);
                            intent.putExtra("phone", phone);
                            finish();
                            startActivity(intent);
                            MKUIUtils.pushViewAnim(MKCodeLoginActivity.this);
                        }

                        @Override
                        public void managerFail(String msg) {
                            _loadingView.hide();
                            setEnabled(true);
                            MKUIUtils.showToast(MKCodeLoginActivity.this, msg);
                        }
                    });
                } else if (codeType == 4) {
                    //实名
                    MKUsersManager.verifyCode(phone, code, "bindPhoneVerifyCode", new MKCallback.IMKVerifyCodeCallback() {
                        @Override
                        public void verifyCodeSuccess() {
                            _loadingView.hide();
                            setEnabled(true);
                            MKUIUtils.showToast(MKCodeLoginActivity.this, "绑定成功");
                            // Rebuilds the saved session (user response, password and login type)
                            // from local storage and hands it to the real-name flow. Unlike plain
                            // binding, this screen is not finished here.
                            MKUsersResponse usersResponse = UsLocalSaveHelper.getInstance().getUsersResponse();
                            String account = usersResponse.getUsername();
                            String pwd = UsLocalSaveHelper.getInstance().getPassword();
                            int loginType = UsLocalSaveHelper.getInstance().getLoginType();
                            MkSdkJob.getInstance().userRealNameLogic(mActivity, usersResponse, account, pwd, loginType, false);
                        }

                        @Override
                        public void managerFail(String msg) {
                            _loadingView.hide();
                            setEnabled(true);
                            MKUIUtils.showToast(MKCodeLoginActivity.this, msg);
                        }
                    });
                }
            }
        });

    }


    /**
     * Locks or unlocks back, submit and both inputs together. The get-code link is left out
     * because countdown controls it.
     */
    private void setEnabled(boolean enabled) {
        _backBtn.setEnabled(enabled);
        _loginBtn.setEnabled(enabled);
        _codeEt.setEnabled(enabled);
        _passwordEt.setEnabled(enabled);
    }

    /**
     * Counts down by recursion. Each call shows the remaining seconds, disables the link and posts
     * itself with second - 1 one second later on a new Handler bound to the current thread's
     * looper. At 0 it restores the label and re-enables the link. For example, countdown(60) shows
     * "60秒后再获取" down to "1秒后再获取" and resets about 60 seconds later.
     */
    private void countdown(int second) {
        if(second == 0){
            _getCodeTv.setText("获取验证码");
            _getCodeTv.setEnabled(true);
        }else{
            _getCodeTv.setText(second+ "秒后再获取");
            _getCodeTv.setEnabled(false);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdown(second - 1);
                }
            }, 1000);
        }
    }

    /**
     * 设置用户信息
     *
     * @param usersResponse
     */
    private void setUserInfo(MKUsersResponse usersResponse) {
        // Copies the name, id and both tokens from the response into a new MKUser and makes it the
        // SDK's current user, without notifying any login callback.
        MKUser user = new MKUser();
        user.setUsername(usersResponse.getUsername());
        user.setUserId(usersResponse.getUserId());
        user.setAccessToken(usersResponse.getAccessToken());
        user.setToken(usersResponse.getToken());

        MkSDK.getInstance().setCurrentUser(user);

    }

    /**
     * Builds the same MKUser. It sets it as current and calls loginSuccess only when a login
     * callback is registered; the toast, saving the phone and password, and finish happen either
     * way.
     */
    private void onLoginSuccess(MKUsersResponse usersResponse, String phoneNumber,String pwd) {
        MKUser user = new MKUser();
        user.setUsername(usersResponse.getUsername());
        user.setUserId(usersResponse.getUserId());
        user.setAccessToken(usersResponse.getAccessToken());
        user.setToken(usersResponse.getToken());
        //设置当前用户信息
        if (MkSDK.getInstance().getSdkLoginCallback() != null) {
            MkSDK.getInstance().setCurrentUser(user);
            MkSDK.getInstance().getSdkLoginCallback().loginSuccess(user);
        }

        MKUIUtils.showToast(this, "登陆成功");
        //保存登陆信息
        MKUsersManager.saveLoginInfo(this,phoneNumber,pwd);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super here: the method returns true (handled) in real-name
        // mode 4 and false in every other mode. Other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //返回键不交给系统处理
                return codeType == 4;
        }
        return super.onKeyDown(keyCode, event);
    }

}
