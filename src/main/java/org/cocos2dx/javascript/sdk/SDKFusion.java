/*
 * Static entry points that forward login, logout, payment, exit, game-data reporting and
 * float-view calls to the shared SDKAdapter instance. The channel id is read from the FusionSDK
 * config, and openAd uses it to decide whether ads are enabled.
 */
package org.cocos2dx.javascript.sdk;

import com.mike.fusionsdk.FusionSDK;

import org.cocos2dx.javascript.ThirdSDK.SDKAdapter;

public class SDKFusion {

    public static boolean isShowExitDialog() {
        return SDKAdapter.Instance().isShowExitDialog();
    }

    // Ads are only enabled on channel "1"
    public static boolean openAd() {
        // The match is exact, so a value like "01" or " 1" disables ads.
        if (SDKFusion.getChannelId().equals("1")) {
            return true;
        }
        return false;
    }

    public static void exit() {
        SDKAdapter.Instance().exit();
    }

    public static void login() {
        SDKAdapter.Instance().login();
    }

    public static void logout() {
        SDKAdapter.Instance().logout();
    }

    public static void pay(final String order) {
        SDKAdapter.Instance().pay(order);
    }

    public static void submitGameData(String role, String st) {
        SDKAdapter.Instance().submitGameData(role, st);
    }

    public static void showFloatView(boolean isShow) {
        SDKAdapter.Instance().showFloatView(isShow);
    }

    public static String getChannelId()  {
        // The value is read from the config on every call rather than cached.
        return FusionSDK.getInstance().getFsConfig("mk_fusionsdk_channelid");
    }
}
