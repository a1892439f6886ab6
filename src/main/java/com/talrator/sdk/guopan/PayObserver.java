/*
 * Maps the SDK's payment result code onto the game's payment listener. Codes 0, 3 and 7 set a
 * message on the shared PaymentResult and call onPaySuccess. Every other code, including unlisted
 * ones, calls onPayFailure with code -99, a message and the amount held in that result.
 */
package com.talrator.sdk.guopan;

import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.IGPPayObsv;
import com.talrator.sdk.listener.OnPaymentListener;
import com.talrator.sdk.listener.PaymentResult;

final class PayObserver
  implements IGPPayObsv
{
  final MogeSDK sdk;
  private final PaymentResult result;
  private final OnPaymentListener listener;

  PayObserver(MogeSDK sdk, PaymentResult result, OnPaymentListener listener)
  {
    this.sdk = sdk;
    this.result = result;
    this.listener = listener;
  }

  public final void onPayFinish(GPPayResult payResult)
  {
    switch (payResult.mErrCode)
    {
    // Any code not listed below lands here, with the SDK result's toString appended to the
    // message.
    default:
      this.listener.onPayFailure(-99, "未知错误 " + payResult.toString(), this.result.money);
      return;
    case -1:
      this.listener.onPayFailure(-99, "无登陆 ", this.result.money);
      return;
    case -2:
      this.listener.onPayFailure(-99, "参数错误 ", this.result.money);
      return;
    // Codes 3 and 7 also count as success, each with its own text in msg, so listeners should not
    // expect one fixed message.
    case 0:
      this.result.msg = "充值成功";
      this.listener.onPaySuccess(this.result);
      return;
    case 1:
      this.listener.onPayFailure(-99, "用户被限制 ", this.result.money);
      return;
    case 2:
      this.listener.onPayFailure(-99, "余额不足 ", this.result.money);
      return;
    case 3:
      this.result.msg = "该订单已经完成";
      this.listener.onPaySuccess(this.result);
      return;
    case 4:
      this.listener.onPayFailure(-99, "用户取消 ", this.result.money);
      return;
    case 5:
      this.listener.onPayFailure(-99, "服务器错误", this.result.money);
      return;
    case 6:
      this.listener.onPayFailure(-99, "后台正在轮循购买 ", this.result.money);
      return;
    case 7:
      this.result.msg = "后台购买成功";
      this.listener.onPaySuccess(this.result);
      return;
    case 8:
      this.listener.onPayFailure(-99, "后台购买超时 ", this.result.money);
      return;
    case 9:
      this.listener.onPayFailure(-99, "登录态失效 ", this.result.money);
      return;
    // 1000 leaves the switch and reaches the generic failure below, like the default branch but
    // without the result text.
    case 1000:
    }
    this.listener.onPayFailure(-99, "其他错误", this.result.money);
  }
}
