/*
 * Writes each call's account, order or key fields to the Android log under the ReYunGame tag and
 * does nothing else.
 */
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ReYun game analytics SDK, which cannot be had here: it only logs each event
 * it is given.
 */
public class ReYunGame {

    private static final String TAG = "ReYunGame";

    public enum Gender {
        UNKNOWN
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "init appKey=" + appKey + " channelId=" + channelId);
    }

    public static void setRegisterWithAccountID(String accountId, String accountType, Gender gender, String age, String serverId, String roleName) {
        Log.i(TAG, "register accountId=" + accountId);
    }

    public static void setLoginWithAccountID(String accountId, int level, String serverId, String roleName, Gender gender, String age) {
        Log.i(TAG, "login accountId=" + accountId);
    }

    public static void setPayment(String orderId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String itemName, long itemAmount, int level) {
        Log.i(TAG, "payment orderId=" + orderId + " amount=" + currencyAmount + " " + currencyType);
    }
}
