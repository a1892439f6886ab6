/*
 * Shows the order-processing screen after a card payment. onCreate reads "ORDER_ID" and
 * "CHARGE_MONEY" and starts a spinning image; if both values are present, it queues an
 * OrderPollingTask on the MainThreadExecutor. The polling flag and handler are package state
 * shared with that task and with PaymentHandler, and stopPolling and onDestroy clear the flag.
 * Leaving through the back text or the back key reports to ChargeActivity.paymentListener, as
 * success or failure according to the static PaymentState.paySuccess flag. showOrderFailDialog
 * shows a non-cancelable dialog with the customer service phone and QQ.
 */
package com.pelvavik.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.domain.PaymentCallbackInfo;
import com.pelvavik.sdk.domain.PaymentErrorMsg;
import com.pelvavik.sdk.ui2.PaymentState;
import com.pelvavik.sdk.util.MResource;
import com.pelvavik.sdk.util.MainThreadExecutor;

/**
 * 充值卡支付还款页处理
 */
public class MoblieCardNextDealActivity extends Activity implements
		View.OnClickListener {
	private TextView backView;
	TextView orderTipView;
	ImageView helpImage;
	String orderId;
	Button sureButton;
	Dialog dialog;
	Activity activity;
	/**
	 * Starts true and is set false by stopPolling and onDestroy; nothing here sets it back to
	 * true.
	 */
	boolean polling = true;
	Handler handler = new PaymentHandler(this);
	int count = 1;
	int money;

	// Shows the order-failed dialog with the customer service contacts.
	static void showOrderFailDialog(MoblieCardNextDealActivity activity) {
		activity.dialog = new Dialog(activity,
				MResource.getIdByName(activity.getApplication(), "style", "mgsdk_customDialog"));
		// Not cancelable, so the back key and outside touches do not close it; only the sure
		// button's listener is wired.
		activity.dialog.setCancelable(false);
		View view = activity.getLayoutInflater()
				.inflate(MResource.getIdByName(activity.getApplication(), "layout", "ttw_order_fail"), null);
		((TextView) view.findViewById(MResource.getIdByName(activity.getApplication(), "id", "tv_tip_title")))
				.setText("如有疑问，\n请拨打客服热线："
				+ Html.fromHtml("<font color=\"#0202ef\">" + YTAppService.kefuTel + "</font>")
				+ "\n或联系客服QQ："
				+ Html.fromHtml("<font color=\"#0202ef\">" + YTAppService.kefuQq + "</font>"));
		view.findViewById(MResource.getIdByName(activity.getApplication(), "id", "btn_sure"))
				.setOnClickListener(new OrderFailSureListener(activity));
		activity.dialog.setContentView(view);
		activity.dialog.show();
	}

	/**
	 * This only drops the reference and does not dismiss the dialog.
	 */
	static void clearDialog(MoblieCardNextDealActivity activity) {
		activity.dialog = null;
	}

	// 订单处理失败时显示客服帮助对话框
	void showHelpDialog() {
		showOrderFailDialog(this);
	}

	// 停止订单轮询和等待动画
	void stopPolling() {
		polling = false;
		// Clearing the animation stops the endless rotation started in onCreate; helpImage is
		// assigned only on the nonzero-money path.
		helpImage.clearAnimation();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == backView.getId()) {

			// Success reports the full money with a delayed-delivery message; failure reports code
			// 2 with money 0.
			if (PaymentState.paySuccess) {
				PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
				paymentCallbackInfo.money = money;
				paymentCallbackInfo.msg = "充值成功，正在处理发放金币（1~10分钟）";
				ChargeActivity.paymentListener.paymentSuccess(paymentCallbackInfo);
			} else {
				PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
				paymentErrorMsg.code = 2;
				paymentErrorMsg.msg = "支付未成功";
				paymentErrorMsg.money = 0;
				ChargeActivity.paymentListener.paymentError(paymentErrorMsg);
			}
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getApplication(), "layout",
				"mgsdk_ttw_order_dealing"));
		activity = this;
		Intent intent = getIntent();
		orderId = intent.getStringExtra("ORDER_ID");
		money = intent.getIntExtra("CHARGE_MONEY", 0);
		// With money 0 only a toast appears: no views are looked up, no back listener is set, no
		// polling starts, and the activity stays open.
		if (money == 0) {
			Toast.makeText(getApplication(), "充值失败！请重试！", Toast.LENGTH_SHORT)
					.show();
		} else {
			backView = (TextView) findViewById(MResource.getIdByName(
					getApplication(), "id", "tv_back"));
			backView.setOnClickListener(this);
			orderTipView = (TextView) findViewById(MResource.getIdByName(
					getApplication(), "id", "tv_order_tip"));
			TextView orderIdView = (TextView) findViewById(MResource
					.getIdByName(getApplication(), "id", "tv_orderid"));
			sureButton = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "btn_sure"));

			helpImage = (ImageView) findViewById(MResource.getIdByName(
					getApplication(), "id", "help"));
			// Rotates the image from 0 to 360 degrees about its centre once per second and
			// restarts forever.
			RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(1000);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.setRepeatMode(Animation.RESTART);
			helpImage.startAnimation(rotateAnimation);

			// An empty order id closes the screen after a toast instead of starting the poll.
			if (TextUtils.isEmpty(orderId)) {
				Toast.makeText(getApplication(), "生成订单号失败，请重试！",
						Toast.LENGTH_SHORT).show();
				this.finish();
			} else {
				orderIdView.setText(orderId);
				MainThreadExecutor exe = MainThreadExecutor.getInstance();
				exe.execute(new OrderPollingTask(MoblieCardNextDealActivity.this));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// polling is cleared on teardown as well as in stopPolling.
		polling = false;
		finish();
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key reports the same result as the back text, and then the default key handling
		// runs.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (PaymentState.paySuccess) {
				PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
				paymentCallbackInfo.money = money;
				paymentCallbackInfo.msg = "充值成功，正在处理发放金币（1~10分钟）";
				ChargeActivity.paymentListener.paymentSuccess(paymentCallbackInfo);
			} else {
				PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
				paymentErrorMsg.code = 2;
				paymentErrorMsg.msg = "支付未成功";
				paymentErrorMsg.money = 0;
				ChargeActivity.paymentListener.paymentError(paymentErrorMsg);
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
