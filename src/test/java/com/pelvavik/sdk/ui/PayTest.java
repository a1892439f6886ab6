/*
 * Holds the helpers shared by the pay tests and covers the steps before a channel is chosen:
 * showPay's local checks, the server's pop-up and refusals, the real-name dialog, the loading
 * dialog, and the charge screen with its menu. host() sets a logged-in user directly in
 * YTAppService's static fields, and openCharge builds on it. track records each ActivityController
 * so that closeAll can destroy them. Because the login, the support contacts and paySuccess are
 * static, tearDown resets them after each test.
 */
package com.pelvavik.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.sdk.Backend;
import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.YTSDKActivity;
import com.pelvavik.sdk.YTSDKManager;
import com.pelvavik.sdk.domain.OnPaymentListener;
import com.pelvavik.sdk.domain.OrderInfo;
import com.pelvavik.sdk.domain.PaymentCallbackInfo;
import com.pelvavik.sdk.domain.PaymentErrorMsg;
import com.pelvavik.sdk.domain.RequestInfo;
import com.pelvavik.sdk.ui2.PaymentState;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.MResource;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: showPay's checks, the pay pop-up, pay types, the charge screen and its menu. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** What reaches the payment listener: "ok money msg" or "error code msg money". */
    static final class Recorder implements OnPaymentListener {
        /**
         * Events in arrival order; tests index into the list by the count they waited for.
         */
        final List<String> events = new ArrayList<>();

        public void paymentSuccess(PaymentCallbackInfo info) {
            events.add("ok " + info.money + " " + info.msg);
        }

        public void paymentError(PaymentErrorMsg msg) {
            events.add("error " + msg.code + " " + msg.msg + " " + msg.money);
        }
    }

    /**
     * Searches the window's decor view, resolving the id by name through MResource.
     */
    static View view(Activity a, String id) {
        return a.getWindow().getDecorView().findViewById(MResource.getIdByName(a, "id", id));
    }

    /**
     * The dialog variant resolves the id through the dialog's own context.
     */
    static View view(Dialog d, String id) {
        return d.findViewById(MResource.getIdByName(d.getContext(), "id", id));
    }

    /** The game's activity with the SDK started and a logged-in user (login is another job). */
    static YTSDKActivity host() {
        // Login is simulated by the static fields alone: loggedIn, and a userInfo whose username
        // payer is what the server's balances and the order rows use.
        YTSDKActivity host = Robolectric.buildActivity(YTSDKActivity.class).setup().get();
        YTAppService.loggedIn = true;
        YTAppService.userInfo = new RequestInfo();
        YTAppService.userInfo.username = "payer";
        YTAppService.userInfo.platform = "Android";
        return host;
    }

    static Intent nextStarted(String className) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Each poll pops one started intent and drops it if it does not match, so an intent
        // started before the one sought is lost. An empty name accepts the first intent, even one
        // without a component, and endsWith lets a simple class name match the full name.
        Backend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && (className.isEmpty() || next[0].getComponent() != null
                && next[0].getComponent().getClassName().endsWith(className)));
        return next[0];
    }

    /**
     * Static across tests and emptied by closeAll after each test.
     */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        // Returns the controller unchanged so that setup calls can chain.
        opened.add(controller);
        return controller;
    }

    /** Destroys the screens a test opened (their receivers go with them). */
    static void closeAll() {
        for (ActivityController<?> controller : opened) controller.destroy();
        opened.clear();
    }

    /** Pays 6 yuan through showPay and opens the charge screen it starts, discount loaded. */
    static ChargeActivity openCharge(OnPaymentListener listener) throws Exception {
        YTSDKActivity host = host();
        YTSDKManager.getInstance(host).showPay(host, "r1", "role", "9", "6", "s1", "金币", "60金币", "",
                "attach", listener);
        ChargeActivity charge = track(Robolectric.buildActivity(ChargeActivity.class, nextStarted("ChargeActivity"))).setup().get();
        // Waiting for the loading dialog to close makes sure the pay types and discount have
        // loaded before the caller inspects the screen.
        Backend.waitFor(() -> !DialogHelper.isLoadingShowing());
        return charge;
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there rather than in a superclass; setAccessible opens private fields.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @After
    public void tearDown() {
        closeAll();
        PaymentState.paySuccess = false;
        YTAppService.kefuQq = null;
        YTAppService.kefuTel = null;
    }

    static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    @Test
    public void demoChargeButtonOpensTheChargeScreenItsSubmitAndClose() throws Exception {
        BackendStandIn server = Backend.start();
        // ptb at 0 hides the platform-coin row, while the other types show theirs.
        server.payTypes = new JSONObject("{\"zfb\":1,\"ptb\":0,\"wxpay\":1,\"swiftpay\":1}");
        // 0.8 of 6 yuan is 4.8, the amount each channel is given.
        server.discount = 0.8;
        YTSDKActivity demo = host();
        ((EditText) view(demo, "et_money")).setText("6");
        view(demo, "btn_charger").performClick();
        Intent intent = nextStarted("ChargeActivity");
        ChargeActivity charge = track(Robolectric.buildActivity(ChargeActivity.class, intent)).setup().get();
        Backend.waitFor(() -> !DialogHelper.isLoadingShowing());
        assertEquals("6元", text(charge, "tv_money"));
        // The product name is not set by this test, so it comes from the demo activity.
        assertEquals("魔神", text(charge, "tv_productname"));
        assertEquals(View.GONE, view(charge, "rl_ptb").getVisibility());
        assertEquals(View.VISIBLE, view(charge, "rl_alipaywap").getVisibility());
        // the discount: each channel's amount, and the notice shown
        assertEquals(4.8, PayType.ALIPAY.amount, 0.001);
        assertEquals(View.VISIBLE, view(charge, "tv_notice").getVisibility());

        view(charge, "btn_goto_pay").performClick();
        // Submitting before choosing a channel only toasts.
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());
        view(charge, "rl_alipay").performClick();
        assertEquals("alipay", charge.chargeView.channel);
        view(charge, "btn_goto_pay").performClick();
        // The Alipay screen receives the discounted 4.8, not 6.
        assertEquals(4.8, nextStarted("AlipayActivity").getDoubleExtra("money", 0), 0.001);
        view(charge, "btn_goto_pay").performClick();
        // An immediate second submit is refused by the click-rate check.
        assertEquals("您点击频率太快，请休息1秒钟", ShadowToast.getTextOfLatestToast());
        view(charge, "iv_close").performClick();
        assertTrue(charge.isFinishing());
        // Closing without paying reports a cancel with code -1, which the demo's listener logs
        // under game_sdk.
        assertTrue(ShadowLog.getLogsForTag("game_sdk").stream()
                .anyMatch(l -> l.msg.equals("sdkdemo++++支付失败 code=-1 msg=用户取消充值！ money=6.0")));
    }

    @Test
    public void showPayChecksStopBeforeAnyRequest() throws Exception {
        BackendStandIn server = Backend.start();
        YTSDKActivity host = host();
        YTSDKManager sdk = YTSDKManager.getInstance(host);
        Recorder listener = new Recorder();
        // Each refused check shows its toast and stops; no pop-up query, loading dialog or
        // listener event follows.
        YTAppService.loggedIn = false;
        sdk.showPay(host, "r1", "role", "9", "6", "s1", "金币", "60金币", "attach", listener);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        YTAppService.loggedIn = true;
        // Empty, fractional and null amounts are refused alike by both showPay overloads, so only
        // whole amounts pass.
        for (String amount : new String[] {"", "1.5", null}) {
            // Resetting the toasts before each call makes the assertion see this call's toast and
            // not the previous one.
            ShadowToast.reset();
            sdk.showPay(host, "r1", "role", "9", amount, "s1", "金币", "60金币", "attach", listener);
            assertEquals("请输入金额,金额为数字", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            sdk.showPay(host, "r1", "role", "9", amount, "s1", "金币", "60金币", "", "attach", listener);
            assertEquals("请输入金额,金额为数字", ShadowToast.getTextOfLatestToast());
        }
        // A null active network means no connection.
        shadowOf((ConnectivityManager) host.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        sdk.showPay(host, "r1", "role", "9", "6", "s1", "金币", "60金币", "", "attach", listener);
        assertEquals("网络连接错误，请检查网络", ShadowToast.getTextOfLatestToast());
        Backend.waitFor(() -> true);
        assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("/queryPopUp.php")));
        assertFalse(DialogHelper.isLoadingShowing());
        assertTrue(listener.events.isEmpty());
    }

    /** Fills the real-name dialog and confirms. */
    static void confirmRealName(Dialog dialog, String id) throws InterruptedException {
        ((EditText) view(dialog, "et_name")).setText("张三");
        ((EditText) view(dialog, "et_number")).setText(id);
        // The wait ends on any toast or on the success panel, so callers reset toasts before
        // another attempt, or the old toast would end it at once.
        view(dialog, "btn_confirm").performClick();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                || view(dialog, "rl_real_name_success").getVisibility() == View.VISIBLE);
    }

    @Test
    public void payPopUpAsksForTheRealNameFirstThenPays() throws Exception {
        BackendStandIn server = Backend.start();
        // With this setting the first overload shows the real-name dialog; once a valid number is
        // accepted, cancelling it opens the charge screen.
        server.popups.put("SDK_PAY_POPUP", 3);
        YTSDKActivity host = host();
        Recorder listener = new Recorder();
        // the first overload: PayPopupRetryTask, PayAuthCallback, PayAuthVerifyTask
        YTSDKManager.getInstance(host).showPay(host, "r1", "role", "9", "6", "s1", "金币", "60金币", "attach", listener);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && view(ShadowDialog.getLatestDialog(), "et_name") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A malformed number is refused with a toast and the form stays.
        confirmRealName(dialog, "123");
        assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        confirmRealName(dialog, "11010519491231002X");
        // An accepted number hides the form.
        assertEquals(View.GONE, view(dialog, "ll_real_name").getVisibility());
        dialog.cancel();
        // The charge screen gets the amount 6 and the product description passed to showPay.
        Intent intent = nextStarted("ChargeActivity");
        assertEquals(6, intent.getIntExtra("money", 0));
        assertEquals("60金币", intent.getStringExtra("productdesc"));

        // the second overload: PayPopupTask, PayPopupAuthCallback, AuthRetryTask; 2 lets the user close it
        server.popups.put("SDK_PAY_POPUP", 2);
        YTSDKManager.getInstance(host).showPay(host, "r1", "role", "9", "8", "s1", "金币", "80金币", "", "attach", listener);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()
                && view(ShadowDialog.getLatestDialog(), "et_name") != null);
        Dialog second = ShadowDialog.getLatestDialog();
        confirmRealName(second, "11010519491231002X");
        // Three confirms so far, one refused and two accepted, each sent one updateUserIDAuth
        // request.
        assertTrue(server.requests.stream().filter(r -> r.startsWith("/updateUserIDAuth.php")).count() == 3);
        // Closing the dialog still opens the charge screen, with the second call's amount 8 and
        // product name.
        view(second, "ibtn_close").performClick();
        intent = nextStarted("ChargeActivity");
        assertEquals(8, intent.getIntExtra("money", 0));
        assertEquals("金币", intent.getStringExtra("productname"));
        assertTrue(listener.events.isEmpty());
    }

    @Test
    public void refusalsToastTheirMessage() throws Exception {
        BackendStandIn server = Backend.start();
        // Both overloads toast the pop-up refusal message, which makes two toasts in all.
        server.popupRefusal = "充值暂未开放";
        YTSDKActivity host = host();
        YTSDKManager sdk = YTSDKManager.getInstance(host);
        Recorder listener = new Recorder();
        sdk.showPay(host, "r1", "role", "9", "6", "s1", "金币", "60金币", "", "attach", listener);
        Backend.waitFor(() -> "充值暂未开放".equals(ShadowToast.getTextOfLatestToast()));
        sdk.showPay(host, "r1", "role", "9", "6", "s1", "金币", "60金币", "attach", listener);
        Backend.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("充值暂未开放", ShadowToast.getTextOfLatestToast());

        server.popupRefusal = null;
        server.payTypesRefusal = "本游戏暂不支持充值";
        sdk.showPay(host, "r1", "role", "9", "6", "s1", "金币", "60金币", "", "attach", listener);
        Backend.waitFor(() -> "本游戏暂不支持充值".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(DialogHelper.isLoadingShowing());
        // A pay-type refusal stops before the charge screen: no loading dialog and no started
        // activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // no answer to the discount query: the charge screen opens without a discount
        server.payTypesRefusal = null;
        server.discountFails = true;
        ChargeActivity charge = openCharge(listener);
        // A hidden notice means no discount was applied.
        assertEquals(View.GONE, view(charge, "tv_notice").getVisibility());
    }

    @Test
    public void aSecondLoadingDialogTakesThePlaceOfTheFirst() throws Exception {
        Backend.start();
        YTSDKActivity host = host();
        // A second loading dialog replaces the first: the first is dismissed, and one dismiss then
        // closes the second.
        DialogHelper.showLoadingDialog(host, "正在努力的加载...");
        Dialog first = ShadowDialog.getLatestDialog();
        DialogHelper.showLoadingDialog(host, "正在充值中，请稍等");
        DialogHelper.dismissLoadingDialog();
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void menuOpensOrderRecordsServiceAndHelpAndEachClosePops() throws Exception {
        BackendStandIn server = Backend.start();
        server.kefu = new JSONObject().put("a", "800123").put("b", "400-100-2000");
        Recorder listener = new Recorder();
        ChargeActivity charge = openCharge(listener);
        Backend.waitFor(() -> "800123".equals(YTAppService.kefuQq));
        // Kept to check that each menu page replaces the charge content and that closing it puts
        // the content back.
        View content = charge.chargeView.getContentView();

        // The menu's item order is fixed: records, service, help.
        String[] items = {"充值记录", "联系客服", "充值说明"};
        for (int i = 0; i < items.length; i++) {
            view(charge, "iv_ingame").performClick();
            assertTrue(charge.popupWindow.isShowing());
            ListView menu = (ListView) charge.popupWindow.getContentView()
                    .findViewById(MResource.getIdByName(charge, "id", "lv_menu"));
            assertEquals(3, menu.getAdapter().getCount());
            assertEquals(items[i], menu.getAdapter().getItem(i));
            // Choosing an item closes the menu.
            menu.performItemClick(menu, i, i);
            assertFalse(charge.popupWindow.isShowing());
            if (i == 0) {
                ViewPager pager = (ViewPager) view(charge, "vp_order");
                // The records pager has three pages, and the first starts with no orders.
                assertEquals(3, pager.getAdapter().getCount());
                Backend.waitFor(() -> pager.getChildCount() > 0);
                ListView page = (ListView) pager.getChildAt(0);
                assertEquals(0, page.getCount());
                // nothing names a source of order records: a row for one it would hold
                OrderInfo order = new OrderInfo();
                // The row is filled by adding an OrderInfo through reflection to the orders of the
                // adapter's owner. Amount 12 shows as 12元 with a trailing space, and the detail
                // shows the logged-in username.
                order.amount = "12";
                ((List) field(field(page.getAdapter(), "owner"), "orders")).add(order);
                View row = page.getAdapter().getView(0, null, page);
                assertEquals("12元 ", ((TextView) row.findViewById(MResource.getIdByName(charge, "id", "tv_money"))).getText().toString());
                assertEquals("payer", ((TextView) row.findViewById(MResource.getIdByName(charge, "id", "tv_detail"))).getText().toString());
                view(charge, "tv_back").performClick();
            } else if (i == 1) {
                assertEquals("800123", text(charge, "tv_service_qq"));
                assertEquals("400-100-2000", text(charge, "tv_service_tel"));
                view(charge, "iv_close").performClick();
            } else {
                // The help page detaches the charge content entirely.
                assertNull(content.getParent());
                view(charge, "iv_close").performClick();
            }
            // After each page closes, the charge content is back and the screen is still open.
            assertNotNull(content.getParent());
            assertFalse(charge.isFinishing());
        }
        // Browsing the menu reports nothing to the listener.
        assertTrue(listener.events.isEmpty());
        // the back key reports the cancel too
        charge.onBackPressed();
        assertEquals("[error -1 用户取消充值！ 6.0]", listener.events.toString());
    }
}
