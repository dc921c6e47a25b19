/*
 * Keeps session values in memory on one shared instance: the game activity, the user response, the
 * game id, real-name state, order auth type, password, login type, beatLoop and the device OAID.
 * Each value is a plain field with a getter and setter, so it lasts only as long as the process
 * and reads back exactly as last set. SdkPayment.pay reads the real-name state and the order auth
 * type from here.
 */
package com.mk.sdk.utils;

import android.app.Activity;

import com.mk.sdk.models.respone.MKUsersResponse;

/*
 * 单例 暂时存放商业化信息及base接口返回信息
 */
public class UsLocalSaveHelper {
    private Activity gameActivity;
    private MKUsersResponse usersResponse;
    private String sdkParamGameId;

    /**
     * The private constructor below makes getInstance the only way to get the instance, which is
     * created on the first call.
     */
    private static UsLocalSaveHelper _instance;
    /**
     * Starts unverified with auth type 0, which SdkPayment.pay treats as unrestricted until a
     * setter changes them.
     */
    private boolean realNameState = false;
    private int orderAuthType = 0;
    private String password = "";
    private int loginType = 0;
    /**
     * Holds 1 until setBeatLoop is called.
     */
    private int beatLoop = 1;
    private String deviceOaid = "";

    public static UsLocalSaveHelper getInstance() {
        if (_instance == null) {
            _instance = new UsLocalSaveHelper();
        }
        return _instance;
    }

    private UsLocalSaveHelper() {
    }

    public int getBeatLoop() {
        return beatLoop;
    }

    public String getDeviceOaid() {
        return deviceOaid;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getOrderAuthType() {
        return orderAuthType;
    }

    public String getPassword() {
        return password;
    }

    public String getSdkParamGameId() {
        return sdkParamGameId;
    }

    public MKUsersResponse getUsersResponse() {
        return usersResponse;
    }

    public boolean isRealNameState() {
        return realNameState;
    }

    public void setBeatLoop(int beatLoop) {
        this.beatLoop = beatLoop;
    }

    public void setDeviceOaid(String deviceOaid) {
        this.deviceOaid = deviceOaid;
    }

    public void setGameActivity(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setOrderAuthType(int orderAuthType) {
        this.orderAuthType = orderAuthType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRealNameState(boolean realNameState) {
        this.realNameState = realNameState;
    }

    public void setSdkParamGameId(String sdkParamGameId) {
        this.sdkParamGameId = sdkParamGameId;
    }

    public void setUsersResponse(MKUsersResponse usersResponse) {
        this.usersResponse = usersResponse;
    }
}
