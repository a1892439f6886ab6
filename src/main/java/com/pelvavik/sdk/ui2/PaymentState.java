/*
 * Builds the recharge screen in a portrait or landscape layout, shows the amount and product name
 * from the launching intent, and shows one row per payment channel whose flag is 1. Clicking a row
 * stores its name in channel and marks only that row selected, so channel stays checkpay until the
 * user picks one.
 */
package com.pelvavik.sdk.ui2;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvavik.sdk.ui.ChargeActivity;
import com.pelvavik.sdk.util.MResource;

/**
 * 充值界面：金额、商品、可用的支付方式，以及当前选中的支付方式。
 */
public final class PaymentState {

	/**
	 * 本次支付是否成功（为真时关闭充值界面不回调取消）
	 */
	public static boolean paySuccess;

	public View menuView;

	public View backView;

	public View submitView;

	/**
	 * 折扣提示
	 */
	public TextView noticeView;

	/**
	 * 选中的支付方式：checkpay（未选）、alipay、alipaywap、ptb、wxpay
	 */
	public String channel = "checkpay";

	/**
	 * 是否享受折扣
	 */
	public boolean discountEnabled;

	private final View contentView;

	/**
	 * Indexed like the channels array in the constructor: alipay, alipaywap, ptb, wxpay.
	 */
	private final View[] payViews = new View[4];

	public PaymentState(ChargeActivity activity, boolean portrait, int alipay, int ptb, int wxpay,
			int alipayWap) {
		contentView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout",
				portrait ? "mgsdk_ttw_charge" : "mgsdk_ttw_charge_land"), null);
		menuView = contentView.findViewById(MResource.getIdByName(activity, "id", "iv_ingame"));
		backView = contentView.findViewById(MResource.getIdByName(activity, "id", "iv_close"));
		submitView = contentView.findViewById(MResource.getIdByName(activity, "id", "btn_goto_pay"));
		noticeView = (TextView) contentView.findViewById(MResource.getIdByName(activity, "id", "tv_notice"));
		noticeView.setVisibility(View.GONE);

		Intent intent = activity.getIntent();
		((TextView) contentView.findViewById(MResource.getIdByName(activity, "id", "tv_money")))
				.setText(intent.getIntExtra("money", 0) + "元");
		((TextView) contentView.findViewById(MResource.getIdByName(activity, "id", "tv_productname")))
				.setText(intent.getStringExtra("productname"));

		String[] channels = { "alipay", "alipaywap", "ptb", "wxpay" };
		// Reorders the constructor's flags, which arrive as alipay, ptb, wxpay, alipayWap, so that
		// options[i] belongs to channels[i].
		int[] options = { alipay, alipayWap, ptb, wxpay };
		for (int i = 0; i < channels.length; i++) {
			final String payChannel = channels[i];
			// Row ids are rl_ plus the channel name, e.g. rl_wxpay.
			payViews[i] = contentView.findViewById(MResource.getIdByName(activity, "id", "rl_" + payChannel));
			// 1是可用，0是不可用
			payViews[i].setVisibility(options[i] == 1 ? View.VISIBLE : View.GONE);
			payViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// payChannel is a fresh final copy on each loop pass, so every listener keeps
					// its own name.
					channel = payChannel;
					for (View payView : payViews) {
						// Every other row is deselected, hidden ones included, so at most one row
						// is selected at a time.
						payView.setSelected(payView == v);
					}
				}
			});
		}
	}

	public View getContentView() {
		return contentView;
	}
}
