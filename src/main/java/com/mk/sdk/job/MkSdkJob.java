/*
 * Runs the SDK's account flow from one shared instance. Initialisation asks for storage
 * permission, opens the local account database and records the device OAID. Every account, phone
 * and guest entry point goes through userLogin or userRegister, which call MKUsersManager and, on
 * success, store the response, the password and the server's user type in UsLocalSaveHelper. A
 * successful result then passes a phone-verification check and a real-name check that may show
 * dialogs. After that the credentials and the DB record are saved, SDK screens are closed and the
 * game's login callback fires. The current user lives in MkSDK and is cleared when auto login
 * fails or on logout.
 */
package com.mk.sdk.job;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.bun.miitmdid.core.JLibrary;
import com.mk.sdk.MkSDK;
import com.mk.sdk.db.MkSdkDBHelper;
import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.users.MKGuestRegisterTipActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.ui.views.CommonTipDialog;
import com.mk.sdk.ui.views.LoadingProgressDialog;
import com.mk.sdk.utils.HeatTrackingUtil;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.MiitHelper;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.SdkPermissionHandler;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.mk.sdk.utils.ui.MkActivityCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 逻辑处理job
 */
public class MkSdkJob {

    /**
     * Created on the first getInstance call and never reset, so every caller shares the same job
     * object and its one flow.
     */
    private static MkSdkJob instance;

    private MkSdkJob() {
    }

    /**
     * Lazy creation with a plain null check and no locking.
     */
    public static MkSdkJob getInstance() {
        if (instance == null) {
            instance = new MkSdkJob();
        }
        return instance;
    }

    /**
     * 初始化逻辑
     */
    public void doInit(Activity activity, IMkRequestCallback callback) {
        // Only a granted permission opens the DB and fetches the OAID. The caller then receives
        // code 0 whatever the OAID outcome, because this inner callback ignores its arguments. A
        // refusal exits the app, so the caller's callback never fires in that case.
        SdkPermissionHandler.IPermissionRequestCallback iPermissionRequestCallback = new SdkPermissionHandler.IPermissionRequestCallback() {
            @Override
            public void onGranted() {
                initAccountDB(activity);
                getDeviceOaid(activity, new IMkRequestCallback() {
                    @Override
                    public void onRequestCallback(int code, String msg, Map<String, Object> result) {
                        callback.onRequestCallback(0, "", null);
                    }
                });
            }

            @Override
            public void onRefused() {
                MkUtil.exitApp(activity);
            }
        };
        SdkPermissionHandler.getInstance().handleStoragePermission(activity, iPermissionRequestCallback);
    }

    /**
     * 账号或游客自动登录，此逻辑在将账号登录状态SharedPreferences保存在本地时使用
     */
    public void accountOrGuestLogin(Activity activity) {

        // Saved credentials are read with empty-string defaults. If nothing was saved, this tries
        // an account login with an empty name and password.
        String curUserName = (String) MKSharedPreferencesUtils
                .getParam(activity, "username", "");
        String curPassword = (String) MKSharedPreferencesUtils
                .getParam(activity, "password", "");
        // loginType defaults to 1. The cast assumes the stored value was written as an Integer.
        int loginType = (Integer) MKSharedPreferencesUtils.getParam(activity, "loginType",
                1);

        final LoadingProgressDialog progressDialog = new LoadingProgressDialog();
        progressDialog.showProgressDialog(activity, "登陆中，请稍候....");
        // A non-zero code, which userLogin sends as 1 from managerFail, nulls the current user and
        // sets isAutoLogin to false.
        IMkRequestCallback iMkRequestCallback = new IMkRequestCallback() {
            @Override
            public void onRequestCallback(int code, String msg, Map<String, Object> result) {
                progressDialog.disProgressDialog();
                if (code != 0) { //如果自动登录失败, 将当前用户信息置空
                    clearCurUserState();
                }
            }
        };

        // Every saved type other than 3, phone login 2 included, is replayed as a
        // username/password account login of type 1.
        if (loginType != 3) { //账号登录
            MkSdkJob.getInstance().accountLogin(activity, curUserName, curPassword, iMkRequestCallback);
        } else { //游客登录
            MkSdkJob.getInstance().guestLogin(activity, curUserName, curPassword, iMkRequestCallback);
        }
    }

    /**
     * 数据库初始化
     */
    private void initAccountDB(Activity activity) {
        MkSdkDBHelper.getInstance().initDB(activity);
    }

    /**
     * 账号登录
     *
     * @param account  账号内容
     * @param password 密码
     */
    public void accountLogin(Activity activity, String account, String password, IMkRequestCallback iMkRequestCallback) {
        // Type 1 with an empty phone and code; the shared userLogin does the rest.
        userLogin(activity, account, password, "", "", 1, iMkRequestCallback);
    }

    /**
     * 账号注册
     *
     * @param account  账号内容
     * @param password 密码
     */
    public void accountRegister(Activity activity, String account, String password, IMkRequestCallback iMkRequestCallback) {
        // Registers with type 1 and an empty phone and code, then takes the same success path as a
        // login but with isRegister set.
        userRegister(activity, account, password, "", "", 1, iMkRequestCallback);
    }


    /**
     * 获取本地账号信息
     */
    public ArrayList<MkSdkLocalAccountInfo> getMkLocalAccountInfo(Activity activity) {
        // The list comes straight from the DB helper; getGuestAccountInfo filters it for guests.
        return MkSdkDBHelper.getInstance().getAllDBAccountInfos(activity);
    }

    /**
     * 游客登录
     *
     * @param password 密码
     */
    public void guestLogin(Activity activity, String account, String password, IMkRequestCallback iMkRequestCallback) {
        // Same path as account login but with type 3, so the request is sent as a guest login.
        userLogin(activity, account, password, "", "", 3, iMkRequestCallback);
    }

    /**
     * 游客注册
     */
    public void guestRegister(Activity activity, IMkRequestCallback iMkRequestCallback) {
        // A guest gets no chosen name and a 6-character random password from MKBizUtils. The
        // username in the server response is the one saved later together with this password.
        userRegister(activity, "", MKBizUtils.getRandomString(6), "", "", 3, iMkRequestCallback);
    }

    /**
     * 数据库操作
     *
     * @param account   用户名
     * @param password  密码
     * @param loginType 登录授权类型
     */
    public void insertOrUpdateDbAccountInfo(Activity activity, String account, String password, int loginType) {
        // Called from saveUserInfoAndCallback after every login or registration that reaches
        // onLoginSuccess.
        MkSdkDBHelper.getInstance().insertOrUpdate(activity, account, password, loginType);
    }

    /**
     * 登录失败返回信息
     */
    public void loginFailedCallback(String message) {
        // Forwards the message to the login callback registered on MkSDK. Used by request failures
        // and by the real-name dialog's exception path.
        MkSDK.getInstance().getSdkLoginCallback().loginFail(message);
    }

    /**
     * 手机登陆
     *
     * @param phone 手机号
     * @param code  验证码
     */
    public void phoneNumLogin(Activity activity, String phone, String code, IMkRequestCallback iMkRequestCallback) {
        // Phone login sends type 2 with an empty account and password. The password saved on
        // success, and later passed to saveLoginInfo, is therefore empty.
        userLogin(activity, "", "", phone, code, 2, iMkRequestCallback);
    }

    /**
     * 手机注册
     *
     * @param phone    手机号
     * @param password 密码
     * @param code     验证码
     */
    public void phoneNumRegister(Activity activity, String phone, String password, String code, IMkRequestCallback iMkRequestCallback) {
        // Unlike phone login, phone registration keeps the chosen password, which is saved with
        // the username the server returns.
        userRegister(activity, "", password, phone, code, 2, iMkRequestCallback);
    }

    /**
     * 上报热度追踪
     */
    public void reportHeatTracking(Activity activity) {
        HeatTrackingUtil.getInstance().startHeatTracking(activity);
    }

    /**
     * 用户登录
     *
     * @param account     账号
     * @param password    密码
     * @param phoneNumber 手机号
     * @param code        验证码
     * @param loginType   登录授权类型
     */
    public void userLogin(final Activity activity, String account, final String password, String phoneNumber, String code, final int loginType, final IMkRequestCallback requestCallback) {
        // The caller's callback fires first with code 0, before setUserInfo and UsLocalSaveHelper
        // run, so whatever it does happens before the current user is updated.
        MKUsersManager.login(account, password, phoneNumber, code, loginType, new MKCallback.IMKLoginCallback() {

            @Override
            public void loginSuccess(MKUsersResponse response) {
                if (requestCallback != null) {
                    requestCallback.onRequestCallback(0, "登录成功", null);
                }
                // The server's user type, not the requested loginType, is stored and passed down
                // the chain. The DB record therefore uses the server's type for logins.
                int userType = response.getUserType();
                //设置用户信息
                setUserInfo(response);
                UsLocalSaveHelper.getInstance().setUsersResponse(response);
                UsLocalSaveHelper.getInstance().setPassword(password);
                UsLocalSaveHelper.getInstance().setLoginType(userType);
                //手机登录实名认证逻辑处理
                userPhoneAuthLogic(activity, response, response.getUsername(), password, userType, false);

            }

            // On failure the user sees a toast, the caller gets code 1 with the message appended,
            // and the game's login callback receives loginFail.
            @Override
            public void managerFail(String message) {
                //toast提示
                MKUIUtils.showToast(activity, message);
                if (requestCallback != null) {
                    requestCallback.onRequestCallback(1, "登录失败 " + message, null);
                }
                //fail回调
                loginFailedCallback(message);
            }
        });
    }


    /**
     * 用户注册
     *
     * @param userName     用户名
     * @param password     密码
     * @param phoneNumber  手机号
     * @param code         验证码
     * @param registerType 注册授权类型
     */
    public void userRegister(final Activity activity, final String userName, final String password, final String phoneNumber, final String code, final int registerType, final IMkRequestCallback requestCallback) {

        // Mirrors userLogin, but passes the requested registerType, not the server's user type,
        // into userPhoneAuthLogic with isRegister true. The DB record for a registration therefore
        // keeps the requested type.
        MKUsersManager.registerUser(userName, password, phoneNumber, code, registerType, new MKCallback.IMKLoginCallback() {
            @Override
            public void loginSuccess(MKUsersResponse response) {
                if (requestCallback != null) {
                    requestCallback.onRequestCallback(0, "注册成功", null);
                }
                //设置用户信息
                setUserInfo(response);
                UsLocalSaveHelper.getInstance().setUsersResponse(response);
                UsLocalSaveHelper.getInstance().setPassword(password);
                int userType = response.getUserType();
                UsLocalSaveHelper.getInstance().setLoginType(userType);
                //注册成功后处理相关逻辑
                userPhoneAuthLogic(activity, response, response.getUsername(), password, registerType, true);
            }

            @Override
            public void managerFail(String message) {
                //toast提示
                MKUIUtils.showToast(activity, message);
                if (requestCallback != null) {
                    requestCallback.onRequestCallback(1, "注册失败 " + message, null);
                }
                //fail回调
                loginFailedCallback(message);
            }
        });
    }

    /**
     * 手机号强制认证，跳转手机登录页面
     */
    private void phoneAuthLogic(Activity activity) {
        // Opens the phone page with CodeType 4. No further step in this class runs for this login,
        // so the game's login callback is not fired from here.
        Intent intent = new Intent(activity, MKPhoneLoginActivity.class);
        intent.putExtra("CodeType", 4);
        activity.startActivity(intent);
    }

    /**
     * 手机登录实名认证逻辑处理
     */
    public void userPhoneAuthLogic(Activity activity, MKUsersResponse usersResponse, String userName, String password, int loginType, boolean isRegister) {
        // phoneAuthType 1 sends the user to phone verification and skips the real-name handling,
        // the credential saving and the login callback below.
        if (usersResponse.getPhoneAuthType() == 1) { //手机号强制认证逻辑处理
            phoneAuthLogic(activity);
            return;
        }
        userRealNameLogic(activity, usersResponse, userName, password, loginType, isRegister);
    }

    /**
     * 实名认证逻辑
     */
    public void userRealNameLogic(final Activity activity, final MKUsersResponse usersResponse, final String username, final String password, final int loginType, final boolean isRegister) {
        //用户实名认证和充值认证信息保存
        UsLocalSaveHelper.getInstance().setOrderAuthType(usersResponse.getOrderAuthType());
        // idFlag 1 records the user as not real-name verified; any other value records the user as
        // verified.
        if (usersResponse.getIdFlag() == 1) {
            UsLocalSaveHelper.getInstance().setRealNameState(false);
        } else {
            UsLocalSaveHelper.getInstance().setRealNameState(true);
        }

        // The dialog appears only when idFlag is 1 and loginAuthType is not 1. For example, idFlag
        // 1 with loginAuthType 3 gives the forced dialog, and with loginAuthType 2 a dialog that
        // can be skipped.
        if (usersResponse.getIdFlag() != 1 || usersResponse.getLoginAuthType() == 1) { //已认证过，或不需要认证，直接进入游戏
            onLoginSuccess(activity, usersResponse, username, password, loginType, isRegister);
        } else { //需弹框认证
            showRealNameDialog(activity, usersResponse, username, password, loginType, isRegister);
        }

    }

    private void showRealNameDialog(final Activity activity, final MKUsersResponse usersResponse,
                                    final String username, final String password, final int loginType, final boolean isRegister) {
        try {
            // Only loginAuthType 3 forces verification. In that case setNotAutoDismissDialog is
            // applied, and cancelling shows the server's cancel tip instead of finishing the
            // login.
            final boolean forceRealName = usersResponse.getLoginAuthType() == 3;
            RealNameDialog realNameDialog = new RealNameDialog(activity, new RealNameDialog.IRealNameDialogOnClickListener() {
                @Override
                public void onSuccess(String msg) {
                    realNameSuccessLogic(activity, msg, usersResponse, username, password, loginType, isRegister);
                }

                @Override
                public void onCancel() {
                    if (!forceRealName) {
                        onLoginSuccess(activity, usersResponse, username, password, loginType, isRegister);
                    } else {
                        realNameCancelLogic(activity, usersResponse);
                    }
                }
            });

            if (forceRealName) {
                realNameDialog.setNotAutoDismissDialog();
            }
            realNameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            loginFailedCallback("登录失败 " + e.getMessage());
        }
    }

    private void onLoginSuccess(final Activity activity, MKUsersResponse usersResponse, final String username, final String password, final int loginType, final boolean isRegister) {

        // Reached on direct success, after a skipped optional dialog, or after a confirmed
        // real-name tip. saveLoginInfo runs before the permission check, so it happens even if the
        // user then refuses and the app exits.
        MKUIUtils.showToast(activity, "登陆成功");

        //保存用户名、密码
        MKUsersManager.saveLoginInfo(activity, username, password, loginType);

        //用户注册截图用户信息，放在保存用户信息这一步，因此需要检测存储权限
        if (MkUtil.checkWriteStoragePermission(activity)) {

            // With storage permission already held, the DB write and the final callbacks run at
            // once.
            saveUserInfoAndCallback(activity, username, password, loginType, isRegister);

        } else {
            SdkPermissionHandler.IPermissionRequestCallback iPermissionRequestCallback = new SdkPermissionHandler.IPermissionRequestCallback() {
                @Override
                public void onGranted() {
                    // The database is initialised again before writing to it, as in doInit's grant
                    // path, because storage permission was missing when this login finished.
                    initAccountDB(activity);
                    saveUserInfoAndCallback(activity, username, password, loginType, isRegister);
                }

                @Override
                public void onRefused() {
                    // Refusing storage exits the app, so a login never completes without that
                    // permission.
                    MkUtil.exitApp(activity);
                }
            };
            SdkPermissionHandler.getInstance().handleStoragePermission(activity, iPermissionRequestCallback);
        }

    }

    private void saveUserInfoAndCallback(Activity activity, String username, String password, int loginType, boolean isRegister) {
        // The DB record is written before the branch, for logins and registrations alike.
        insertOrUpdateDbAccountInfo(activity, username, password, loginType);

        if (isRegister) {
            // Registrations schedule a screenshot of the credentials and then open the register
            // tip page. Plain logins close the SDK screens and notify the game.
            saveUserInfoImage(activity, username, password);
            afterRegisterSdk(activity, username, password);
        } else {
            afterLoginSdk(activity);
        }

    }

    private void saveUserInfoImage(Activity activity, final String userName, final String password) {

        // The capture is posted one second later on a Handler tied to the calling thread's Looper.
        // Without storage permission only an error is logged.
        if (MkUtil.checkWriteStoragePermission(activity)) {
            //延时1秒再进行截图
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //进行截图
                    MKUIUtils.getAndSaveCurrentImage(activity, userName, password);
                }
            }, 1000);
        } else {
            MkLog.e("保存用户注册信息截图失败，没有存储权限");
        }
    }

    private void afterLoginSdk(Activity activity) {
        // If anything in this try block throws, only the current activity is finished. The finally
        // block runs loginSuccessCallback in either case.
        try {
            activity.equals(UsLocalSaveHelper.getInstance().getGameActivity());
            MkActivityCollector.finishAll();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            activity.finish();
        } finally {
            loginSuccessCallback();
        }
    }

    /**
     * 登录成功返回信息
     */
    public void loginSuccessCallback() {
        // Nothing happens when no login callback is registered. isLogin 1 lets the game continue;
        // any other value shows the server's tip over the saved game activity.
        if (MkSDK.getInstance().getSdkLoginCallback() != null) {
            MKUsersResponse usersResponse = UsLocalSaveHelper.getInstance().getUsersResponse();
            if (usersResponse.getIsLogin() == 1) { //允许登录
                //取出当前用户信息
                MKUser user = MkSDK.getInstance().getCurrentUser();
                // A null current user produces loginFail with a fixed message instead of
                // loginSuccess.
                if (user != null) {
                    //调用SDK登录相关回调
                    MkSDK.getInstance().getSdkLoginCallback().loginSuccess(user);
                } else {
                    MkSDK.getInstance().getSdkLoginCallback().loginFail("登陆失败，回调监听器为空，请联系GM解决");
                }

            } else {
                userCanNotStartGame(UsLocalSaveHelper.getInstance().getGameActivity(), usersResponse);
            }
        }
    }


    private void afterRegisterSdk(Activity activity, String username, String password) {


        // The SDK activities are finished before the tip page is started from the same activity
        // reference. Without storage permission the tip page is skipped and the game is notified
        // directly.
        MkActivityCollector.finishAll();
        //跳转到注册成功弹框中
        if (MkUtil.checkWriteStoragePermission(activity)) {

            Intent intent = new Intent();
            intent.setClass(activity, MKGuestRegisterTipActivity.class);
            // The tip page receives the plain username and password as extras.
            intent.putExtra("MK_ACCOUNT_NAME", username);
            intent.putExtra("MK_ACCOUNT_PASSWORD", password);
            activity.startActivity(intent);
        } else {
            loginSuccessCallback();
        }


    }

    /**
     * 用户不能进入游戏
     */
    public void userCanNotStartGame(Activity activity, MKUsersResponse usersResponse) {
        // Only a confirm button is shown. Confirming calls logout, which clears the current user
        // and fires the game's logout callback.
        CommonTipDialog commonTipDialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                //服务器返回账号不可用，直接调用退出登陆代码
                MkSdkJob.getInstance().logout();
            }
        });
        commonTipDialog.setAutoDismissDialog();
        commonTipDialog.setTitle("温馨提示");
        commonTipDialog.setContent(usersResponse.getTip());
        commonTipDialog.setOnlyShowConfirm();
        commonTipDialog.setConfirmBtnTxt("确定");
        commonTipDialog.show();
    }

    /**
     * 强制实名认证时取消认证的提示
     */
    private void realNameCancelLogic(Activity activity, MKUsersResponse response) {
        // Shown when a forced real-name dialog is cancelled. Both of its handlers are empty, so
        // the login stays unfinished and this class fires no login callback.
        CommonTipDialog commonTipDialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

            }
        });
        commonTipDialog.setAutoDismissDialog();
        commonTipDialog.setTitle("温馨提示");
        commonTipDialog.setContent(response.getCancelTip());
        commonTipDialog.setOnlyShowConfirm();
        commonTipDialog.setConfirmBtnTxt("确定");
        commonTipDialog.show();
    }


    /**
     * 实名认证成功后弹出提示，确认后处理登陆逻辑
     */
    private void realNameSuccessLogic(final Activity activity, final String msg, final MKUsersResponse usersResponse, final String username, final String password, final int loginType, final boolean isRegister) {
        // The login continues only when the user confirms this tip, because its onCancel is empty.
        CommonTipDialog commonTipDialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                //登录成功处理相关逻辑
                onLoginSuccess(activity, usersResponse, username, password, loginType, isRegister);
            }
        });
        commonTipDialog.setAutoDismissDialog();
        commonTipDialog.setTitle("温馨提示");
        commonTipDialog.setContent(msg);
        commonTipDialog.setOnlyShowConfirm();
        commonTipDialog.setConfirmBtnTxt("确定");
        commonTipDialog.show();
    }

    /**
     * 设置用户信息
     */
    private void setUserInfo(MKUsersResponse response) {
        // Copies the four identity fields into a new MKUser and makes it MkSDK's current user,
        // which loginSuccessCallback later hands to the game.
        MKUser userBean = new MKUser();
        userBean.setUsername(response.getUsername());
        userBean.setUserId(response.getUserId());
        userBean.setAccessToken(response.getAccessToken());
        userBean.setToken(response.getToken());
        MkSDK.getInstance().setCurrentUser(userBean);
    }

    /**
     * 用户退出登录
     */
    public void logout() {
        //当前用户状态置空
        clearCurUserState();
        //调用退出登录回调
        if (MkSDK.getInstance().getSdkLogoutCallback() != null) {
            // Fires only if a logout callback is registered, and always after the state has been
            // cleared.
            MkSDK.getInstance().getSdkLogoutCallback().logout();
        }
    }

    private void clearCurUserState() {
        // Nulls the in-memory user and writes false to isAutoLogin through MkSDK's context. Used
        // by logout and by a failed auto login.
        MkSDK.getInstance().setCurrentUser(null);
        MKSharedPreferencesUtils.setParam(MkSDK.getInstance().getContext(), "isAutoLogin", false);
    }

    /**
     * 获取移动联盟定义的OAID
     */
    public void getDeviceOaid(Context context, IMkRequestCallback callback) {

        try {
            // Below Android 10 (API 29) the OAID is recorded as "unknown" and the identifier
            // library is never called.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                MkLog.i("当前系统版本不需要获取移动联盟定义的OAID");
                onGetDeviceOaidCallback("unknown", callback);
                return;
            }
            // Library setup and the id lookup may throw. Any exception also falls back to
            // "unknown" and reports code 0.
            JLibrary.InitEntry(context);
            MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void onIdsAvalid(@NonNull String oaid, @NonNull String vaid, @NonNull String aaid) {
                    MkLog.d("设备补充标识 oaid: " + oaid + ", vaid: " + vaid + ", aaid: " + aaid);
                    onGetDeviceOaidCallback(oaid, callback);
                }
            });
            miitHelper.getDeviceIds(context);
        } catch (Exception e) {
            MkLog.e("当前系统版本不支持获取移动联盟定义的OAID");
            MkLog.e(e.getMessage(), e);
            onGetDeviceOaidCallback("unknown", callback);
        }
    }


    private void onGetDeviceOaidCallback(String oaid, IMkRequestCallback callback) {
        // Stores the OAID before reporting; the code sent is always 0, including for the "unknown"
        // fallback.
        UsLocalSaveHelper.getInstance().setDeviceOaid(oaid);
        callback.onRequestCallback(0, "", null);
    }

    /**
     * Keeps only records with loginType 3. An empty DB list gives an empty result.
     */
    private List<MkSdkLocalAccountInfo> getGuestAccountInfo(Activity activity) {

        List<MkSdkLocalAccountInfo> guestAccountInfos = new ArrayList<>();
        List<MkSdkLocalAccountInfo> accountInfos = getMkLocalAccountInfo(activity);
        if (accountInfos.size() > 0) {
            for (MkSdkLocalAccountInfo accountInfo : accountInfos) {
                if (accountInfo.getLoginType() == 3) {
                    guestAccountInfos.add(accountInfo);
                }
            }
        }

        return guestAccountInfos;
    }

    /**
     * 游客登录
     */
    public void guestLogin(final Activity activity) {
        // One dialog object serves all branches, but only the first two show it; the branch with
        // several accounts never does.
        final LoadingProgressDialog progressDialog = new LoadingProgressDialog();
        List<MkSdkLocalAccountInfo> guestAccountInfos = getGuestAccountInfo(activity);

        // No local guest registers a new one, and exactly one logs in with its stored credentials.
        // Two or more send the user to MKLoginActivity to choose, and the current activity is
        // finished.
        if (guestAccountInfos.size() <= 0) { //本地不存在游客账号则创建游客账号并登录
            progressDialog.showProgressDialog(activity, "游客注册中，请稍候....");
            guestRegister(activity, new IMkRequestCallback() {
                @Override
                public void onRequestCallback(int code, String msg, Map<String, Object> result) {
                    progressDialog.disProgressDialog();
                }
            });
        } else if (guestAccountInfos.size() == 1) { //如果只存在一个游客账号，则使用该账号登录
            MkSdkLocalAccountInfo accountInfo = guestAccountInfos.get(0);
            String username = accountInfo.getAccount();
            String password = accountInfo.getPassword();
            MkLog.d("guestLogin " + username);
            progressDialog.showProgressDialog(activity, "登陆中，请稍候....");
            guestLogin(activity, username, password, new IMkRequestCallback() {
                @Override
                public void onRequestCallback(int code, String msg, Map<String, Object> result) {
                    progressDialog.disProgressDialog();
                }
            });
        } else { //如果存在多个游客账号，则提示使用哪个账号登录
            MkUtil.showTip(activity, "本地存在多个游客账号，请选择对应的账号！", Toast.LENGTH_LONG);
            activity.startActivity(new Intent(activity, MKLoginActivity.class));
            activity.finish();
            MKUIUtils.pushViewAnim(activity);
        }
    }
}
