/*
 * Runs on the UI thread to act on the PayOrder results posted by OrderPollingTask (what = 10).
 * Code 1 reports success and closes the screen. Code -2 shows the failure, reports an error
 * carrying the server's sign text, and closes the screen. Code -1 and 0 leave polling on. A null
 * result counts toward a limit, after which the screen gives up.
 */
package com.pelvavik.sdk.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.domain.PaymentCallbackInfo;
import com.pelvavik.sdk.domain.PaymentErrorMsg;
import com.pelvavik.sdk.ui2.PaymentState;

/**
 * 支付结果处理handler。
 */
final class PaymentHandler extends Handler {

	final MoblieCardNextDealActivity activity;

	PaymentHandler(MoblieCardNextDealActivity cardNextDealActivity) {
		this.activity = cardNextDealActivity;
	}

	public final void handleMessage(Message what) {
		// Any other message id is ignored.
		if (what.what != 10) {
			return;
		}

		final PayOrder payOrder = (PayOrder) what.obj;

		if (payOrder == null) {
			activity.polling = true;
			// count is checked before it is incremented, so the give-up happens on the null result
			// that arrives while count already equals 3; earlier nulls only add one.
			if (activity.count == 3) {
				Toast.makeText(activity.getApplication(), "服务端异常！请联系客服",
						Toast.LENGTH_SHORT).show();
				activity.polling = false;
				activity.finish();
				return;
			}
			activity.count++;
		}

		// A null result maps to 0, which matches no case, so after the counting above nothing else
		// happens and the next poll runs.
		switch (payOrder == null ? 0 : payOrder.code) {
		case -1:
			// -1 means still pending: polling stays on and the shared pay flag is cleared.
			activity.polling = true;
			PaymentState.paySuccess = false;
			return;
		case -2:
			activity.orderTipView.setText("订单处理失败！");
			activity.sureButton.setClickable(true);
			activity.helpImage.clearAnimation();
			activity.polling = false;
			if (!activity.activity.isFinishing()) {
				activity.showHelpDialog();
			}
			PaymentState.paySuccess = false;
			PaymentErrorMsg refMsg = new PaymentErrorMsg();
			refMsg.money = activity.money;
			// The server's sign string is used as the error text; the null branch cannot occur
			// here because null maps to 0.
			refMsg.msg = (payOrder == null ? "未知错误！"
					: payOrder.sign);
			refMsg.code = (payOrder == null ? 0 : payOrder.code);
			ChargeActivity.paymentListener.paymentError(refMsg);
			activity.activity.finish();
			return;
		case 1:
			PaymentCallbackInfo info = new PaymentCallbackInfo();
			info.money = activity.money;
			// Success is reported as soon as code 1 arrives, with the amount taken from the
			// activity.
			info.msg = "充值成功，正在处理发放金币（1~10分钟）";
			ChargeActivity.paymentListener.paymentSuccess(info);

			PaymentState.paySuccess = true;
			activity.helpImage.clearAnimation();
			activity.polling = false;
			activity.activity.finish();
			return;
		}
	}
}
