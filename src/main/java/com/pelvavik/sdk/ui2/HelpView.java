/*
 * Inflates the charge help layout and exposes its root view and close button; the caller wires up
 * the close button.
 */
package com.pelvavik.sdk.ui2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvavik.sdk.util.MResource;

/**
 * 充值说明页面。
 */
public final class HelpView {

	public View closeButton;

	private final View view;

	public HelpView(Activity activity) {
		// Inflated with a null parent, so the layout params of the XML root are not applied until
		// the view is attached.
		view = LayoutInflater.from(activity).inflate(
				MResource.getIdByName(activity, "layout", "mgsdk_ttw_charge_help"), null);
		closeButton = view.findViewById(MResource.getIdByName(activity, "id", "iv_close"));
	}

	public View getView() {
		return view;
	}
}
