/*
 * Checks what MkSDK.mkSaveRole sends to the SdkServer. The first check is the reportRole request,
 * carrying the role's fields and the user's token. The second is the onlineHeart loop, which the
 * server switches on with onlineStatus and paces with onlineRate. That loop is driven by a real
 * timer, so runFor sleeps in real time and then idles the main looper to deliver the timer's posts
 * and the http answers. setForeground fills the ActivityManager shadow so the SDK sees the game
 * either in front or behind. The last test instead advances the looper clock to drive the
 * three-minute sendHeartbeat.
 */
package com.mk.sdk;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import com.mk.sdk.models.biz.output.MKRole;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The role report with its anti-addiction heartbeat, and the 3-minute online heartbeat. */
public class RoleTest extends SdkTestBase {

    /**
     * Every field is a string. These are the values the reportRole and sendHeartbeat checks expect
     * back, including loginTime.
     */
    private static MKRole role() {
        MKRole role = new MKRole();
        role.setServerName("一区");
        role.setServerId("s1");
        role.setRoleId("r42");
        role.setRoleName("剑客");
        role.setRoleLevel("7");
        role.setLoginTime("1700000000");
        return role;
    }

    /** Which app the system reports on top: the game's, or another's. */
    /** As from Android 5.0: the running tasks are only the game's own, whether in front or not. */
    private void setForeground(boolean foreground) {
        // The top task names the game's package in both cases, so only the process importance
        // separates foreground from background.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(game.getPackageName(), "Main");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(game.getPackageName(), 1, null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(game.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        shadowOf(game.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    private int beats() {
        // Counts the onlineHeart requests the server has received so far.
        return server.requests("onlineHeart").size();
    }

    /** Lets the real timer run, then delivers what it posted and the answers. */
    private static void runFor(long millis) throws InterruptedException {
        Thread.sleep(millis);
        idle();
        // The second pause gives the http requests started by those posts time to be answered
        // before the last idle delivers the answers.
        Thread.sleep(500);
        idle();
    }

    @Test
    public void savedRoleIsReportedAndNoOnlineBeatUnlessAsked() throws Exception {
        initGame();
        register("roleplayer");
        MkSDK.getInstance().mkSaveRole(role());
        await(() -> server.requests("reportRole").size() == 1);
        Map<String, String> report = server.requests("reportRole").get(0);
        assertEquals("一区", report.get("serverName"));
        assertEquals("s1", report.get("serverId"));
        assertEquals("r42", report.get("roleId"));
        assertEquals("剑客", report.get("roleName"));
        assertEquals("7", report.get("roleLevel"));
        assertEquals("1700000000", report.get("loginTime"));
        assertEquals(server.user("roleplayer").token, report.get("token"));
        // With onlineStatus left at the server's default, no onlineHeart is sent within the next
        // 700 ms.
        runFor(200);
        assertEquals(0, beats());
    }

    @Test
    public void onlineBeatRepeatsEveryRateOnlyInForeground() throws Exception {
        server.onlineStatus = 1;
        server.onlineRate = 1;
        initGame();
        register("beater");
        setForeground(true);
        MkSDK.getInstance().mkSaveRole(role());
        await(() -> beats() == 1);
        runFor(2300);
        int inForeground = beats();
        // About 2.8 s of real time (2300 ms plus runFor's 500 ms) at rate 1 adds two or three
        // beats to the first. Accepting 3 or 4 allows for timer jitter.
        assertTrue("beats: " + inForeground, inForeground == 3 || inForeground == 4);

        setForeground(false);
        // The short run lets a beat already in flight land before the count is taken. After that,
        // 2.7 s in the background must add none.
        runFor(100);
        int inBackground = beats();
        runFor(2200);
        assertEquals(inBackground, beats());
    }

    @Test
    public void rateZeroSendsOneBeatOnly() throws Exception {
        server.onlineStatus = 1;
        initGame();
        register("oncer");
        setForeground(true);
        MkSDK.getInstance().mkSaveRole(role());
        await(() -> beats() == 1);
        runFor(1500);
        assertEquals(1, beats());
    }

    @Test
    public void offlineAnswerStopsTheLoopAndItsTipLogsOut() throws Exception {
        server.onlineStatus = 1;
        server.onlineRate = 1;
        // With realNameLimitSeconds at 1, the server answers the beat with its offline tip, which
        // appears in the tip dialog.
        server.realNameLimitSeconds = 1;
        initGame();
        register("minor");
        setForeground(true);
        MkSDK.getInstance().mkSaveRole(role());
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(server.offlineTip, ((TextView) inDialog("tip_dialog_content_tv")).getText().toString());
        int sent = beats();
        // After the offline answer the count no longer grows, even at rate 1 over 2.7 s.
        runFor(2200);
        assertEquals(sent, beats());

        // Confirming the tip logs the user out, which reaches the game's logout callback.
        inDialog("tip_dialog_content_confirm_btn").performClick();
        assertTrue(game.events.contains("logout"));
    }

    @Test
    public void initHeartbeatEveryThreeMinutesCarriesTheLastSavedRole() throws Exception {
        initGame();
        register("hearty");
        // idleFor advances the main looper's clock by three minutes and fires the init heartbeat
        // without a real wait. No role has been saved yet, so that beat carries no roleId.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        await(() -> server.requests("sendHeartbeat").size() == 1);
        assertNull(server.requests("sendHeartbeat").get(0).get("roleId"));

        MkSDK.getInstance().mkSaveRole(role());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        await(() -> server.requests("sendHeartbeat").size() == 2);
        // The extra wait and idle confirm that no third sendHeartbeat follows the second one.
        Thread.sleep(300);
        idle();
        assertEquals(2, server.requests("sendHeartbeat").size());
        Map<String, String> beat = server.requests("sendHeartbeat").get(1);
        assertEquals("r42", beat.get("roleId"));
        assertEquals("剑客", beat.get("roleName"));
        assertEquals("s1", beat.get("serverId"));
    }
}
