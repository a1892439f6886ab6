/*
 * Exercises each pay channel from ChargeActivity's submit through the BackendStandIn server to the
 * OnPaymentListener, with PayTest's helpers opening screens and recording events. Outcomes are
 * steered by static switches: PayTask.setPaid and PayPlugin.setPaid for the payment SDKs, the
 * server's orders and flags for order queries, and broadcasts for the wxpay plug-in. Every screen
 * opened through track is destroyed by PayTest.closeAll, and tearDown clears the static paid flags
 * and PaymentState.paySuccess, so one test's state cannot leak into the next.
 */
package com.pelvavik.sdk.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelvavik.sdk.Backend;
import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.ui.PayTest.Recorder;
import com.pelvavik.sdk.ui2.PaymentState;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.MResource;
import com.pelvavik.sdk.util.PayUtils;
import com.switfpass.pay.activity.PayPlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import stubs.server.BackendStandIn;

import static com.pelvavik.sdk.ui.PayTest.nextStarted;
import static com.pelvavik.sdk.ui.PayTest.track;
import static com.pelvavik.sdk.ui.PayTest.openCharge;
import static com.pelvavik.sdk.ui.PayTest.text;
import static com.pelvavik.sdk.ui.PayTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the pay channels, from the charge screen's submit to the payment listener. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelTest {

    @After
    public void tearDown() {
        PayTask.setPaid(false);
        PayPlugin.setPaid(false);
        PaymentState.paySuccess = false;
        PayTest.closeAll();
    }

    /**
     * Selects the channel's row, whose id is rl_ plus the channel name, then presses the pay
     * button; the row click must come first, or the screen only toasts a request to choose.
     */
    static ChargeActivity submit(Recorder listener, String channel) throws Exception {
        ChargeActivity charge = openCharge(listener);
        view(charge, "rl_" + channel).performClick();
        view(charge, "btn_goto_pay").performClick();
        return charge;
    }

    /**
     * Waits for at least count events, so earlier events stay in the list and indexes keep
     * counting across rounds of one test.
     */
    static void waitForEvents(Recorder listener, int count) throws InterruptedException {
        Backend.waitFor(() -> listener.events.size() >= count);
    }

    @Test
    public void alipayReportsUnpaidThenPaid() throws Exception {
        BackendStandIn server = Backend.start();
        Recorder listener = new Recorder();
        // With PayTask unpaid, the result reaches the listener as error 6001 carrying the 6.0
        // amount, and both the Alipay and the charge screens finish.
        ChargeActivity charge = submit(listener, "alipay");
        AlipayActivity alipay = track(Robolectric.buildActivity(AlipayActivity.class, nextStarted("AlipayActivity"))).setup().get();
        waitForEvents(listener, 1);
        assertEquals("error 6001 支付未成功 6.0", listener.events.get(0));
        assertTrue(alipay.isFinishing() && charge.isFinishing());
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/alipay/alipay.php") && r.contains("\"b\":6")));

        // The second round opens a new charge screen, and its event lands at index 1.
        PayTask.setPaid(true);
        submit(listener, "alipay");
        track(Robolectric.buildActivity(AlipayActivity.class, nextStarted("AlipayActivity"))).setup();
        waitForEvents(listener, 2);
        assertEquals("ok 6.0 支付成功", listener.events.get(1));
    }

    @Test
    public void alipayWapReportsWhatThePluginAnswers() throws Exception {
        BackendStandIn server = Backend.start();
        Recorder listener = new Recorder();
        ChargeActivity charge = submit(listener, "alipaywap");
        waitForEvents(listener, 1);
        // With PayPlugin unpaid, the plug-in's answer arrives as error 9999.
        assertEquals("error 9999 支付未成功 6.0", listener.events.get(0));
        assertTrue(charge.isFinishing());
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/swiftpay/swiftpay.php")));
        // no data at all
        charge.onActivityResult(PayPlugin.REQUEST_CODE, 0, null);
        // A result that comes back with no data yields code 8888 and the message that success
        // cannot be determined.
        assertEquals("error 8888 无法判别充值是否成功！具体请查看后台数据 6.0", listener.events.get(1));

        // Once the plug-in reports paid, the listener gets the success and PaymentState.paySuccess
        // is set.
        PayPlugin.setPaid(true);
        submit(listener, "alipaywap");
        waitForEvents(listener, 3);
        assertEquals("ok 6.0 支付成功", listener.events.get(2));
        assertTrue(PaymentState.paySuccess);
        // a new charge screen starts unpaid: closing it reports the cancel
        view(openCharge(listener), "iv_close").performClick();
        assertEquals("error -1 用户取消充值！ 6.0", listener.events.get(3));
    }

    @Test
    public void platformCoinsShowTheBalanceAndPayOnlyWhatItCovers() throws Exception {
        BackendStandIn server = Backend.start();
        // The server holds 5.0 for payer, the user host() logs in, which is less than the 6.0
        // charge.
        server.balances.put("payer", 5.0);
        Recorder listener = new Recorder();
        submit(listener, "ptb");
        // the login report loads the balance the page shows
        Robolectric.buildService(YTAppService.class, new Intent(RuntimeEnvironment.getApplication(), YTAppService.class)
                .putExtra("login_success", "login_success")).create().startCommand(0, 1);
        // The service fills the static YTAppService.balance in the background, so this wait must
        // finish before PtbActivity reads it.
        Backend.waitFor(() -> YTAppService.balance == 5.0);
        PtbActivity ptb = track(Robolectric.buildActivity(PtbActivity.class, nextStarted("PtbActivity"))).setup().get();
        assertEquals("平台币余额：5.0", text(ptb, "tv_ptb_balance"));
        assertEquals("支付金额：6.0元", text(ptb, "tv_ptb_money"));
        view(ptb, "btn_goto_pay").performClick();
        waitForEvents(listener, 1);
        // An insufficient balance ends with code 0, and the same message is toasted.
        assertEquals("error 0 平台币余额不足 6.0", listener.events.get(0));
        assertEquals("平台币余额不足", ShadowToast.getTextOfLatestToast());

        server.balances.put("payer", 10.0);
        submit(listener, "ptb");
        PtbActivity second = track(Robolectric.buildActivity(PtbActivity.class, nextStarted("PtbActivity"))).setup().get();
        view(second, "btn_goto_pay").performClick();
        waitForEvents(listener, 2);
        assertEquals("ok 6.0 平台币支付成功", listener.events.get(1));
        // With 10.0 the payment goes through and the server deducts 6.0, leaving 4.0.
        assertEquals(4.0, server.balances.get("payer"), 0.001);
    }

    /**
     * Returns the permissions as a string such as rw-r--r--; the IOException becomes an
     * AssertionError so the method can run inside a waitFor lambda.
     */
    static String mode(File file) {
        try {
            return PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sends the broadcast the wxpay flow listens for, with the result code under the key code; the
     * tests use 0, -2 and 1.
     */
    static void sendWxResult(int code) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("moge.wx.BroadcastRecevier").putExtra("code", code));
    }

    @Test
    public void wxPayOffersThePluginThenPaysThroughItAndItsBroadcast() throws Exception {
        BackendStandIn server = Backend.start();
        Recorder listener = new Recorder();
        ChargeActivity charge = submit(listener, "wxpay");
        // without the plug-in app: the install tip, with the plug-in copied from the assets
        assertTrue(charge.installPopup.popup.isShowing());
        // The plug-in apk is copied to .walletkit on external storage.
        File apk = new File(android.os.Environment.getExternalStorageDirectory(), ".walletkit/WalletKit.apk");
        assertTrue(apk.length() > 0);
        // Narrowing the mode first lets the wait below detect the install click changing it.
        Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));
        // The install button dismisses the tip and starts an install intent for that file.
        charge.installPopup.anchorView.findViewById(MResource.getIdByName(charge, "id", "btn_install_installtip")).performClick();
        assertFalse(charge.installPopup.popup.isShowing());
        // An empty name accepts any started intent; this one is checked by type and path instead
        // of by class.
        Intent install = nextStarted("");
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        Backend.waitFor(() -> !mode(apk).equals("rw-------"));
        assertEquals("rw-r--r--", mode(apk)); // the installer may read it, no other app may write it
        // Clearing timestamp lets the next submit pass the click-rate check that PayTest shows
        // toasting on quick repeats.
        charge.timestamp = 0;
        view(charge, "btn_goto_pay").performClick();
        // Without the plug-in the tip shows again, and cancel only closes it.
        charge.installPopup.anchorView.findViewById(MResource.getIdByName(charge, "id", "btn_cancle_installtip")).performClick();
        assertFalse(charge.installPopup.popup.isShowing());

        // with it installed: order, the pay app, its broadcast, the order query
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = PayUtils.packageName;
        // Registering a package under PayUtils.packageName makes the plug-in count as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
        charge.timestamp = 0;
        view(charge, "btn_goto_pay").performClick();
        Intent pay = nextStarted("com.talrator.pay.PayActivity");
        // The pay activity receives the prepay id the server made for the order just created.
        assertEquals("prepay-" + server.lastOrderId(), pay.getStringExtra("prepayId"));
        // Code 0 alone is not a success: the order is still unpaid on the server, so the listener
        // gets an error.
        sendWxResult(0);
        waitForEvents(listener, 1);
        assertEquals("error -1 微信充值异常！ 6.0", listener.events.get(0));
        // Destroying the screens takes their receivers with them, so the next broadcast reaches
        // only the new charge screen.
        PayTest.closeAll();

        submit(listener, "wxpay");
        nextStarted("com.talrator.pay.PayActivity");
        // The order is marked paid before the broadcast, so code 0 now ends in a success.
        server.markPaid(server.lastOrderId());
        sendWxResult(0);
        waitForEvents(listener, 2);
        assertEquals("ok 6.0 微信充值成功！", listener.events.get(1));
        PayTest.closeAll();

        submit(listener, "wxpay");
        nextStarted("com.talrator.pay.PayActivity");
        // On the same screen, -2 maps to the cancel message and 1 to the failure message, one
        // event each.
        sendWxResult(-2);
        waitForEvents(listener, 3);
        assertEquals("error -1 用户取消充值！ 6.0", listener.events.get(2));
        sendWxResult(1);
        waitForEvents(listener, 4);
        assertEquals("error -1 用户充值失败！ 6.0", listener.events.get(3));
        PayTest.closeAll();

        // the order query gets no answer: a failure, not a success
        server.orderQueryFails = true;
        submit(listener, "wxpay");
        nextStarted("com.talrator.pay.PayActivity");
        sendWxResult(0);
        waitForEvents(listener, 5);
        assertEquals("error -1 微信充值异常！ 6.0", listener.events.get(4));
    }

    /**
     * Opens the card order page directly with its ORDER_ID and CHARGE_MONEY extras, tracked so
     * closeAll destroys it.
     */
    static MoblieCardNextDealActivity cardPage(String orderId, int money) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoblieCardNextDealActivity.class)
                .putExtra("ORDER_ID", orderId).putExtra("CHARGE_MONEY", money);
        return track(Robolectric.buildActivity(MoblieCardNextDealActivity.class, intent)).setup().get();
    }

    @Test
    public void cardOrderPollingActsOnEachAnswer() throws Exception {
        BackendStandIn server = Backend.start();
        // The kefu values a and b become the service QQ and phone, which opening the charge screen
        // loads.
        server.kefu = new JSONObject().put("a", "800123").put("b", "400-100-2000");
        Recorder listener = new Recorder();
        ChargeActivity charge = openCharge(listener);
        Backend.waitFor(() -> "800123".equals(YTAppService.kefuQq));
        server.orders.put("CARD1", false);
        MoblieCardNextDealActivity page = cardPage("CARD1", 30);
        // At least two queries for CARD1 show that the page polls repeatedly while the order is
        // unpaid and reports nothing meanwhile.
        Backend.waitFor(() -> server.requests.stream().filter(r -> r.contains("CARD1")).count() >= 2);
        assertTrue(listener.events.isEmpty());
        server.markPaid("CARD1");
        waitForEvents(listener, 1);
        assertEquals("ok 30.0 充值成功，正在处理发放金币（1~10分钟）", listener.events.get(0));
        // The success sets PaymentState.paySuccess, which is why closing the charge screen next
        // sends no cancel.
        assertTrue(page.isFinishing() && PaymentState.paySuccess);
        // paid: closing the charge screen reports no cancel
        view(charge, "iv_close").performClick();
        assertEquals(1, listener.events.size());

        // a page the user leaves while the order is processing asks no more
        server.orders.put("CARD3", false);
        cardPage("CARD3", 30);
        Backend.waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("CARD3")));
        PayTest.closeAll();
        // The count is taken after the page is destroyed and compared again 2.5 s later; any extra
        // query would mean polling outlived the page.
        long asked = server.requests.stream().filter(r -> r.contains("CARD3")).count();
        long end = System.currentTimeMillis() + 2500;
        Backend.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(asked, server.requests.stream().filter(r -> r.contains("CARD3")).count());

        // CARD2 is not in server.orders, so the query reports a missing order: error -2, a failure
        // tip, and a dialog that names the service QQ.
        MoblieCardNextDealActivity unknown = cardPage("CARD2", 30);
        waitForEvents(listener, 2);
        assertEquals("error -2 订单不存在 30.0", listener.events.get(1));
        assertEquals("订单处理失败！", text(unknown, "tv_order_tip"));
        Dialog fail = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) view(fail, "tv_tip_title")).getText().toString().contains("800123"));
        view(fail, "btn_sure").performClick();
        assertFalse(fail.isShowing());

        // With queries unanswered, the page toasts and finishes; the back key then reports error 2
        // with 0.0 rather than the charge amount.
        server.orderQueryFails = true;
        MoblieCardNextDealActivity silent = cardPage("CARD1", 30);
        Backend.waitFor(() -> "服务端异常！请联系客服".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(silent.isFinishing());
        silent.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("error 2 支付未成功 0.0", listener.events.get(2));
    }

    @Test
    public void bankPayPageLoadsItsUrlAndBackEndsThePayment() throws Exception {
        Backend.start();
        Recorder listener = new Recorder();
        // No charge screen is opened here, so the listener is set directly on the static
        // ChargeActivity.paymentListener.
        ChargeActivity.paymentListener = listener;
        String url = "http://bank.example/pay?order=B1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnkeypayChargeNextActivity.class)
                .putExtra("ORDER_ID", "B1").putExtra("bank_pay_url", url);
        OnkeypayChargeNextActivity page = track(Robolectric.buildActivity(OnkeypayChargeNextActivity.class, intent)).setup().get();
        WebView web = (WebView) view(page, "wv_content");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The WebViewClient callbacks are invoked by hand: page start shows the loading dialog and
        // page finish hides it.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertTrue(DialogHelper.isLoadingShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(DialogHelper.isLoadingShowing());
        view(page, "tv_back").performClick();
        // Back ends the flow with code 2 and amount 0.0 and finishes the page.
        assertEquals("[error 2 支付结束 0.0]", listener.events.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void requestPayAndRequestChannelPayOrderAndPay() throws Exception {
        BackendStandIn server = Backend.start();
        // A discount of 0.5 makes the 6-yuan charge pay 3.0.
        server.discount = 0.5;
        Recorder listener = new Recorder();
        ChargeActivity charge = openCharge(listener);
        PayTask.setPaid(true);
        // requestPay pays without a channel click, and the success amount shows the discount
        // applied.
        ChargeActivity.requestPay(charge, charge.money);
        waitForEvents(listener, 1);
        assertEquals("ok 3.0 支付成功", listener.events.get(0));
        assertTrue(charge.isFinishing());

        PayTest.closeAll();
        charge = openCharge(listener);
        // requestChannelPay with wxpay reaches the pay activity directly, carrying the prepay id
        // of the order it just created.
        ChargeActivity.requestChannelPay(charge, "wxpay", charge.money);
        Intent pay = nextStarted("com.talrator.pay.PayActivity");
        assertEquals("prepay-" + server.lastOrderId(), pay.getStringExtra("prepayId"));
    }
}
