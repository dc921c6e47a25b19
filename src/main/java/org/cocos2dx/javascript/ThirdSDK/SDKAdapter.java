package org.cocos2dx.javascript.ThirdSDK;

import com.google.gson.Gson;
import com.mk.sdk.MkSDK;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.utils.MkLog;

/**
 * The game scripts' calls, each handed to MkSDK with the game's activity that mkInit was given.
 * Results reach the game through the callbacks it sets on MkSDK.
 */
public class SDKAdapter {

    private static SDKAdapter instance;

    public static SDKAdapter Instance() {
        if (instance == null) {
            instance = new SDKAdapter();
        }
        return instance;
    }

    public void login() {
        MkSDK.getInstance().mkLogin();
    }

    public void logout() {
        MkSDK.getInstance().mkLogout();
    }

    /**
     * @param order the order as JSON: {"orderId": ..., "productName": ..., "totalFee": fen}
     */
    public void pay(String order) {
        MkSDK.getInstance().mkPay(new Gson().fromJson(order, MKOrder.class));
    }

    /**
     * @param role the role as JSON: serverName, serverId, roleId, roleName, roleLevel, loginTime
     * @param st   the moment the game sends it (e.g. enterServer, levelUp)
     */
    public void submitGameData(String role, String st) {
        MkLog.d("submitGameData " + st);
        MkSDK.getInstance().mkSaveRole(new Gson().fromJson(role, MKRole.class));
    }

    public void showFloatView(boolean isShow) {
        if (isShow) {
            MkSDK.getInstance().showGameFloatView(MkSDK.getInstance().getContext());
        } else {
            MkSDK.getInstance().hideGameFloatView(MkSDK.getInstance().getContext());
        }
    }

    public void exit() {
        MkSDK.getInstance().mkExit();
    }

    /**
     * The SDK shows its own exit screen (MKExitActivity), so the game shows none.
     */
    public boolean isShowExitDialog() {
        return true;
    }
}
