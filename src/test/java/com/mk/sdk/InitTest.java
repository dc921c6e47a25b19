/*
 * Tests SDK initialization against the test server. A successful init shows the float button, and
 * the install report is sent once. Requests carry the mobile network generation. Error answers
 * from the server end in initFail. An outdated SDK version shows an update dialog. Refusing the
 * storage permission leads to an explanation, a second request, or the settings page. game.events
 * holds the callbacks the game received, and server.requests(name) lists the parameters sent for
 * each method.
 */
package com.mk.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.mk.sdk.utils.MKHttp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Init and the permission refusal. */
public class InitTest extends SdkTestBase {
    @Test
    public void initSucceedsShowsFloatButtonAndReportsInstallOnce() throws Exception {
        initGame();
        assertEquals(View.VISIBLE, floatButton().getVisibility());
        // In this test environment the package id is "0", and the first init request sends oaid as
        // "unknown".
        assertEquals("0", MkSDK.getInstance().getSpkgId());
        assertEquals("unknown", server.requests("init").get(0).get("oaid"));
        // The install report is sent asynchronously, so the test waits for it instead of counting
        // at once.
        await(() -> server.requests("install").size() == 1);

        // the game starts again: install is not reported a second time
        resetSdk();
        // A new game activity after resetSdk stands for the game starting again.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        initGame();
        // The half-second sleep gives any second install request time to reach the server before
        // the counts are checked.
        Thread.sleep(500);
        idle();
        assertEquals(2, server.requests("init").size());
        assertEquals(1, server.requests("install").size());
    }

    private void mobileNetwork(int subtype) {
        // Makes the active network a connected mobile one of the given subtype. For example,
        // NETWORK_TYPE_LTE is reported as 4G and NETWORK_TYPE_HSPA as 3G.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void requestsReportTheMobileNetworkGenerationAlsoWhenRoaming() {
        mobileNetwork(TelephonyManager.NETWORK_TYPE_LTE);
        // Roaming is switched on to show that the generation is still reported while roaming.
        shadowOf(game.getSystemService(TelephonyManager.class)).setIsNetworkRoaming(true);
        initGame();
        assertEquals("4G", server.requests("init").get(0).get("network"));

        // The network is read for each request, so switching to HSPA before registering makes that
        // request report 3G.
        mobileNetwork(TelephonyManager.NETWORK_TYPE_HSPA);
        register("player01");
        assertEquals("3G", server.requests("register").get(0).get("network"));
    }

    @Test
    public void everyPostIsAnsweredWhereverItsMethodStandsAndWhateverTheBody() {
        List<String> answers = new ArrayList<>();
        // Posting only a method parameter, with no signature, still gets an answer: the server's
        // error JSON reaches httpSucceed with its errorMsg.
        MKHttp.asyncHttpPost("unused", new RequestParams("method", "init"), new MKHttp.IMKHttpCallback() {
            public void httpSucceed(JSONObject response) {
                answers.add(response.optString("errorMsg"));
            }

            public void httpFailed(int status, JSONObject response) {
                answers.add("failed " + status);
            }
        });
        await(() -> !answers.isEmpty());
        assertEquals(List.of("签名错误"), answers);

        // the server answers with an HTML error page
        System.setProperty("mksdk.api.url", System.getProperty("mksdk.api.url").replace("/api.php", "/pay"));
        // Storage is granted before init, so no permission dialog stops init before its request.
        shadowOf(game.getApplication()).grantPermissions(STORAGE);
        game.init(API_KEY);
        await(() -> game.events.contains("initFail 网络异常"));
    }

    @Test
    public void wrongApiKeyEndsInInitFail() {
        shadowOf(game.getApplication()).grantPermissions(STORAGE);
        // A wrong key fails the server's signature check, and the game receives this as initFail
        // with the server's message.
        game.init("not-the-key");
        await(() -> game.events.contains("initFail 签名错误"));
    }

    @Test
    public void outdatedVersionShowsUpdateDialogWhoseButtonsUpdateOrExit() {
        // A minimum SDK version of 9.0.0, above this SDK's own, makes init show the update dialog
        // instead of succeeding.
        server.minSdkVersion = "9.0.0";
        shadowOf(game.getApplication()).grantPermissions(STORAGE);
        game.init(API_KEY);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // The positive button opens the server's download URL with a VIEW intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent update = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(server.downloadUrl, update.getDataString());

        // The negative button finishes the game, and initSuccess is never reported.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
        assertFalse(game.events.contains("initSuccess"));
    }

    @Test
    public void refusedStorageExplainsAndCancelEndsTheGame() {
        // No permission is granted, so init first asks for storage.
        game.init(API_KEY);
        answerPermission(false);
        // The explanation dialog mentions storage space.
        assertTrue(((TextView) inDialog("tip_dialog_content_tv")).getText().toString().contains("存储空间"));
        inDialog("tip_dialog_content_cancel_btn").performClick();
        assertTrue(game.isFinishing());
        // Cancelling ends the game without any callback to it.
        assertTrue(game.events.isEmpty());
    }

    @Test
    public void refusedStorageAsksAgainThenReturnsFromSettingsGranted() {
        // While a rationale may be shown, the dialog's confirm button asks for the permission
        // again.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        game.init(API_KEY);
        answerPermission(false);
        inDialog("tip_dialog_content_confirm_btn").performClick();

        // asked again, refused for good: the dialog now leads to the settings page
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        answerPermission(false);
        TextView confirm = inDialog("tip_dialog_content_confirm_btn");
        // Once no rationale may be shown, the confirm button carries the settings label.
        assertEquals("设置", confirm.getText().toString());
        confirm.performClick();
        // The settings page is started for a result, and that result is what lets init go on.
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        shadowOf(game.getApplication()).grantPermissions(STORAGE);
        // Returning from settings with the permission now granted lets init run through to
        // initSuccess.
        shadowOf(game).receiveResult(settings.intent, 0, null);
        await(() -> game.events.contains("initSuccess"));
    }
}
