/*
 * Tests MkSDK.mkPay end to end against the SdkServer started by SdkTestBase. Each payment test
 * checks three things: what the server recorded, the page the SDK opens, and the order records
 * MKPayManager keeps. Apart from the adapter test, every test first runs initGame, and most then
 * register, so a logged-in user exists before paying. The helpers wait for the web screen the SDK
 * starts, consume its intent with next, and read the URL its WebView loaded. Stored records are
 * picked by fee because the SDK, not the test, assigns order ids. The last test builds
 * MKPayAdapter rows directly, without initialising the SDK.
 */
package com.mk.sdk;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKPayManager;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.MKPayType;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.ui.activity.other.MKWebActivity;
import com.mk.sdk.ui.views.MKPayAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import standin.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying, the real-name rule before paying, polling stored orders, the pay type list. */
public class PayTest extends SdkTestBase {

    /**
     * Builds the game-side order. The product name is "钻石" followed by the fee, so fee 600 gives
     * "钻石600", which the tests expect back from the server and from storage. In the poll test a
     * fee of 1250 is logged as an amount of 12.5.
     */
    private static MKOrder order(String cpOrderId, int fee) {
        MKOrder order = new MKOrder();
        order.setOrderId(cpOrderId);
        order.setProductName("钻石" + fee);
        order.setTotalFee(fee);
        return order;
    }

    /** Waits for the pay page the SDK opens and returns the address it loads. */
    private static String payPage() {
        // Peeking does not consume the started intent, so next still finds it. next then asserts
        // it is MKWebActivity and builds that screen.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        WebView webView = view(next(MKWebActivity.class), "mk_web_view");
        // This is the last URL handed to loadUrl, which tests compare with pageOf.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static String pageOf(String orderId) {
        // The expected page is the API address from the system property, with its /api.php suffix
        // replaced by /pay and the order id. If the address lacks /api.php, replace leaves it
        // unchanged and the comparison fails.
        return System.getProperty("mksdk.api.url").replace("/api.php", "/pay?orderId=" + orderId);
    }

    private static List<MKOrderIdStatusModel> stored() {
        // The records MKPayManager keeps for orders it polls. Each has an order id, fee, product
        // name, a count and a time in seconds.
        return MKPayManager.getOrderStatusArray();
    }

    private static MKOrderIdStatusModel withFee(List<MKOrderIdStatusModel> records, int fee) {
        // get throws NoSuchElementException when no record has this fee, so a missing order fails
        // the test at this point.
        return records.stream().filter(r -> r.getTotalFee() == fee).findFirst().get();
    }

    /** The real-name dialog now on screen. */
    private static Dialog realNameDialog() {
        // dialog() asserts that some dialog exists. Finding the name field through inDialog then
        // asserts that the latest dialog is the real-name one and not another.
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        inDialog("real_name_dialog_name_et");
        return dialog;
    }

    @Test
    public void payCreatesOrderAndOpensItsPage() {
        initGame();
        register("erin");
        MkSDK.getInstance().mkPay(order("cp-1", 600));
        String page = payPage();

        // This order's stored id is the server's order id, which links the stored record to the
        // server's order.
        MKOrderIdStatusModel record = stored().get(0);
        SdkServer.Order order = server.order(record.getOrderId());
        assertEquals("cp-1", order.cpOrderId);
        assertEquals("钻石600", order.productName);
        assertEquals(600, order.totalFee);
        assertEquals(pageOf(order.orderId), page);
        assertEquals(1, record.getCount());
    }

    @Test
    public void withoutRealNameOrderAuthTypes2And3AskFirst() {
        // With orderAuthType 2, a user without a real name sees the dialog, and cancelling still
        // goes on to the pay page.
        server.orderAuthType = 2;
        initGame();
        register("fay");
        MkSDK.getInstance().mkPay(order("cp-1", 100));
        Dialog dialog = realNameDialog();
        inDialog("real_name_dialog_cancel_btn").performClick();
        assertFalse(dialog.isShowing());
        payPage();

        // under 3 cancelling does not pay
        server.orderAuthType = 3;
        // Cleared so the await below sees this new login and not the one left by register.
        game.loggedIn = null;
        MkSdkJob.getInstance().accountLogin(game, "fay", PASSWORD, null);
        await(() -> game.loggedIn != null);
        MkSDK.getInstance().mkPay(order("cp-2", 100));
        realNameDialog();
        inDialog("real_name_dialog_cancel_btn").performClick();
        // Under type 3, cancelling only shows the toast. The createOrder count stays at 1, from
        // cp-1.
        assertEquals("抱歉！请先实名认证后再进行支付！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.requests("createOrder").size());

        // verifying pays, and a real-named user pays without the dialog
        MkSDK.getInstance().mkPay(order("cp-3", 100));
        dialog = realNameDialog();
        ((TextView) inDialog("real_name_dialog_name_et")).setText("张三");
        ((TextView) inDialog("real_name_dialog_card_et")).setText("11010519491231002X");
        // Submitting the name and ID number marks the user real-named on the server and then
        // continues to cp-3's pay page.
        inDialog("real_name_dialog_certified_btn").performClick();
        payPage();
        assertFalse(dialog.isShowing());
        assertTrue(server.user("fay").realNamed);
        MkSDK.getInstance().mkPay(order("cp-4", 100));
        payPage();
        // The latest dialog is still the verification one, so cp-4 opened no new dialog.
        // createOrder ran for cp-1, cp-3 and cp-4, which gives 3.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(3, server.requests("createOrder").size());
    }

    @Test
    public void loggedOutPayOnlyToastsAndRefusedOrderShowsServersMessage() {
        initGame();
        MkSDK.getInstance().mkPay(order("cp-1", 100));
        // With no user logged in, idle runs the posted toast, and no createOrder request reaches
        // the server.
        idle();
        assertEquals("用户未登陆", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("createOrder").isEmpty());

        register("ivy");
        // The server refuses a zero fee. The SDK shows the server's message in its tip dialog
        // instead of opening a page or storing a record.
        MkSDK.getInstance().mkPay(order("cp-2", 0));
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("订单金额错误", ((TextView) inDialog("tip_dialog_content_tv")).getText().toString());
        // getNextStartedActivity also consumes the intent; null here means no pay page was
        // started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void pollReschedulesPendingReportsPaidOnceAndDropsFailed() {
        initGame();
        register("gus");
        // Each pay page is consumed before the next order is made, so payPage always reads the
        // page of the order just created.
        for (int fee : new int[] {100, 1250, 300}) {
            MkSDK.getInstance().mkPay(order("cp-" + fee, fee));
            payPage();
        }
        List<MKOrderIdStatusModel> before = stored();
        MKOrderIdStatusModel pending = withFee(before, 100);
        String paid = withFee(before, 1250).getOrderId();
        // Server status 2 makes the poll report the order as paid, and status 3 makes it drop the
        // record. The fee-100 order keeps its first status and stays pending.
        server.order(paid).status = 2;
        server.order(withFee(before, 300).getOrderId()).status = 3;
        // Each record's time is in seconds. Waiting until the wall clock passes the latest of the
        // three makes all of them due together.
        long due = before.stream().mapToLong(MKOrderIdStatusModel::getTime).max().getAsLong();
        await(() -> System.currentTimeMillis() / 1000 > due);

        // Advancing the main looper's clock by ten seconds fires the SDK's scheduled poll without
        // a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> game.paid != null);
        // Only one pay event arrives, the success for the fee-1250 order. Neither the failed nor
        // the pending order adds one.
        assertEquals(List.of("paySuccess " + paid), game.events.stream().filter(e -> e.startsWith("pay")).collect(Collectors.toList()));
        // both analytics get the amount in yuan with its fen
        for (String tag : new String[] {"TrackingIO", "ReYunGame"}) {
            // A fee of 1250 in fen becomes 12.5 CNY. Each of the two analytics tags must log
            // exactly that one payment line.
            assertEquals(List.of("payment orderId=" + paid + " amount=12.5 CNY"),
                    ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.startsWith("payment")).collect(Collectors.toList()));
        }
        // Only the pending record remains. Its count goes from 1 to 2, and its time moves 20
        // seconds later, so t becomes t + 20.
        List<MKOrderIdStatusModel> after = stored();
        assertEquals(1, after.size());
        assertEquals(pending.getOrderId(), after.get(0).getOrderId());
        assertEquals(2, after.get(0).getCount());
        assertEquals(pending.getTime() + 20, after.get(0).getTime());
    }

    @Test
    public void storedOrdersAreReadBackAfterRestart() throws Exception {
        initGame();
        register("hal");
        MkSDK.getInstance().mkPay(order("cp-1", 600));
        payPage();
        MKOrderIdStatusModel saved = stored().get(0);

        // Clears the SDK singletons and builds a fresh game activity, as a new run would. The
        // records must then come back from what the SDK saved, not from its cleared objects.
        resetSdk();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        initGame();
        List<MKOrderIdStatusModel> read = stored();
        assertEquals(1, read.size());
        assertEquals(saved.getOrderId(), read.get(0).getOrderId());
        assertEquals("钻石600", read.get(0).getProductName());
        assertEquals(600, read.get(0).getTotalFee());
        assertEquals(1, read.get(0).getCount());
        // The time is restored as saved; it is not reset to a new due time.
        assertEquals(saved.getTime(), read.get(0).getTime());
    }

    @Test
    public void payAdapterRowsShowNameImageAndSelectedMarkAtFullHeight() {
        // These are real drawable ids, so each row's image can be matched by the resource it was
        // created from.
        int icon = game.getResources().getIdentifier("mk_paytype_icon", "drawable", game.getPackageName());
        int logo = game.getResources().getIdentifier("mk_floatlogo_icon", "drawable", game.getPackageName());
        MKPayType alipay = new MKPayType(), wechat = new MKPayType();
        alipay.setPayName("支付宝");
        alipay.setPayImage(icon);
        wechat.setPayName("微信");
        wechat.setPayImage(logo);
        // Only the second item is selected, so its row shows the mark and the first row's does
        // not.
        wechat.setSelect(true);
        MKPayAdapter adapter = new MKPayAdapter(game, List.of(alipay, wechat));
        ListView list = new ListView(game);

        // With no convertView, the adapter builds a new row for position 1.
        View row = adapter.getView(1, null, list);
        assertRow(row, "微信", logo, View.VISIBLE);
        // a recycled row shows the new item, without the old item's mark
        assertSame(row, adapter.getView(0, row, list));
        assertRow(row, "支付宝", icon, View.GONE);

        // rows laid out in a list keep their 56dp height
        list.setAdapter(adapter);
        // Exact 480 by 800 px specs force a real measure and layout so the rows get heights. 56dp
        // is 56 px at density 1.0 and 112 px at density 2.0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertTrue(list.getChildAt(0).getHeight() >= 56 * game.getResources().getDisplayMetrics().density);
    }

    /**
     * mark is the expected visibility of the selected check box: VISIBLE for the selected item and
     * GONE otherwise.
     */
    private static void assertRow(View row, String name, int image, int mark) {
        assertEquals(name, ((TextView) find(row, "mk_paytype_list_item_text")).getText().toString());
        assertEquals(image, shadowOf(((ImageView) find(row, "mk_paytype_list_item_imageview")).getDrawable()).getCreatedFromResId());
        assertEquals(mark, find(row, "mk_selected_chb").getVisibility());
    }

    private static View find(View row, String id) {
        // Ids are looked up in the com.mk.sdk package rather than the activity's own package.
        return row.findViewById(row.getResources().getIdentifier(id, "id", "com.mk.sdk"));
    }
}
