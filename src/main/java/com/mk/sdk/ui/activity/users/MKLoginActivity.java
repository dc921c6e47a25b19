/*
 * Drives the account-and-password login screen. onCreate restores the saved username, password and
 * loginType from shared preferences, wires the input watchers and buttons, then falls back to the
 * first locally stored account when nothing was saved. The arrow opens a popup of local accounts,
 * and choosing one refills both fields and loginType. loginType later decides in doLogin whether
 * accountLogin or guestLogin runs. While a request is in flight setEnabled(false) locks the
 * controls, and the request callback unlocks them whatever its result code.
 */
package com.mk.sdk.ui.activity.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.ui.views.MkAccountPopupView;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.ui.MKUIUtils;

import java.util.ArrayList;
import java.util.Map;

public class MKLoginActivity extends MKBaseActivity {

    private LinearLayout _backBtn;
    private Button _loginBtn;
    private LinearLayout userNameLinearLayout;

    private EditText _usernameEt;
    private EditText _passwordEt;
    private TextView _forgetTv;
    private TextView _registerTv;

    private MKLoadingView _loadingView;

    private Activity mActivity;

    /**
     * Static, so the 500 ms guard on the account arrow is shared by every instance of this screen;
     * it only moves forward when a click is accepted.
     */
    private static long lastArrowClickTime = 0;
    /**
     * Filled by showAccountInfoLogin at the end of onCreate; the popup shows this same list.
     */
    private ArrayList<MkSdkLocalAccountInfo> mAccountListData = new ArrayList<>();

    private LinearLayout arrowLinearLayout;

    /**
     * Credentials read once from shared preferences in onCreate; when both are empty,
     * showAccountInfoLogin prefills from the first local account instead.
     */
    private String userName4SP;
    private String password4SP;

    /**
     * Read from preferences with default 1 and replaced whenever a local account is chosen; only
     * the value 3 sends doLogin to guestLogin, every other value to accountLogin.
     */
    private int loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourcesByIdentifier4Layout("mk_login_layout"));
        mActivity = MKLoginActivity.this;

        userName4SP = (String) MKSharedPreferencesUtils.getParam(MKLoginActivity.this,"username","");
        password4SP = (String) MKSharedPreferencesUtils.getParam(MKLoginActivity.this,"password","");
        loginType = (int) MKSharedPreferencesUtils.getParam(MKLoginActivity.this,"loginType", 1);

        _backBtn = findViewById(getResourcesByIdentifier4View("mk_title_back_ly"));
        userNameLinearLayout = findViewById(getResourcesByIdentifier4View("mk_username_ll"));
        _loginBtn = findViewById(getResourcesByIdentifier4View("mk_green_btn"));
        _usernameEt = findViewById(getResourcesByIdentifier4View("mk_username_et"));
        _passwordEt = findViewById(getResourcesByIdentifier4View("mk_password_et"));
        _forgetTv = findViewById(getResourcesByIdentifier4View("mk_forgetpassword_tv"));
        _registerTv = findViewById(getResourcesByIdentifier4View("mk_register_tv"));
        arrowLinearLayout = findViewById(getResourcesByIdentifier4View("mk_login_popwin_arrow_ly"));

        _passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        _loadingView = new MKLoadingView(this);
        _loadingView.hide();

        _usernameEt.setText(userName4SP);
        _passwordEt.setText(password4SP);

        // The saved text is set before the watchers are attached, so they do not fire for it and
        // the button state is computed here from trimmed lengths; for example a saved 5-character
        // username leaves the button disabled.
        if(_usernameEt.getText().toString().trim().length() >= 6 && _passwordEt.getText().toString().trim().length() >= 6) {
            _loginBtn.setEnabled(true);
        } else {
            _loginBtn.setEnabled(false);
        }

        _usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields need at least 6 characters, counted without trimming; "abcdef" with
                // "123456" enables the button, "abcde" disables it. The password watcher below
                // mirrors this check.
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
                // Finishes this screen and opens MKMainActivity in its place with the back
                // transition.
                Intent intent = new Intent(MKLoginActivity.this, MKMainActivity.class);
                finish();
                startActivity(intent);
                MKUIUtils.backViewAnim(MKLoginActivity.this);
            }
        });

        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String username = _usernameEt.getText().toString().trim();
                final String password = _passwordEt.getText().toString().trim();

                // The loading view stays up and the controls stay locked until doLogin's callback
                // restores them, so the button cannot be pressed twice.
                _loadingView.setText("登陆中");
                _loadingView.show();
                setEnabled(false);

                doLogin(mActivity, username, password);
            }
        });

        _registerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MKLoginActivity.this, MKRegisterActivity.class);
                // The extra key includes a trailing space and must match the key
                // MKRegisterActivity reads exactly; type 1 there masks the password and points its
                // back arrow here.
                intent.putExtra("RegisterType ", 1);
                finish();
                startActivity(intent);
                MKUIUtils.pushViewAnim(MKLoginActivity.this);
            }
        });

        _forgetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MKLoginActivity.this, MKPhoneLoginActivity.class);
                // CodeType 2 makes the back arrow of MKPhoneLoginActivity return to this screen.
                intent.putExtra("CodeType", 2);
                startActivity(intent);
                finish();
                MKUIUtils.pushViewAnim(MKLoginActivity.this);
            }
        });

        arrowLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops any click within 500 ms of the last accepted one; clicks at 1000 ms and
                // 1300 ms open the popup once, and the dropped click does not reset the timer.
                if ((System.currentTimeMillis() - lastArrowClickTime) > 500) {
                    lastArrowClickTime = System.currentTimeMillis();
                }else {
                    return;
                }
                showAccountPopView(mActivity, userNameLinearLayout);
            }
        });

        // Runs after the watchers are attached, so filling the fields here also updates the login
        // button.
        showAccountInfoLogin();
    }

    /**
     * Loads the local account list and hides the arrow when it is empty; only when no credentials
     * were saved does it fill both fields and loginType from the first entry.
     */
    private void showAccountInfoLogin() {
        mAccountListData = MkSdkJob.getInstance().getMkLocalAccountInfo(mActivity);
        if (mAccountListData.size() <= 0) {
            arrowLinearLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(userName4SP) && TextUtils.isEmpty(password4SP)){
                /*
                 * 选择第一个登录
                 * */
                MkSdkLocalAccountInfo info = mAccountListData.get(0);
                _usernameEt.setText(info.getAccount());
                _passwordEt.setText(info.getPassword());
                loginType = info.getLoginType();
            }
        }
    }

    /*
     * 登陆操作
     * */
    private void doLogin(Activity activity, String username, String password) {
        // Both callbacks only hide the loading view and unlock the controls, whatever code or
        // message they receive.
        if(loginType != 3){
            MkSdkJob.getInstance().accountLogin(mActivity, username, password, new IMkRequestCallback() {
                @Override
                public void onRequestCallback(int code, String msg, Map<String, Object> map) {
                    setEnabled(true);
                    _loadingView.hide();
                }
            });
        } else {
            MkSdkJob.getInstance().guestLogin(mActivity, username, password, new IMkRequestCallback() {
                @Override
                public void onRequestCallback(int code, String msg, Map<String, Object> map) {
                    setEnabled(true);
                    _loadingView.hide();
                }
            });
        }
    }

    /*
     * 本地登陆账号列表
     * */
    private void showAccountPopView(Activity activity, View parent) {
        // The popup is given the width of the username row it drops below; choosing an item
        // refills both fields, which the watchers then check, and sets loginType for the next
        // doLogin.
        final MkAccountPopupView mkAccountPopupView = new MkAccountPopupView();
        mkAccountPopupView.setContentWidth(parent.getWidth());
        mkAccountPopupView.setUpViewItemOnClickListener(new MkAccountPopupView.IAccountPopUpViewItemOnClickListener() {
            @Override
            public void onItemClick(MkSdkLocalAccountInfo info) {
                _usernameEt.setText(info.getAccount());
                _passwordEt.setText(info.getPassword());
                loginType = info.getLoginType();
            }
        });
        PopupWindow popupWindow = mkAccountPopupView.makePopupWindow(activity, mAccountListData);
        // Anchored directly under the username row with no offset.
        popupWindow.showAsDropDown(parent,0,0);

    }

    /**
     * Toggles every interactive control together; called with false before a login request and
     * with true from its callback.
     */
    private void setEnabled(boolean enabled) {
        _backBtn.setEnabled(enabled);
        _loginBtn.setEnabled(enabled);
        _usernameEt.setEnabled(enabled);
        _passwordEt.setEnabled(enabled);
        _forgetTv.setEnabled(enabled);
        _registerTv.setEnabled(enabled);
    }
}
