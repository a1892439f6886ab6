/*
 * Hosts the recharge screen. onCreate sizes the window to 80% of the display, registers a
 * PayReceiver for "moge.wx.BroadcastRecevier" and reads the role, product and pay-option extras.
 * It then builds a PaymentState view and starts LoadConfigTask behind a loading dialog. Clicks go
 * through ChargeClickListener, and each static helper starts one task for a pay channel with this
 * activity as its owner. Results reach the game through the static paymentListener, so it must be
 * set before the activity starts; onDestroy unregisters the receiver and dismisses any popup or
 * dialog.
 */
package com.pelvavik.sdk.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelvavik.sdk.PayReceiver;
import com.pelvavik.sdk.domain.OnPaymentListener;
import com.pelvavik.sdk.domain.PaymentCallbackInfo;
import com.pelvavik.sdk.domain.PaymentErrorMsg;
import com.pelvavik.sdk.ui2.PaymentState;
import com.pelvavik.sdk.ui2.PopupController;
import com.pelvavik.sdk.util.ActivityStack;
import com.pelvavik.sdk.util.DensityUtil;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 充値界面
 */
public class ChargeActivity extends BaseActivity {
	/**
	 * Read with getIntExtra, so the amount is a whole number; the same value is reported to
	 * paymentListener on success, failure and cancel.
	 */
	int money;
	String productName;
	String productDesc;
    String callbackUrl;
    String roleId;
	String roleName;
	String roleLevel;
	String serverId;
	String attach;
    /**
     * The four option ints come straight from the "alipay", "ptb", "wxpay" and "alipaywap" extras,
     * each defaulting to 0, and are only passed into the PaymentState constructor.
     */
    private int alipayOption;
    private int ptbOption;
    private int wxpayOption;
    private int alipayWapOption;
	PaymentState chargeView;
	private PayReceiver payReceiver;
	/**
	 * Static, so it is shared by all instances and also read by MoblieCardNextDealActivity and
	 * OnkeypayChargeNextActivity; if it is null, every result callback throws a
	 * NullPointerException.
	 */
	public static OnPaymentListener paymentListener;
	Handler handler;
	long timestamp;
	Dialog dialog;
	String orderId;
	PopupWindow popupWindow;
	PopupController installPopup;

	boolean discountEnabled = false;
	List items = new ArrayList();
	MenuAdapter adapter;

	private boolean portrait;

	View.OnClickListener clickListener = new ChargeClickListener(this);

	// With the discount flag set, the discounted Alipay amount replaces the given one.
	static void requestPay(ChargeActivity activity, double money) {
		double payMoney = activity.discountEnabled ? PayType.ALIPAY.amount : money;
		new PayOrderTask(activity, payMoney).execute();
	}

	// Shows the menu list as a drop-down below the anchor view.
	static void showMenu(ChargeActivity activity, View anchor) {
		// The adapter is created on the first call and reused every time the menu opens again.
		if (activity.adapter == null) {
			activity.adapter = new MenuAdapter(activity, (byte) 0);
		}
		View menuView = activity.getLayoutInflater()
				.inflate(MResource.getIdByName(activity, "layout", "mgsdk_ttw_menu_list"), null);
		ListView menuList = (ListView) menuView.findViewById(MResource.getIdByName(activity, "id", "lv_menu"));
		activity.popupWindow = new PopupWindow(menuView, DensityUtil.dip2px(activity, 100),
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		activity.popupWindow.setFocusable(true);
		activity.popupWindow.setOutsideTouchable(true);
		activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// getWidth returns the 100dp set above, so the offset is -90dp: the popup's left edge
		// lands 90dp left of the anchor and its right edge overlaps the anchor by 10dp.
		int xOffset = -activity.popupWindow.getWidth() + DensityUtil.dip2px(activity, 10);
		activity.popupWindow.showAsDropDown(anchor, xOffset, 0);
		menuList.setCacheColorHint(Color.TRANSPARENT);
		menuList.setAdapter(activity.adapter);
		menuList.setOnItemClickListener(new MenuItemClickListener(activity));
	}

	static void requestChannelPay(ChargeActivity activity, String payCode, double money) {
		new ChannelPayTask(activity, money, payCode).execute();
	}

	static void startAlipayWap(ChargeActivity activity, double money) {
		new AlipayWapTask(activity, money).execute();
	}

	static void startWxPay(ChargeActivity activity, String roleId, double money) {
		new WxPayOrderTask(activity, money, roleId).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent means nothing came back and is reported with code 8888; otherwise only a
		// "resultCode" extra equal to "success", in any letter case, counts as paid.
		if (data != null) {
			String resultCode1 = data.getExtras().getString("resultCode");
			if (!TextUtils.isEmpty(resultCode1) && resultCode1.equalsIgnoreCase("success")) {
                // paySuccess is static on PaymentState and is also read by
                // MoblieCardNextDealActivity when it reports a result.
                PaymentState.paySuccess = true;
                PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
                paymentCallbackInfo.money = money;
                paymentCallbackInfo.msg = "支付成功";
                paymentListener.paymentSuccess(paymentCallbackInfo);
			} else {
                PaymentState.paySuccess = false;
                PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
                paymentErrorMsg.code = 9999;
                paymentErrorMsg.msg = "支付未成功";
                paymentErrorMsg.money = money;
                paymentListener.paymentError(paymentErrorMsg);
			}
		} else {
            PaymentState.paySuccess = false;
            PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
            paymentErrorMsg.code = 8888;
            paymentErrorMsg.msg = "无法判别充值是否成功！具体请查看后台数据";
            paymentErrorMsg.money = money;
            paymentListener.paymentError(paymentErrorMsg);
		}

		// Every branch ends here, closing the activity through ActivityStack under the key
		// registered in onCreate.
		ActivityStack.getInstance().finishActivity("ChargeActivity");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back counts as a user cancel with code -1 and the full amount, reported before the
		// activity closes.
		PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
		paymentErrorMsg.money = money;
		paymentErrorMsg.msg = "用户取消充值！";
		paymentErrorMsg.code = -1;
		paymentListener.paymentError(paymentErrorMsg);
		this.finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // portrait stays false unless the configuration reports portrait, so an undefined
        // orientation also counts as landscape.
        int orientation = getResources().getConfiguration().orientation;
        int orientation1 = getResources().getConfiguration().ORIENTATION_PORTRAIT;
        if (orientation == orientation1) {
            portrait = true;
        } else {
            int orientation2 = getResources().getConfiguration().ORIENTATION_LANDSCAPE;
            if (orientation == orientation2) {
                portrait = false;
            }
        }

        WindowManager wm = this.getWindowManager();
        wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The window takes 80% of the screen in each dimension, for example 1080x1920 gives
        // 864x1536, with no dimming behind it.
        lp.height = (int) (metrics.heightPixels * 0.8);
        lp.width = (int) (metrics.widthPixels * 0.8);
        lp.alpha = 1.0f;
        lp.dimAmount = 0.0f;
        this.getWindow().setAttributes(lp);
        PaymentState.paySuccess = false; // 新的充值：尚未支付成功
        payReceiver = new PayReceiver();
        // The receiver stays registered for the activity's lifetime, and its results go to
        // WxPayCallback; onDestroy unregisters it.
        registerReceiver(payReceiver, new IntentFilter("moge.wx.BroadcastRecevier"));
        payReceiver.callback = new WxPayCallback(this);
        Intent intent = getIntent();
        roleId = intent.getStringExtra("roleid");
        roleName = intent.getStringExtra("rolename");
        roleLevel = intent.getStringExtra("rolelevel");
        serverId = intent.getStringExtra("serverid");
        money = intent.getIntExtra("money", 0);
        productName = intent.getStringExtra("productname");
        productDesc = intent.getStringExtra("productdesc");
        callbackUrl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
        alipayOption = intent.getIntExtra("alipay", 0);
        ptbOption = intent.getIntExtra("ptb",0);
        wxpayOption = intent.getIntExtra("wxpay",0);
        alipayWapOption = intent.getIntExtra("alipaywap",0);
        // A missing or empty description falls back to a fixed product label.
        if (productDesc == null || productDesc.contentEquals("")) {
            productDesc = "游戏商品";
        }
        Log.i("game_sdk", "money: " + money);
        Log.i("game_sdk", "name: " + productName);
        Log.i("game_sdk", "desc: " + productDesc);
        // Registered under "ChargeActivity" so that onActivityResult can finish it by the same
        // key.
        ActivityStack.getInstance().activities.put("ChargeActivity", ChargeActivity.this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The menu, back and submit views of PaymentState all share clickListener, which is
        // attached right after the view is built.
        chargeView = new PaymentState(this, portrait, alipayOption, ptbOption, wxpayOption, alipayWapOption);
        chargeView.menuView.setOnClickListener(clickListener);
        chargeView.backView.setOnClickListener(clickListener);
        chargeView.submitView.setOnClickListener(clickListener);
        pushView2Stack(chargeView.getContentView());
        handler = new Handler();
        DialogHelper.showLoadingDialog(this, "正在努力的加载...");
        new LoadConfigTask(this).execute();
    }

	@Override
	protected void onDestroy() {
		if (payReceiver != null) {
			unregisterReceiver(payReceiver);
			this.payReceiver = null;
		}

		if (installPopup != null) {
			installPopup.dismiss();
			installPopup = null;
		}
		// The field is cleared after dismissing, so a later check sees no dialog.
		if (dialog != null) {
			dialog.dismiss();
			dialog.cancel();
			dialog = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

}
