/*
 * Drives the SDK's user centre and account flows against the test server, starting each test with
 * initGame and one freshly registered user. Screen tests open each activity with next(...), act on
 * it through view ids, and wait on asynchronous replies with await. The centre is read by finding
 * a list row through its label text and then reading that row's detail view, so row, text and
 * detail chain together. The last two tests call MKUsersManager and MkSdkJob directly; their
 * callbacks append to a list, so each await counts entries to know that the next reply has
 * arrived.
 */
package com.mk.sdk;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.activity.users.MKCodeLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The user centre, binding a phone, changing the password and phone login. */
public class UserCenterTest extends SdkTestBase {
    /**
     * The number bound to users in these tests; server.lastCode looks up verify codes by it.
     */
    private static final String PHONE = "13800138000";

    /**
     * Matches the label exactly against each child's item text and returns the first match. A
     * missing row fails the test, because fail throws, so the return after it is only reached in
     * theory.
     */
    private static View row(Activity centre, String label) {
        LinearLayout list = view(centre, "mk_user_center_list_ll");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(text(row, "mk_user_center_item_text"))) {
                return row;
            }
        }
        fail("no row " + label);
        return null;
    }

    /**
     * Looks the id up by name at run time in the com.mk.sdk package, so callers pass plain id
     * strings such as "mk_user_center_item_text".
     */
    private static String text(View parent, String id) {
        return ((TextView) parent.findViewById(parent.getResources().getIdentifier(id, "id", "com.mk.sdk"))).getText().toString();
    }

    /**
     * For example, detail(centre, "账号") gives the account name shown on the account row.
     */
    private static String detail(Activity centre, String label) {
        return text(row(centre, label), "mk_user_center_item_detail");
    }

    /** The centre the SDK started, once the server's user info has filled it. */
    private Activity centre() {
        Activity centre = next(MKUserCenterActivity.class);
        // The customer service phone row is checked because its value comes only from the server's
        // user info, so a match shows that the fill has finished before any other row is read.
        await(() -> server.serviceMobile.equals(detail(centre, "客服电话")));
        return centre;
    }

    private String toast() {
        // Only the latest toast is seen, so each check must follow the action that shows it.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void centreShowsServerInfoAndSwitchAccountLogsOut() {
        initGame();
        register("alice");
        // The phone is set on the server record after register, so seeing it in the centre shows
        // that the centre reads the server's current data.
        server.user("alice").phoneNumber = PHONE;
        // Here mkLogout is the call that opens the user centre, which centre() then waits for.
        MkSDK.getInstance().mkLogout();
        Activity centre = centre();
        assertEquals("alice", detail(centre, "账号"));
        assertEquals(PHONE, detail(centre, "手机"));
        assertEquals(server.qqServiceGroup, detail(centre, "客服QQ群"));
        assertEquals(server.qqPlayerGroup, detail(centre, "玩家QQ群"));

        // Switching account closes the centre and reports logout to the game as its latest event.
        row(centre, "切换账号").performClick();
        assertTrue(centre.isFinishing());
        assertEquals("logout", game.events.get(game.events.size() - 1));

        // nobody is logged in now: the centre does not open
        MkSDK.getInstance().mkCenter();
        // With nobody logged in, mkCenter only shows "用户未登陆" and starts no screen.
        assertEquals("用户未登陆", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void bindPhoneFromCentreAfterBackFromPhoneScreen() {
        initGame();
        register("bob");
        MkSDK.getInstance().mkCenter();
        row(centre(), "手机").performClick();
        // The back button on the phone screen leads to a new centre rather than just closing the
        // phone screen.
        click(next(MKPhoneLoginActivity.class), "mk_title_back_ly");

        // the centre the back button opens has no "userInfo" extra and still works
        Activity centre = centre();
        // Without the extra, the centre still gets its rows filled, which centre() has already
        // waited for.
        assertNull(centre.getIntent().getStringExtra("userInfo"));
        assertEquals("bob", detail(centre, "账号"));
        row(centre, "手机").performClick();
        Activity phone = next(MKPhoneLoginActivity.class);
        type(phone, "mk_phone_et", PHONE);
        click(phone, "mk_green_btn");

        Activity code = next(MKCodeLoginActivity.class);
        // Waiting for the success toast makes sure the server has made the code before lastCode
        // reads it.
        click(code, "mk_getcode_tv");
        await(() -> "获取验证码成功".equals(toast()));
        type(code, "mk_code_et", server.lastCode(PHONE));
        // Checked before the click, since a disabled button would ignore it and the bind would
        // never be sent.
        assertTrue(view(code, "mk_green_btn").isEnabled());
        click(code, "mk_green_btn");
        // Binding finishes the code screen; the toast and the server record are checked only after
        // that.
        await(code::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals(PHONE, server.user("bob").phoneNumber);

        // Reopening the centre after the bind shows the newly bound number.
        MkSDK.getInstance().mkCenter();
        assertEquals(PHONE, detail(centre(), "手机"));
    }

    @Test
    public void updatePasswordRefusesWrongOldPasswordThenNewOneLogsIn() {
        initGame();
        register("carol");
        List<String> results = new ArrayList<>();
        // Records "ok" or the failure message, in the order in which the replies come.
        MKCallback.IMKUpdatePasswordCallback callback = new MKCallback.IMKUpdatePasswordCallback() {
            public void updatePasswordSuccess() {
                results.add("ok");
            }

            public void managerFail(String message) {
                results.add(message);
            }
        };
        // Each call is awaited before the next, so the list's order matches the call order: wrong
        // old password first, then the right one.
        MKUsersManager.updatePassword("wrong1", "newpass1", callback);
        await(() -> results.size() == 1);
        MKUsersManager.updatePassword(PASSWORD, "newpass1", callback);
        await(() -> results.size() == 2);
        assertEquals(List.of("原密码错误", "ok"), results);

        // game.loggedIn is cleared after logout so that the await below can only be satisfied by
        // the new login.
        MkSdkJob.getInstance().logout();
        game.loggedIn = null;
        // Logging in with the new password proves that the server stored it.
        MkSdkJob.getInstance().accountLogin(game, "carol", "newpass1", null);
        await(() -> game.loggedIn != null);
        assertEquals("carol", game.loggedIn.getUsername());
    }

    @Test
    public void phoneNumLoginRefusesWrongCodeThenLogsBoundPhoneIn() {
        initGame();
        register("dave");
        server.user("dave").phoneNumber = PHONE;
        // Events from register and logout are cleared, so game.events holds only this test's login
        // outcomes.
        MkSdkJob.getInstance().logout();
        game.events.clear();
        List<String> results = new ArrayList<>();
        MKUsersManager.getVerifyCode(PHONE, 1, new MKCallback.IMKGetVerifyCodeCallback() {
            public void getVerifyCodeSuccess() {
                results.add("code");
            }

            public void managerFail(String message) {
                results.add(message);
            }
        });
        await(() -> results.size() == 1);
        // Read only after the code request's reply, when the server has the code.
        String code = server.lastCode(PHONE);

        // Prefixing "0" makes the code differ from the one sent, whatever its digits. The callback
        // line then reads "1 登录失败 验证码错误", and the game gets loginFail with the server's message.
        MkSdkJob.getInstance().phoneNumLogin(game, PHONE, "0" + code, (c, msg, data) -> results.add(c + " " + msg));
        await(() -> results.size() == 2);
        assertEquals("1 登录失败 验证码错误", results.get(1));
        assertEquals(List.of("loginFail 验证码错误"), game.events);

        MkSdkJob.getInstance().phoneNumLogin(game, PHONE, code, (c, msg, data) -> results.add(c + " " + msg));
        // Success is awaited through the game's events, the second one here; the callback's own
        // entry is the third in results.
        await(() -> game.events.size() == 2);
        assertEquals("0 登录成功", results.get(2));
        assertEquals("loginSuccess dave", game.events.get(1));
    }
}
