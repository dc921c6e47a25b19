/*
 * Tests the login flows through the SDK's screens: saved auto-login, guest and quick registration,
 * account login with the saved-accounts list, phone registration and password reset by code,
 * real-name checks, required phone binding, blocked accounts and the shared account database. The
 * helpers at the top act as a player. They type into views found by their id names, click, and
 * take the next started activity, often waiting because server answers arrive asynchronously.
 * game.loggedIn and game.events hold what the game received.
 */
package com.mk.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mk.sdk.db.MkSdkDBHelper;
import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.users.MKCodeLoginActivity;
import com.mk.sdk.ui.activity.users.MKGuestRegisterTipActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.ui.activity.users.MKRegisterActivity;
import com.mk.sdk.ui.activity.users.MKResetPasswordActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in through the SDK's screens against the server stand-in. */
public class LoginTest extends SdkTestBase {
    /**
     * An 11-digit number. The phone screen enables its button for it but not for the 10-digit
     * 1380013800.
     */
    private static final String PHONE = "13800138000";
    /**
     * Only a key-down is needed, because the screens' onKeyDown is called directly with it.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    // ---- the player's steps ----

    private static <T extends Activity> T awaitNext(Class<T> screen) {
        // Screens that follow a server answer open asynchronously, so this waits until some
        // activity has been started before taking it as the expected screen.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(screen);
    }

    private static int id(String name) {
        // Looks up an id by name in the com.mk.sdk package. A name with no id gives 0, which
        // matches no view.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.mk.sdk");
    }

    private static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    /** Clicks and returns the toast the click showed. */
    private static String toastOf(View button) {
        // Counting toasts before and after the click makes the check fail if the click showed
        // none, and ensures the latest toast is the click's own.
        int shown = ShadowToast.shownToastCount();
        button.performClick();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a showing dialog holding the view (id name or tip dialog tag). */
    private static Dialog awaitDialogWith(String name) {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dismissed earlier dialog can still be the latest one, so a dialog that is not
            // showing is not accepted.
            if (d == null || !d.isShowing()) {
                return false;
            }
            View root = d.getWindow().getDecorView();
            return root.findViewWithTag(name) != null || root.findViewById(id(name)) != null;
        });
        return dialog();
    }

    private static String tipText() {
        return ((TextView) inDialog("tip_dialog_content_tv")).getText().toString();
    }

    private void clearGame() {
        // Clearing both lets the next step's assertions see only the callbacks that step caused.
        game.events.clear();
        game.loggedIn = null;
    }

    /** Register screen: types, registers, and starts the game from the tip screen. */
    private void submitRegister(MKRegisterActivity screen, String name, String password) {
        type(screen, "mk_username_et", name);
        type(screen, "mk_password_et", password);
        click(screen, "mk_green_btn");
        // Registration passes through the tip screen that shows the new account. The game receives
        // its login only when start is clicked.
        click(awaitNext(MKGuestRegisterTipActivity.class), "mk_guest_register_start_btn");
        assertEquals(name, game.loggedIn.getUsername());
        clearGame();
    }

    /** First login: quick register with this name and password. */
    private void quickRegister(String name, String password) {
        MkSDK.getInstance().mkLogin();
        click(next(MKMainActivity.class), "mk_quick_register_btn");
        submitRegister(next(MKRegisterActivity.class), name, password);
    }

    /** User center (the game's mkLogout), once it has loaded → switch account. */
    private void switchAccount() {
        MkSDK.getInstance().mkLogout();
        LinearLayout menu = view(next(MKUserCenterActivity.class), "mk_user_center_list_ll");
        // The user centre fills its rows from the server. The third row showing the server's
        // service group value marks it as loaded, and the last row is the switch-account entry.
        await(() -> ((TextView) menu.getChildAt(2).findViewById(id("mk_user_center_item_detail")))
                .getText().toString().equals(server.qqServiceGroup));
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        // Switching account logs the game out, which appears as a single logout event.
        assertEquals(List.of("logout"), game.events);
        clearGame();
    }

    /** First login as a guest, into the game, then switch account. */
    private void guestThenSwitchAccount() {
        MkSDK.getInstance().mkLogin();
        click(next(MKMainActivity.class), "mk_guest_login_btn");
        // A guest login registers a guest and shows its tip screen; start then logs the game in.
        click(awaitNext(MKGuestRegisterTipActivity.class), "mk_guest_register_start_btn");
        clearGame();
        switchAccount();
    }

    private MKCodeLoginActivity codeScreen(MKPhoneLoginActivity phone) {
        type(phone, "mk_phone_et", PHONE);
        // The button must be enabled before the click, which a valid 11-digit number does.
        assertTrue(view(phone, "mk_green_btn").isEnabled());
        click(phone, "mk_green_btn");
        return next(MKCodeLoginActivity.class);
    }

    private static void getCode(MKCodeLoginActivity code) {
        click(code, "mk_getcode_tv");
        // After a successful request the button counts down from 60 seconds, which shows that the
        // code was sent.
        await(() -> text(code, "mk_getcode_tv").equals("60秒后再获取"));
    }

    private String lastCodeType() {
        List<Map<String, String>> sent = server.requests("getVerifyCode");
        // Returns the code type of the most recent code request: 1 when registering by phone, 2
        // for a password reset and 3 for binding a phone, as the tests below assert.
        return sent.get(sent.size() - 1).get("codeType");
    }

    // ---- jobs ----

    @Test
    public void autoLoginUsesTheSavedAccountAndAFailedOneClearsIt() {
        initGame();
        quickRegister("player01", "secret1");

        // With a saved account, mkLogin logs in by itself without opening a screen, and sends the
        // password typed at registration.
        MkSDK.getInstance().mkLogin();
        await(() -> game.loggedIn != null);
        assertEquals("player01", game.loggedIn.getUsername());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("secret1", server.requests("login").get(0).get("password"));

        // Changing the password on the server makes the next saved login fail.
        server.user("player01").password = "changed1";
        clearGame();
        MkSDK.getInstance().mkLogin();
        await(() -> game.events.contains("loginFail 用户名或密码错误"));
        // The failed auto-login clears the saved token, so the next mkLogin opens the login screen
        // instead of retrying.
        assertEquals("", MkSDK.getInstance().getCurrentUser().getToken());
        MkSDK.getInstance().mkLogin();
        next(MKLoginActivity.class);
    }

    @Test
    public void guestWithoutSavedOneRegistersShowsItsAccountAndSavesTheScreenshot() throws Exception {
        initGame();
        MkSDK.getInstance().mkLogin();
        click(next(MKMainActivity.class), "mk_guest_login_btn");
        MKGuestRegisterTipActivity tip = awaitNext(MKGuestRegisterTipActivity.class);
        Map<String, String> register = server.requests("register").get(0);
        // A guest registers with userType 3 and a password the SDK picks, and the tip screen shows
        // both.
        assertEquals("3", register.get("userType"));
        assertEquals("账号：guest0001", text(tip, "mk_guest_register_account_tv"));
        assertEquals("密码：" + register.get("password"), text(tip, "mk_guest_register_password_tv"));
        // The game is not logged in until start is clicked.
        assertNull(game.loggedIn);
        click(tip, "mk_guest_register_start_btn");
        assertEquals("guest0001", game.loggedIn.getUsername());

        // One second of looper time lets the screenshot of the tip screen be saved to the gallery.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the picture is in the gallery, and its stored bytes decode to it
        try (Cursor row = game.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("image/png", row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)));
            // The picture is saved as a PNG under a DCIM subfolder.
            assertTrue(row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH)).startsWith("DCIM/示例工作室"));
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(row.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
            byte[] png = game.getContentResolver().openInputStream(uri).readAllBytes();
            // The stored size and dimensions must match the PNG bytes actually written, so the row
            // describes the real file.
            assertEquals(png.length, row.getLong(row.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
            Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
            assertEquals(row.getInt(row.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)), picture.getWidth());
            assertEquals(row.getInt(row.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)), picture.getHeight());
        }
    }

    @Test
    public void oneSavedGuestLogsInAndSeveralSendThePlayerToTheLoginScreen() {
        initGame();
        guestThenSwitchAccount();

        MkSDK.getInstance().mkLogin();
        // With a saved account, mkLogin opens the login screen, and its back button leads to the
        // main choice screen.
        click(next(MKLoginActivity.class), "mk_title_back_ly");
        click(next(MKMainActivity.class), "mk_guest_login_btn");
        // With exactly one saved guest, guest login logs it in directly. No second register is
        // sent, and the login carries userType 3.
        await(() -> game.loggedIn != null);
        assertEquals("guest0001", game.loggedIn.getUsername());
        assertEquals(1, server.requests("register").size());
        assertEquals("3", server.requests("login").get(0).get("userType"));

        // a second guest, as another game on the device saves it in the shared account database
        MkSdkDBHelper.getInstance().insertOrUpdate(game, "guest0002", "pw0002", 3);
        clearGame();
        switchAccount();
        MkSDK.getInstance().mkLogin();
        click(next(MKLoginActivity.class), "mk_title_back_ly");
        MKMainActivity choice = next(MKMainActivity.class);
        // With two guests saved, the guest button shows a toast asking the player to choose, opens
        // the login screen and finishes the choice screen.
        assertEquals("本地存在多个游客账号，请选择对应的账号！", toastOf(view(choice, "mk_guest_login_btn")));
        next(MKLoginActivity.class);
        assertTrue(choice.isFinishing());
        // Choosing between the guests sends no further login request.
        assertEquals(1, server.requests("login").size());
    }

    @Test
    public void withNoSavedLoginTheFirstStoredAccountIsPrefilledAndAGuestLogsInAsAGuest() {
        initGame();
        guestThenSwitchAccount();
        // the saved login is gone (as after clearing the app's data); the account database keeps the guest
        game.getSharedPreferences("mk_sdk_preferences", 0).edit().clear().commit();

        // Without a saved login, mkLogin opens the main choice screen, and account login prefills
        // the first account stored in the database.
        MkSDK.getInstance().mkLogin();
        click(next(MKMainActivity.class), "mk_account_login_btn");
        MKLoginActivity login = next(MKLoginActivity.class);
        assertEquals("guest0001", text(login, "mk_username_et"));
        click(login, "mk_green_btn");
        await(() -> game.loggedIn != null);
        // The stored type 3 is sent, so the guest logs in as a guest.
        assertEquals("3", server.requests("login").get(0).get("userType"));
    }

    @Test
    public void quickRegisterPrefillsNeedsSixCharactersAndRefusesATakenName() {
        initGame();
        MkSDK.getInstance().mkLogin();
        click(next(MKMainActivity.class), "mk_quick_register_btn");
        MKRegisterActivity quick = next(MKRegisterActivity.class);
        String name = text(quick, "mk_username_et"), password = text(quick, "mk_password_et");
        // The quick register screen prefills a 9-character name and a 6-character password, and
        // these register unchanged.
        assertEquals(9, name.length());
        assertEquals(6, password.length());
        click(quick, "mk_green_btn");
        MKGuestRegisterTipActivity tip = awaitNext(MKGuestRegisterTipActivity.class);
        assertEquals("账号：" + name, text(tip, "mk_guest_register_account_tv"));
        assertEquals("密码：" + password, text(tip, "mk_guest_register_password_tv"));
        click(tip, "mk_guest_register_start_btn");
        assertEquals(name, game.loggedIn.getUsername());

        clearGame();
        switchAccount();
        MkSDK.getInstance().mkLogin();
        // The register link on the login screen opens the register screen with empty fields to
        // fill by hand.
        click(next(MKLoginActivity.class), "mk_register_tv");
        MKRegisterActivity screen = next(MKRegisterActivity.class);
        View button = view(screen, "mk_green_btn");
        type(screen, "mk_username_et", name);
        // The button stays disabled unless both fields have at least six characters: a 5-character
        // password or a 5-character name keeps it off.
        type(screen, "mk_password_et", "12345");
        assertFalse(button.isEnabled());
        type(screen, "mk_password_et", "123456");
        type(screen, "mk_username_et", "abcde");
        assertFalse(button.isEnabled());
        type(screen, "mk_username_et", name);
        assertTrue(button.isEnabled());
        click(screen, "mk_green_btn");
        // Registering a taken name ends in loginFail with the server's message, which is also
        // shown as a toast.
        await(() -> game.events.contains("loginFail 用户名已存在"));
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        assertNull(game.loggedIn);
    }

    @Test
    public void savedAccountsListFillsThePickAndAWrongPasswordFails() {
        initGame();
        // Registering two accounts in turn makes player02 the newest saved account.
        quickRegister("player01", "secret1");
        switchAccount();
        MkSDK.getInstance().mkLogin();
        click(next(MKLoginActivity.class), "mk_register_tv");
        submitRegister(next(MKRegisterActivity.class), "player02", "secret2");
        switchAccount();

        MkSDK.getInstance().mkLogin();
        MKLoginActivity login = next(MKLoginActivity.class);
        // The login screen prefills the most recently saved account.
        assertEquals("player02", text(login, "mk_username_et"));
        type(login, "mk_password_et", "wrong12");
        click(login, "mk_green_btn");
        await(() -> game.events.contains("loginFail 用户名或密码错误"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        // The arrow opens a popup listing the saved accounts, newest first.
        click(login, "mk_login_popwin_arrow_ly");
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = popup.findViewById(id("pop_list"));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            TextView row = list.getAdapter().getView(i, null, list).findViewById(id("mk_popwin_account_tv"));
            shown.add(row.getText().toString());
        }
        assertEquals(List.of("player02", "player01"), shown);
        // Picking the second row fills in both the name and that account's saved password.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("player01", text(login, "mk_username_et"));
        assertEquals("secret1", text(login, "mk_password_et"));
        click(login, "mk_green_btn");
        await(() -> game.loggedIn != null);
        assertEquals("player01", game.loggedIn.getUsername());
    }

    @Test
    public void phoneNumberThenCodeAndPasswordRegisterThePhone() {
        initGame();
        MkSDK.getInstance().mkLogin();
        click(next(MKMainActivity.class), "mk_phone_login_btn");
        MKPhoneLoginActivity phone = next(MKPhoneLoginActivity.class);
        type(phone, "mk_phone_et", "1380013800");
        // Ten digits leave the button disabled.
        assertFalse(view(phone, "mk_green_btn").isEnabled());
        MKCodeLoginActivity code = codeScreen(phone);
        assertEquals("即将登陆到手机号：" + PHONE, text(code, "mk_phoneDesc_tv"));

        getCode(code);
        assertEquals("1", lastCodeType());
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
        assertFalse(view(code, "mk_getcode_tv").isEnabled());
        // The countdown text updates every second, so one second of looper time takes it from 60
        // to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后再获取", text(code, "mk_getcode_tv"));

        // server.lastCode gives the code the server sent to that number.
        type(code, "mk_code_et", server.lastCode(PHONE));
        type(code, "mk_password_et", "12345");
        // A 5-character password keeps the button disabled; 7 characters enable it.
        assertFalse(view(code, "mk_green_btn").isEnabled());
        type(code, "mk_password_et", "secret1");
        assertTrue(view(code, "mk_green_btn").isEnabled());
        click(code, "mk_green_btn");
        click(awaitNext(MKGuestRegisterTipActivity.class), "mk_guest_register_start_btn");
        assertEquals(PHONE, game.loggedIn.getUsername());
        // The phone registers as an account of userType 2 with the typed password.
        assertEquals(2, server.user(PHONE).userType);
        assertEquals("secret1", server.user(PHONE).password);
    }

    @Test
    public void forgottenPasswordIsResetByPhoneCodeAndTheNewOneLogsIn() {
        initGame();
        MkSDK.getInstance().mkLogin();
        click(next(MKMainActivity.class), "mk_phone_login_btn");
        MKCodeLoginActivity register = codeScreen(next(MKPhoneLoginActivity.class));
        getCode(register);
        type(register, "mk_code_et", server.lastCode(PHONE));
        type(register, "mk_password_et", "secret1");
        click(register, "mk_green_btn");
        click(awaitNext(MKGuestRegisterTipActivity.class), "mk_guest_register_start_btn");
        clearGame();
        switchAccount();

        MkSDK.getInstance().mkLogin();
        click(next(MKLoginActivity.class), "mk_forgetpassword_tv");
        MKPhoneLoginActivity phone = next(MKPhoneLoginActivity.class);
        // Forgot password opens the phone screen with CodeType 2.
        assertEquals(2, phone.getIntent().getIntExtra("CodeType", 0));
        MKCodeLoginActivity code = codeScreen(phone);
        assertEquals("即将找回用户：" + PHONE, text(code, "mk_phoneDesc_tv"));
        getCode(code);
        assertEquals("2", lastCodeType());
        type(code, "mk_code_et", server.lastCode(PHONE));
        // After a valid code the reset screen opens; the code was checked by exactly one
        // resetPasswordVerifyCode request.
        click(code, "mk_green_btn");
        MKResetPasswordActivity reset = awaitNext(MKResetPasswordActivity.class);
        assertEquals(1, server.requests("resetPasswordVerifyCode").size());
        // typed with a trailing space, which is trimmed as on the other screens
        type(reset, "mk_password_et", "newpass1 ");
        click(reset, "mk_green_btn");
        // The reset screen finishes itself once the reset succeeds.
        await(reset::isFinishing);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());

        MkSDK.getInstance().mkLogin();
        MKLoginActivity login = next(MKLoginActivity.class);
        // The login screen prefills the phone account, and the trimmed new password logs it in.
        assertEquals(PHONE, text(login, "mk_username_et"));
        type(login, "mk_password_et", "newpass1");
        click(login, "mk_green_btn");
        await(() -> game.loggedIn != null);
        assertEquals(PHONE, game.loggedIn.getUsername());
    }

    @Test
    public void realNameDialogRefusesBadInputAndAVerifiedNameLetsLoginGoOn() {
        initGame();
        quickRegister("player01", "secret1");
        // With loginAuthType 2, login shows the real-name dialog before the game receives its
        // login.
        server.loginAuthType = 2;
        MkSDK.getInstance().mkLogin();
        awaitDialogWith("real_name_dialog_certified_btn");
        TextView name = inDialog("real_name_dialog_name_et"), card = inDialog("real_name_dialog_card_et");
        View certify = inDialog("real_name_dialog_certified_btn");

        // An empty name is refused first, even with a valid card number.
        card.setText("11010519491231002X");
        assertEquals("真实姓名不能为空！", toastOf(certify));
        name.setText("张三");
        card.setText("110105194912310021"); // check character should be X
        assertEquals("请填写有效的身份证号码！", toastOf(certify));
        card.setText("110105199002301231"); // 30 February, right check character
        assertEquals("请填写有效的身份证号码！", toastOf(certify));
        // Input that is refused sends nothing to the server and keeps the game logged out.
        assertTrue(server.requests("verifyIdCard").isEmpty());
        assertNull(game.loggedIn);

        card.setText("11010519491231002X");
        certify.performClick();
        awaitDialogWith("tip_dialog_content_tv");
        assertEquals("实名认证成功", tipText());
        // The uppercase X typed in the dialog reaches the server as a lowercase x.
        assertEquals("11010519491231002x", server.requests("verifyIdCard").get(0).get("idNo"));
        // The game receives its login only after the success tip is confirmed.
        assertNull(game.loggedIn);
        inDialog("tip_dialog_content_confirm_btn").performClick();
        assertEquals("player01", game.loggedIn.getUsername());
    }

    @Test
    public void realNameCancelGoesOnUnlessRequiredThenShowsTheCancelTip() {
        initGame();
        quickRegister("player01", "secret1");
        server.loginAuthType = 2;
        MkSDK.getInstance().mkLogin();
        awaitDialogWith("real_name_dialog_cancel_btn");
        // With type 2, cancelling lets the login go on.
        inDialog("real_name_dialog_cancel_btn").performClick();
        assertEquals("player01", game.loggedIn.getUsername());

        clearGame();
        // With type 3, cancelling is refused: the server's cancel tip shows while the real-name
        // dialog stays open, and the game receives nothing.
        server.loginAuthType = 3;
        MkSDK.getInstance().mkLogin();
        Dialog realName = awaitDialogWith("real_name_dialog_cancel_btn");
        inDialog("real_name_dialog_cancel_btn").performClick();
        assertEquals(server.cancelTip, tipText());
        assertTrue(realName.isShowing());
        assertTrue(game.events.isEmpty());
    }

    @Test
    public void requiredPhoneHoldsThePlayerUntilBoundThenLoginGoesOn() {
        initGame();
        quickRegister("player01", "secret1");
        // With phoneRequired, login opens the phone screen with CodeType 4 before the game
        // receives its login.
        server.phoneRequired = true;
        MkSDK.getInstance().mkLogin();
        MKPhoneLoginActivity phone = awaitNext(MKPhoneLoginActivity.class);
        assertEquals(4, phone.getIntent().getIntExtra("CodeType", 0));
        // onKeyDown consumes back, and the title back button only shows a toast, so the player
        // cannot leave.
        assertTrue(phone.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals("请先进行手机号码绑定！", toastOf(view(phone, "mk_title_back_ly")));
        assertTrue(game.events.isEmpty());

        MKCodeLoginActivity code = codeScreen(phone);
        // The code screen consumes back in the same way.
        assertTrue(code.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        getCode(code);
        // A code request for binding is sent with code type 3.
        assertEquals("3", lastCodeType());
        type(code, "mk_code_et", server.lastCode(PHONE));
        click(code, "mk_green_btn");
        await(() -> game.loggedIn != null);
        assertEquals("player01", game.loggedIn.getUsername());
        // Binding sets the phone number on the existing account, and login goes on as player01.
        assertEquals(PHONE, server.user("player01").phoneNumber);
    }

    @Test
    public void blockedAccountSeesTheServerTipAndConfirmLogsOut() {
        initGame();
        quickRegister("player01", "secret1");
        // isLogin 2 with a tip makes the server refuse the login and show that message.
        server.isLogin = 2;
        server.tip = "该账号已被封停";
        MkSDK.getInstance().mkLogin();
        awaitDialogWith("tip_dialog_content_tv");
        assertEquals("该账号已被封停", tipText());
        assertNull(game.loggedIn);
        inDialog("tip_dialog_content_confirm_btn").performClick();
        // Confirming the tip logs the game out and clears the saved token.
        assertEquals(List.of("logout"), game.events);
        assertEquals("", MkSDK.getInstance().getCurrentUser().getToken());
    }

    @Test
    public void accountDatabaseSavesListsNewestFirstAndDeletes() throws Exception {
        initGame();
        MkSdkDBHelper db = MkSdkDBHelper.getInstance();
        db.insertOrUpdate(game, "alice01", "pw-alice", 1);
        // The 2 ms sleeps give each save a distinct time, which orders the list newest first.
        Thread.sleep(2);
        db.insertOrUpdate(game, "guest0001", "pw-guest", 3);
        assertEquals(List.of("guest0001 pw-guest 3", "alice01 pw-alice 1"), rows(db.getAllDBAccountInfos(game)));

        Thread.sleep(2);
        // Saving an existing account updates its password and moves it to the front.
        db.insertOrUpdate(game, "alice01", "pw-new", 1);
        assertEquals(List.of("alice01 pw-new 1", "guest0001 pw-guest 3"), rows(db.getAllDBAccountInfos(game)));

        // Deletion matches by account name.
        db.deleteAccountInfo(game, "guest0001");
        assertEquals(List.of("alice01 pw-new 1"), rows(db.getAllDBAccountInfos(game)));
    }

    private static List<String> rows(List<MkSdkLocalAccountInfo> infos) {
        // Each row becomes "account password type", so whole lists compare in one assertion.
        List<String> rows = new ArrayList<>();
        for (MkSdkLocalAccountInfo info : infos) {
            rows.add(info.getAccount() + " " + info.getPassword() + " " + info.getLoginType());
        }
        return rows;
    }
}
