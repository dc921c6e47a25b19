/*
 * Serves as the process-wide entry point: a lazily created singleton holding the host Activity,
 * game ids, api key, device identifiers, the logged-in user and role, and the callbacks the game
 * registers. mkInit must run first, because it stores the Activity in a static field that login,
 * pay, exit, user center and float view all use to start screens or read preferences. It then
 * starts analytics and calls MkSdkJob.doInit, whose callback moves to the UI thread to record the
 * IMEI and finish through SdkInitHandler.
 */
package com.mk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.other.MKExitActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.SdkInitHandler;
import com.mk.sdk.utils.SdkPayment;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.reyun.common.ReYunConst;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.TrackingIO;

import java.util.Map;

public class MkSDK extends MkActivitySDK {
    private static MkSDK _sharedSDK;//SDK唯一实例
    /**
     * Static and null until mkInit runs; every method that starts an Activity or reads preferences
     * dereferences it.
     */
    private static Activity mActivity;
    private IMKSDKLoginCallback _sdkLoginCallback;
    private IMKSDKLogoutCallback _sdkLogoutCallback;
    private IMKSDKExitCallback _sdkExitCallback;

    /**
     * These defaults hold until mkInit overwrites them; _spkgId changes only through setSpkgId.
     */
    private int _gameId = 0;
    private int _subGameId = 0;
    private String _spkgId = "0";
    private String _apiKey = "";

    private MKUser _currentUser;
    private MKRole _role;

    /**
     * Never returns null: before setCurrentUser it hands back a fresh empty MKUser, so a missing
     * login cannot be detected by a null check here, which is why mkCenter tests the field
     * directly.
     */
    public MKUser getCurrentUser() {
        if (_currentUser != null) {
            return _currentUser;
        }
        return new MKUser();
    }

    private String _imei = "";

    private String _mac = "";

    private boolean sim = false;

    /**
     * 获取单例
     */
    public static MkSDK getInstance() {
        if (_sharedSDK == null) {
            _sharedSDK = new MkSDK();
        }
        return _sharedSDK;
    }

    /**
     * 获得游戏id
     */
    public int getGameId() {
        return _gameId;
    }

    /**
     * 获得渠道包ID
     *
     * @return
     */
    public String getSpkgId() {
        return _spkgId;
    }

    public void setSpkgId(String spkgId) {
        _spkgId = spkgId;
    }

    /**
     * 获得子游戏Id
     */
    public int getSubGameId() {
        return _subGameId;
    }

    /**
     * 获取apikey
     */
    public String getApiKey() {
        return _apiKey;
    }

    public String getAndroidId() {
        return MKBizUtils.getAndroidId(mActivity);
    }

    public void setImei(String imei) {
        this._imei = imei;
    }

    public String getImei() {
        return this._imei;
    }

    public String getMac() {
        return this._mac;
    }


    public boolean getSim() {
        return this.sim;
    }


    public IMKSDKExitCallback getSdkExitCallback() {
        return _sdkExitCallback;
    }


    public IMKSDKLogoutCallback getSdkLogoutCallback() {
        return _sdkLogoutCallback;
    }

    public void setSdkLogoutCallback(IMKSDKLogoutCallback callback) {
        _sdkLogoutCallback = callback;
    }


    public IMKSDKLoginCallback getSdkLoginCallback() {
        return _sdkLoginCallback;
    }

    public Activity getContext() {
        return mActivity;
    }

    //获取角色，游戏方提供
    public MKRole getRole() {
        return this._role;
    }

    //设置登陆回调
    public void setSdkLoginCallback(IMKSDKLoginCallback callback) {
        _sdkLoginCallback = callback;
    }


    public void setCurrentUser(MKUser user) {
        _currentUser = user;
    }

    //登陆逻辑
    public void mkLogin() {
        // Picks one of three paths from stored preferences: isAutoLogin true (default false) hands
        // off to MkSdkJob.accountOrGuestLogin; otherwise isFirstLogin still true (its default)
        // opens MKMainActivity, and any other value opens MKLoginActivity. Example: on a fresh
        // install neither key is stored, so the defaults false and true lead to MKMainActivity.
        if ((Boolean) MKSharedPreferencesUtils.getParam(mActivity, "isAutoLogin", false)) {
            MkSdkJob.getInstance().accountOrGuestLogin(mActivity);
        } else {
            if ((Boolean) MKSharedPreferencesUtils.getParam(mActivity, "isFirstLogin", true)) {
                MKBizUtils.mkPrivateLogE("第一次点开登陆");
                Intent intent = new Intent(mActivity, MKMainActivity.class);
                mActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, MKLoginActivity.class);
                mActivity.startActivity(intent);
            }
        }
    }

    //调用支付（IMKSDKPayResultCallback）
    public void mkPay(MKOrder orderModel) {
        SdkPayment.getInstance().pay(mActivity, orderModel);
    }

    //打开用户中心
    public void mkLogout() {
        // Clears nothing: it only opens the user center through mkCenter, which shows a toast
        // instead when no user is set.
        getInstance().mkCenter();
    }

    //退出游戏
    public void mkExit(IMKSDKExitCallback callback) {
        MKBizUtils.mkPrivateLogE("退出游戏");
        // The callback is stored before the exit screen starts, so it is already readable through
        // getSdkExitCallback while that screen runs.
        _sdkExitCallback = callback;
        // 打开退出页面
        Intent intent = new Intent(mActivity, MKExitActivity.class);
        mActivity.startActivity(intent);
    }

    public void mkExit() {
        MKBizUtils.mkPrivateLogE("退出游戏");
        // A no-op callback keeps getSdkExitCallback non-null when the game passes none.
        _sdkExitCallback = new IMKSDKExitCallback() {
            @Override
            public void exit(boolean exit) {

            }
        };
        // 打开退出页面
        Intent intent = new Intent(mActivity, MKExitActivity.class);
        mActivity.startActivity(intent);
    }

    //初始化，完成后使用回调
    public void mkInit(final Activity activity, int gameId, int subGameId, String apiKey, String reyun, String tkio, String channel, final IMKSDKInitCallback mkSDKInitCallback) {
        MKBizUtils.setMkClientUUID(activity);
        // The Activity is stored before the VM check and MAC lookup below, since both read
        // mActivity.
        mActivity = activity;
        _gameId = gameId;
        _subGameId = subGameId;
        _apiKey = apiKey;

        //VM 检测用
        sim = MKBizUtils.isVirtualMachine(mActivity);

        _mac = MKBizUtils.getLocalMacAddressFromWifiInfo(mActivity);

        MKBizUtils.mkManagerLogE("android_id ＝ " + MKBizUtils.getAndroidId(mActivity));

        //游戏统计，在主activity初始化
        ReYunGame.initWithKeyAndChannelId(activity, reyun, channel);
        //TrackingIO 统计，在主activity初始化
        TrackingIO.initWithKeyAndChannelId(activity, tkio, channel);

        ReYunConst.DebugMode = false;


        MkLog.d("imei " + MKBizUtils.getPhoneIMEI(activity));
        MkLog.d("sdkid " + Build.VERSION.SDK_INT);
        MkLog.d("target " + MkUtil.getApkTargetVersion(activity));

        // The game id saved here as a string is what MkSdkDBHelper.getContentValues writes into
        // the game_id column of every account row.
        UsLocalSaveHelper.getInstance().setSdkParamGameId(String.valueOf(_gameId));
        UsLocalSaveHelper.getInstance().setGameActivity(mActivity);


        // The callback ignores code, msg and result, so whatever doInit reports it goes on to
        // record the IMEI and pass the game's init callback to SdkInitHandler.sdkInit.
        MkSdkJob.getInstance().doInit(mActivity, new IMkRequestCallback() {
            @Override
            public void onRequestCallback(int code, String msg, Map<String, Object> result) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MkLog.d("doInit oaid " + UsLocalSaveHelper.getInstance().getDeviceOaid());
                        MkSDK.getInstance().setImei(MKBizUtils.getImei(activity));
                        MkLog.d("setImei " + MKBizUtils.getImei(activity));
                        SdkInitHandler.getInstance().sdkInit(mActivity, mkSDKInitCallback);
                    }
                });
            }
        });
    }


    public void mkCenter() {
        // Serializes the current user with Gson and passes the JSON to the user center as the
        // userInfo extra; with no user set only a toast appears.
        if (_currentUser != null) {
            String json = new Gson().toJson(getInstance().getCurrentUser());
            Intent intent = new Intent(mActivity, MKUserCenterActivity.class);
            intent.putExtra("userInfo", json);
            mActivity.startActivity(intent);
        } else {
            MKUIUtils.showToast(mActivity, "用户未登陆");
        }
    }

    //上传关键节点
    public void mkSaveRole(MKRole role) {
        _role = role;
        MKUsersManager.saveRole(role);//游戏角色使用
        MkSdkJob.getInstance().reportHeatTracking(mActivity);//关键节点使用
    }

    //登陆接口转化
    public interface IMKSDKLoginCallback {
        void loginSuccess(MKUser user);

        void loginFail(String msg);
    }

    /**
     * 初始化接口转换
     */
    public interface IMKSDKInitCallback {
        void initSuccess();

        void initFail(String msg);
    }

    /**
     * 注销成功（注销或切换账号时用）
     */
    public interface IMKSDKLogoutCallback {
        void logout();
    }

    /**
     * 退出游戏接口
     */
    public interface IMKSDKExitCallback {
        void exit(boolean exit);
    }


    //支付
    public void setIMKSDKPayResultCallback(IMKSDKPayResultCallback callback) {
        _sdkPayResultCallback = callback;
    }

    private IMKSDKPayResultCallback _sdkPayResultCallback;

    public IMKSDKPayResultCallback getSDKPayResultCallback() {
        return this._sdkPayResultCallback;
    }

    public interface IMKSDKPayResultCallback {
        void onPaySuccess(MKOrderIdStatusModel orderStatus);

        void onPayFailed();
    }

    //显示游戏浮窗view
    public void showGameFloatView(Activity context) {
        // Builds the view on the stored mActivity and ignores the context argument, then shows it
        // with 0, 0.7 and true; any exception is only printed, so the game keeps running without
        // the view.
        try {
            GameSDKFloatView.getInstance().createGameSDKFloatView(mActivity);
            GameSDKFloatView.getInstance().showGameSDKFloatView(0, 0.7, true);
        } catch (Exception e) {
            //其他未知异常处理
            e.printStackTrace();
        }
    }

    //隐藏游戏浮窗view
    public void hideGameFloatView(Activity context) {
        try {
            // The context argument is unused here as well, and exceptions are printed and
            // swallowed.
            GameSDKFloatView.getInstance().destroyFloatView();
        } catch (Exception e) {
            //其他未知异常处理
            e.printStackTrace();
        }
    }
}
