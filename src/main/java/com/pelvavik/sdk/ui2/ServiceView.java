/*
 * Inflates the contact-service page, exposes its back and close views, and fills the phone, QQ and
 * notice texts from YTAppService's static kefu fields. The texts are copied once in the
 * constructor, so later changes to those fields show only in a newly built ServiceView.
 */
package com.pelvavik.sdk.ui2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.util.MResource;

/**
 * 联系客服页面：客服电话、QQ和公告。
 */
public final class ServiceView {

	/**
	 * 返回按钮
	 */
	public View backButton;

	public View closeButton;

	private final View view;

	public ServiceView(Activity activity) {
		view = LayoutInflater.from(activity).inflate(
				MResource.getIdByName(activity, "layout", "mgsdk_ttw_service"), null);
		backButton = view.findViewById(MResource.getIdByName(activity, "id", "tv_back"));
		closeButton = view.findViewById(MResource.getIdByName(activity, "id", "iv_close"));
		((TextView) view.findViewById(MResource.getIdByName(activity, "id", "tv_service_tel")))
				.setText(YTAppService.kefuTel);
		((TextView) view.findViewById(MResource.getIdByName(activity, "id", "tv_service_qq")))
				.setText(YTAppService.kefuQq);
		((TextView) view.findViewById(MResource.getIdByName(activity, "id", "tv_service_notice")))
				.setText(YTAppService.kefuNotice);
	}

	public View getView() {
		return view;
	}
}
