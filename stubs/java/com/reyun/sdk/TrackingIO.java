package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TrackingIO analytics SDK, which cannot be had here: it only logs each event
 * it is given.
 */
public class TrackingIO {

    private static final String TAG = "TrackingIO";

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "init appKey=" + appKey + " channelId=" + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "register accountId=" + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i(TAG, "login accountId=" + accountId);
    }

    public static void setPayment(String orderId, String paymentType, String currencyType, float currencyAmount) {
        Log.i(TAG, "payment orderId=" + orderId + " amount=" + currencyAmount + " " + currencyType);
    }
}
