/*
 * Groups the result interfaces used by the manager classes. Every interface extends
 * IMKManagerCallback, so each caller handles failure through the one method managerFail(String),
 * while success has its own method and data for each request.
 */
package com.mk.sdk.manager.api.callback;

import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.models.respone.MKUsersResponse;

import org.json.JSONArray;

/**
 * 各接口的回调，失败时统一回调 managerFail
 */
public class MKCallback {

    public interface IMKManagerCallback {
        /**
         * MKPayManager passes the server's errorMsg here, or a fixed message when the data is bad
         * or the network fails.
         */
        void managerFail(String message);
    }

    public interface IMKLoginCallback extends IMKManagerCallback {
        void loginSuccess(MKUsersResponse response);
    }

    public interface IMKInitCallback extends IMKManagerCallback {
        void initSuccess(MKInitResponeModel initResponeModel);
    }

    public interface IMKResetPasswordCallback extends IMKManagerCallback {
        void resetSuccess();
    }

    public interface IMKGetUserCenterInfoCallback extends IMKManagerCallback {
        void getUserCenterInfoSuccess(MKUsersResponse response);
    }

    public interface IMKInstallCallback extends IMKManagerCallback {
        void installSuccess();
    }

    public interface IMKGetVerifyCodeCallback extends IMKManagerCallback {
        void getVerifyCodeSuccess();
    }

    public interface IMKVerifyCodeCallback extends IMKManagerCallback {
        void verifyCodeSuccess();
    }

    public interface IMKUpdatePasswordCallback extends IMKManagerCallback {
        void updatePasswordSuccess();
    }

    public interface IMKRealNameVerifyCallback extends IMKManagerCallback {
        void verifySuccess(String message);
    }

    public interface IMKHeartTrackingCallback extends IMKManagerCallback {
        /**
         * Reports the total online time, an online flag and a tip text, as the three values of one
         * report.
         */
        void reportSuccess(int onlinetimeTotal, int isOnline, String tip);
    }

    public interface IMKgetOrderStatus extends IMKManagerCallback {
        /**
         * Gets the status request's data array unparsed.
         */
        void getOrderStatusSuccess(JSONArray orders);
    }

    public interface IMKCreateOrderCallback extends IMKManagerCallback {
        /**
         * Gets the orderInfo string from the create-order response.
         */
        void createOrderSuccess(String orderInfo);
    }
}
