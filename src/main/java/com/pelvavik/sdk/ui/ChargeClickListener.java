/*
 * Handles every click on the charge screen and tells views apart by resource ids resolved at click
 * time through MResource. Close and back pop the view stack, and at the top level they report a
 * user cancel to the static payment listener unless a payment already succeeded. The pay button
 * checks that a channel is chosen and throttles taps, then routes to an Alipay or coin-payment
 * activity, to the WAP flow, or to the WeChat flow. The WeChat flow first needs a plugin APK
 * copied from assets and installed, and its install prompt is built once and kept on the activity.
 */
package com.pelvavik.sdk.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.sdk.domain.PaymentErrorMsg;
import com.pelvavik.sdk.ui2.PaymentState;
import com.pelvavik.sdk.ui2.PopupController;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.MResource;
import com.pelvavik.sdk.util.PayUtils;

final class ChargeClickListener implements OnClickListener {

    final ChargeActivity activity;

    ChargeClickListener(ChargeActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == MResource.getIdByName(this.activity, "id", "iv_close")
                || v.getId() == MResource.getIdByName(this.activity, "id", "tv_back")) {
            // When isTop is false the click only pops the stack, so backing out of a sub view is
            // never reported as a cancel.
            if (!this.activity.isTop()) {
                this.activity.popViewFromStack();
                return;
            }
            this.activity.popViewFromStack();

            // The cancel carries code -1 and the undiscounted activity money, unlike the WeChat
            // callbacks, which report the discounted amount when discounts are on.
            if (!PaymentState.paySuccess) {
                PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                errorMsg.money = this.activity.money;
                errorMsg.msg = "用户取消充值！";
                errorMsg.code = -1;
                ChargeActivity.paymentListener.paymentError(errorMsg);
            }

        } else if (v.getId() == MResource.getIdByName(this.activity, "id", "iv_ingame")) {
            // Entries are added only on the first open, so repeated taps never duplicate them.
            // MenuItemClickListener matches these exact strings to pick a view.
            if (this.activity.items.size() <= 0) {
                this.activity.items.add("充值记录");
                this.activity.items.add("联系客服");
                this.activity.items.add("充值说明");
            }
            ChargeActivity.showMenu(this.activity, v);
        } else if (v.getId() == MResource.getIdByName(this.activity, "id", "btn_goto_pay")) {
            String curChannel = this.activity.chargeView.channel;
            // "checkpay" is the channel value meaning no payment method has been picked yet.
            if (curChannel.equals("checkpay")) {
                Toast.makeText(this.activity, "请选择支付方式！", Toast.LENGTH_SHORT).show();
            } else if (System.currentTimeMillis() - this.activity.timestamp <= 1000) {
                Toast.makeText(this.activity, "您点击频率太快，请休息1秒钟", Toast.LENGTH_SHORT).show();
            } else {
                this.activity.timestamp = System.currentTimeMillis();
                // These are separate ifs rather than else-ifs, but each compares against a
                // distinct string, so at most one branch runs.
                if (curChannel.equals("alipay")) {
                    Intent intent = new Intent(this.activity, AlipayActivity.class);
                    intent.putExtra("roleid", this.activity.roleId);
                    intent.putExtra("rolename", this.activity.roleName);
                    intent.putExtra("rolelevel", this.activity.roleLevel);
                    // With discounts on, money carries the channel amount stored through
                    // PayType.setAmount, while omoney always keeps the base price.
                    intent.putExtra("money", this.activity.discountEnabled ? PayType.ALIPAY.amount : this.activity.money);
                    intent.putExtra("omoney", Double.valueOf(this.activity.money));
                    intent.putExtra("serverid", this.activity.serverId);
                    intent.putExtra("productname", this.activity.productName);
                    intent.putExtra("productdesc", this.activity.productDesc);
                    intent.putExtra("fcallbackurl", "");
                    intent.putExtra("attach", this.activity.attach);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.activity.startActivity(intent);
                }
                if (curChannel.equals("alipaywap")) {
                    ChargeActivity.startAlipayWap(this.activity, this.activity.money);
                }
                if (curChannel.equals("ptb")) {
                    Intent intent = new Intent(this.activity, PtbActivity.class);
                    intent.putExtra("roleid", this.activity.roleId);
                    intent.putExtra("rolename", this.activity.roleName);
                    intent.putExtra("rolelevel", this.activity.roleLevel);
                    intent.putExtra("money", this.activity.discountEnabled ? PayType.MGPTB.amount : this.activity.money);
                    intent.putExtra("omoney", this.activity.money);
                    intent.putExtra("serverid", this.activity.serverId);
                    intent.putExtra("productname", this.activity.productName);
                    intent.putExtra("productdesc", this.activity.productDesc);
                    intent.putExtra("fcallbackurl", "");
                    intent.putExtra("attach", this.activity.attach);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.activity.startActivity(intent);
                }
                if (curChannel.equals("wxpay")) {

                    // The APK copy must succeed before anything else in this branch happens; if it
                    // fails the tap does nothing visible.
                    String savePath = Environment.getExternalStorageDirectory()
                            + "/.walletkit/WalletKit.apk";
                    if (PayUtils.copyApkFromAssets(activity,
                            savePath)) {
                        if (!PayUtils.isPackageInstalled(
                                activity, PayUtils.packageName)) {
                            // The popup is built lazily on first need and then reused, so its
                            // install listener keeps the savePath captured at that first build.
                            if (this.activity.installPopup == null) {
                                this.activity.installPopup = new PopupController();
                                PopupController installPopup = this.activity.installPopup;
                                ChargeActivity activity1 = this.activity;
                                OnClickListener l1 = new InstallApkListener(this, savePath);
                                OnClickListener l2 = new CancelInstallListener(this);
                                installPopup.anchorView = LayoutInflater.from(activity1).inflate(
                                        MResource.getIdByName(activity1, "layout", "mgsdk_sdk_install_tip"), null);
                                TextView popupTitle = (TextView) installPopup.anchorView
                                        .findViewById(MResource.getIdByName(activity1, "id", "tv_title_notice"));
                                String str = "您尚未安装\"微信支付安全插件\",请安装后再支付,或使用其他方式支付。是否继续";
                                popupTitle.setText(!TextUtils.isEmpty(str) ? str : "");
                                Button btnInstall = (Button) installPopup.anchorView
                                        .findViewById(MResource.getIdByName(activity1, "id", "btn_install_installtip"));
                                Button btnCancel = (Button) installPopup.anchorView
                                        .findViewById(MResource.getIdByName(activity1, "id", "btn_cancle_installtip"));
                                btnInstall.setOnClickListener(l1);
                                btnCancel.setOnClickListener(l2);
                                // Making the popup outside-touchable and giving it a background
                                // drawable lets a touch outside the popup dismiss it.
                                installPopup.popup = new PopupWindow(installPopup.anchorView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                installPopup.popup.setOutsideTouchable(true);
                                installPopup.popup.setBackgroundDrawable(new BitmapDrawable());
                            }
                            this.activity.installPopup.show();
                        } else {
                            // With the plugin present, the loading dialog is stored on the
                            // activity so that WxPayOrderTask can dismiss it when the order comes
                            // back.
                            this.activity.dialog = DialogHelper.createLoadingDialog(this.activity,
                                    "正在充值中，请稍等");
                            ChargeActivity.startWxPay(this.activity, this.activity.roleId, this.activity.money);
                        }
                    }
                }
            }
        }
    }
}
