/*
 * Calls the static SDKFusion entry points that game scripts use, and checks what each one leads
 * to: the screen that starts, the request the server recorded, the float button, or the game
 * activity finishing. Each test starts the game with initGame, and calls that need a user register
 * one first. The ad test points the fusionsdk.config system property at a temporary properties
 * file, and clearChannel removes that property after every test.
 */
package org.cocos2dx.javascript.sdk;

import android.view.View;

import com.mk.sdk.SdkTestBase;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.other.MKExitActivity;
import com.mk.sdk.ui.activity.other.MKWebActivity;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game scripts' calls through SDKFusion. */
public class BridgeTest extends SdkTestBase {

    /**
     * Without this, later tests would keep reading the temporary channel file.
     */
    @After
    public void clearChannel() {
        System.clearProperty("fusionsdk.config");
    }

    @Test
    public void loginOpensTheChoiceScreenOnFirstLogin() {
        initGame();
        // With no account yet, login opens the MKMainActivity choice screen.
        SDKFusion.login();
        next(MKMainActivity.class);
    }

    @Test
    public void payCreatesTheOrderAndOpensThePayPage() {
        initGame();
        register("scripted");
        // totalFee is a JSON number here, but it reaches the server as the form string "600".
        SDKFusion.pay("{\"orderId\":\"cp-7\",\"productName\":\"60钻石\",\"totalFee\":600}");
        // The order is created asynchronously, so the test waits until the pay page is started
        // before reading the recorded createOrder request.
        await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        Map<String, String> order = server.requests("createOrder").get(0);
        assertEquals("cp-7", order.get("orderId"));
        assertEquals("60钻石", order.get("productName"));
        assertEquals("600", order.get("totalFee"));
        next(MKWebActivity.class);
    }

    @Test
    public void enterServerReportsTheRole() {
        initGame();
        register("scripted");
        // All role fields are JSON strings; the "enterServer" kind makes the SDK send one
        // reportRole request.
        SDKFusion.submitGameData("{\"serverName\":\"一区\",\"serverId\":\"s1\",\"roleId\":\"r9\",\"roleName\":\"法师\","
                + "\"roleLevel\":\"3\",\"loginTime\":\"1700000000\"}", "enterServer");
        await(() -> server.requests("reportRole").size() == 1);
        Map<String, String> role = server.requests("reportRole").get(0);
        assertEquals("s1", role.get("serverId"));
        assertEquals("r9", role.get("roleId"));
        assertEquals("法师", role.get("roleName"));
        assertEquals("3", role.get("roleLevel"));
    }

    @Test
    public void showFloatViewShowsAndRemovesTheButton() {
        initGame();
        // false gives no float button at all, not a hidden one; true adds a visible one.
        SDKFusion.showFloatView(false);
        assertNull(floatButton());
        SDKFusion.showFloatView(true);
        assertEquals(View.VISIBLE, floatButton().getVisibility());
    }

    @Test
    public void exitOpensTheSdkExitScreenWhoseConfirmEndsTheGame() {
        initGame();
        // The game relies on the SDK's own exit screen, whose confirm button finishes the game
        // activity.
        assertTrue(SDKFusion.isShowExitDialog());
        SDKFusion.exit();
        click(next(MKExitActivity.class), "mk_exit_confirm_btn");
        assertTrue(game.isFinishing());
    }

    @Test
    public void adsOnlyOnChannelOne() throws Exception {
        File config = File.createTempFile("fusionsdk", ".properties");
        config.deleteOnExit();
        System.setProperty("fusionsdk.config", config.getPath());
        // The same file is rewritten between the two calls, so openAd reads the channel afresh
        // each time: true for channel 1, false for channel 2.
        Files.writeString(config.toPath(), "mk_fusionsdk_channelid=1\n");
        assertTrue(SDKFusion.openAd());
        Files.writeString(config.toPath(), "mk_fusionsdk_channelid=2\n");
        assertFalse(SDKFusion.openAd());
    }
}
