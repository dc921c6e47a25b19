/*
 * Shows the minimum a game does to use the SDK. Its activity registers login, logout and
 * payment-result callbacks on the MkSDK singleton, then starts init with its ids and keys. The
 * init callback starts login once init reports success. Results from the SDK's own screens reach
 * it through onActivityResult, which it passes on. Each callback only prints what it receives.
 */
package org.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mk.sdk.MkSDK;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKUser;

/**
 * The game's part, and no more: init the SDK from the game's activity, set the login, logout and
 * pay callbacks, and log in once init succeeds. Every callback prints what it receives.
 */
public class ExampleGameActivity extends Activity {

    /**
     * The game id, sub-game id and API key are passed to mkInit. ExampleRun also gives API_KEY to
     * the server it starts, so both sides use the same key.
     */
    public static final int GAME_ID = 1001;
    public static final int SUB_GAME_ID = 1;
    public static final String API_KEY = "example-api-key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callbacks are registered before mkInit, so they are already in place when init,
        // login or payment report back.
        MkSDK.getInstance().setSdkLoginCallback(new MkSDK.IMKSDKLoginCallback() {
            @Override
            public void loginSuccess(MKUser user) {
                System.out.println("loginSuccess: " + user.getUsername() + " (userId " + user.getUserId() + ")");
            }

            @Override
            public void loginFail(String msg) {
                System.out.println("loginFail: " + msg);
            }
        });
        MkSDK.getInstance().setSdkLogoutCallback(new MkSDK.IMKSDKLogoutCallback() {
            @Override
            public void logout() {
                System.out.println("logout");
            }
        });
        MkSDK.getInstance().setIMKSDKPayResultCallback(new MkSDK.IMKSDKPayResultCallback() {
            @Override
            public void onPaySuccess(MKOrderIdStatusModel orderStatus) {
                System.out.println("onPaySuccess: " + orderStatus.getOrderId() + " " + orderStatus.getProductName());
            }

            @Override
            public void onPayFailed() {
                System.out.println("onPayFailed");
            }
        });

        MkSDK.getInstance().mkInit(this, GAME_ID, SUB_GAME_ID, API_KEY, "reyun-app-key", "tkio-app-key", "example", new MkSDK.IMKSDKInitCallback() {
            @Override
            public void initSuccess() {
                System.out.println("initSuccess");
                // Login starts only inside initSuccess. If init fails, nothing is opened and only
                // the failure message is printed.
                MkSDK.getInstance().mkLogin();
            }

            @Override
            public void initFail(String msg) {
                System.out.println("initFail: " + msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handed to the SDK with this activity, so screens the SDK started for a
        // result can finish their work.
        MkSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
