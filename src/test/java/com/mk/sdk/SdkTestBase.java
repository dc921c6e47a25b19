/*
 * Base class for the SDK tests. Each test gets a fresh SdkServer, whose address reaches the SDK
 * through the mksdk.api.url system property. It also gets a GameActivity that registers the SDK's
 * callbacks and records them as strings. The SDK's static singletons are nulled by reflection
 * before and after every test so that no state carries over. The helpers wait on the main looper,
 * where http answers are delivered, consume started intents to build the next screen, and find
 * views by id name or by tag in activities and dialogs.
 */
package com.mk.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.ui.activity.users.MKGuestRegisterTipActivity;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.utils.HeatTrackingUtil;
import com.mk.sdk.utils.ui.MkActivityCollector;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the SDK the way a game does: a game activity calls mkInit against the server stand-in,
 * and the screens the SDK starts are built and driven as real activities.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * The same key is given to the SdkServer and passed to mkInit.
     */
    protected static final String API_KEY = "test-api-key";
    protected static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * The password every test account is registered and logged in with.
     */
    protected static final String PASSWORD = "secret1";

    protected SdkServer server;
    protected GameActivity game;

    /** The game's side: records what the SDK's callbacks hand it. */
    public static class GameActivity extends Activity {
        /**
         * Callback results in arrival order, such as "initSuccess", "loginSuccess" with the
         * username, "paySuccess" with the order id, or "logout". Tests search and filter this
         * list.
         */
        public final List<String> events = new ArrayList<>();
        public MKUser loggedIn;
        public MKOrderIdStatusModel paid;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Forwards results to the SDK. This is the path a result delivered by
            // answerPermission's receiveResult takes to reach it.
            MkSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }

        public void init(String apiKey) {
            // The login, logout and pay callbacks are set before mkInit so nothing the SDK reports
            // after init is missed.
            MkSDK.getInstance().setSdkLoginCallback(new MkSDK.IMKSDKLoginCallback() {
                public void loginSuccess(MKUser user) {
                    loggedIn = user;
                    events.add("loginSuccess " + user.getUsername());
                }

                public void loginFail(String msg) {
                    events.add("loginFail " + msg);
                }
            });
            MkSDK.getInstance().setSdkLogoutCallback(new MkSDK.IMKSDKLogoutCallback() {
                public void logout() {
                    events.add("logout");
                }
            });
            MkSDK.getInstance().setIMKSDKPayResultCallback(new MkSDK.IMKSDKPayResultCallback() {
                public void onPaySuccess(MKOrderIdStatusModel orderStatus) {
                    paid = orderStatus;
                    events.add("paySuccess " + orderStatus.getOrderId());
                }

                public void onPayFailed() {
                    events.add("payFailed");
                }
            });
            // The init callback records initSuccess or initFail; initGame waits for initSuccess.
            MkSDK.getInstance().mkInit(this, 1001, 1, apiKey, "reyun-key", "tkio-key", "test", new MkSDK.IMKSDKInitCallback() {
                public void initSuccess() {
                    events.add("initSuccess");
                }

                public void initFail(String msg) {
                    events.add("initFail " + msg);
                }
            });
        }
    }

    @Before
    public void startServer() throws Exception {
        // Clears any singletons already set in this JVM, then starts the server. The property is
        // set before the game activity exists, so the SDK reads the new address.
        resetSdk();
        server = new SdkServer(API_KEY);
        System.setProperty("mksdk.api.url", server.start());
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        // Singletons are cleared before the server stops. The property is cleared last so the next
        // test starts without this server's address.
        resetSdk();
        server.stop();
        System.clearProperty("mksdk.api.url");
    }

    /** The SDK keeps its state in singletons; a new game run starts without them. */
    protected static void resetSdk() throws Exception {
        // These three calls run while the singleton fields still hold the last run's objects,
        // removing the float window, closing tracking and finishing the SDK's activities.
        GameSDKFloatView.getInstance().destroyFloatView();
        HeatTrackingUtil.getInstance().close();
        MkActivityCollector.finishAll();
        // Each pair is a class name and a static field. A renamed class or field makes
        // Class.forName or getDeclaredField throw, which fails setup and teardown.
        String[][] singletons = {
                {"com.mk.sdk.MkSDK", "_sharedSDK"}, {"com.mk.sdk.MkSDK", "mActivity"},
                {"com.mk.sdk.utils.UsLocalSaveHelper", "_instance"}, {"com.mk.sdk.ui.views.GameSDKFloatView", "instance"},
                {"com.mk.sdk.ui.views.MKFloatView", "instance"}, {"com.mk.sdk.db.MkSdkDBHelper", "instance"},
                {"com.mk.sdk.utils.SdkPermissionHandler", "instance"}};
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // A null receiver works because every listed field is static.
            field.set(null, null);
        }
    }

    /** A game run with storage granted, initialised against the stand-in. */
    protected void initGame() {
        // Granted before init, so any permission check the SDK makes during init already sees both
        // permissions.
        shadowOf(game.getApplication()).grantPermissions(STORAGE, "android.permission.READ_EXTERNAL_STORAGE");
        game.init(API_KEY);
        await(() -> game.events.contains("initSuccess"));
    }

    /** Registers an account as a player does and enters the game from the tip screen. */
    protected void register(String name) {
        // The register answer arrives on the main looper, and the SDK then starts
        // MKGuestRegisterTipActivity, which the await below detects.
        MkSdkJob.getInstance().accountRegister(game, name, PASSWORD, null);
        await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        // next consumes the intent and builds the tip screen. The login callback must have set
        // loggedIn by the click, since the check that follows does not wait.
        click(next(MKGuestRegisterTipActivity.class), "mk_guest_register_start_btn");
        assertEquals(name, game.loggedIn.getUsername());
    }

    /** The float button's window, or null when none is added. */
    protected View floatButton() {
        // Scans every window added through the WindowManager; the float button's window is the one
        // containing a view tagged float_ib.
        for (View view : ((ShadowWindowManagerImpl) shadowOf(game.getWindowManager())).getViews()) {
            if (view.findViewWithTag("float_ib") != null) {
                return view;
            }
        }
        return null;
    }

    /** Runs the main looper (where the http answers arrive) until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        // Ten-second limit; after it, fail throws an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling delivers what background threads have posted to the main looper. The 5 ms
            // sleep gives those threads time to post before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the screen the SDK last started, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each started screen is built
        // only once. A different screen class fails the assertion.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the SDK's own intent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends View> T view(Activity activity, String name) {
        // If the name is not an id in the activity's package, getIdentifier returns 0 and no view
        // is found, which assertNotNull reports by name.
        T view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        assertNotNull(name, view);
        return view;
    }

    protected static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    protected static void click(Activity activity, String name) {
        view(activity, name).performClick();
    }

    /** The dialog on screen now. */
    protected static Dialog dialog() {
        // The latest dialog Robolectric recorded, whether or not it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** A view of the latest dialog, found by its tag (the tip dialog) or its id name. */
    protected static <T extends View> T inDialog(String name) {
        View root = dialog().getWindow().getDecorView();
        // Tag lookup comes first, for the tip dialog's views. The id name in the com.mk.sdk
        // package is tried second.
        T view = root.findViewWithTag(name);
        if (view == null) {
            view = root.findViewById(root.getResources().getIdentifier(name, "id", "com.mk.sdk"));
        }
        assertNotNull(name, view);
        return view;
    }

    /** Answers the SDK's pending permission request as the platform would. */
    protected void answerPermission(boolean grant) {
        idle();
        // The SDK's permission request appears as an activity the game started for a result.
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        assertNotNull("no permission request", request);
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (grant) {
            // Only a grant changes the platform's permission state; a refusal leaves it as it was.
            shadowOf(game.getApplication()).grantPermissions(names);
        }
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
        // Delivering the result calls the game's onActivityResult, which forwards it to the SDK.
        // The final idle runs anything posted in response.
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
    }
}
