/*
 * Inflates the user-agreement page by layout name and exposes only its back view.
 */
package com.pelvavik.sdk.ui2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvavik.sdk.util.MResource;

/**
 * 用户协议页面，协议正文在布局里。
 */
public final class UserAgreementView {

	/**
	 * Found under the id tv_back; no listener is set on it here.
	 */
	public View backView;

	private final View contentView;

	public UserAgreementView(Activity activity) {
		contentView = LayoutInflater.from(activity).inflate(
				MResource.getIdByName(activity, "layout", "mgsdk_ttw_user_agreement"), null);
		backView = contentView.findViewById(MResource.getIdByName(activity, "id", "tv_back"));
	}

	public View getContentView() {
		return contentView;
	}
}
