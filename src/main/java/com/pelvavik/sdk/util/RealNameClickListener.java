/*
 * Handles the real-name dialog's close and confirm buttons. Close only dismisses; the cancel
 * listener then decides the outcome. Confirm needs a non-empty name, a non-empty ID number and a
 * network connection, in that order, before asking the callback to verify.
 */
package com.pelvavik.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * 
 *实名制认证
 */
final class RealNameClickListener implements View.OnClickListener {

	private final Context context;
	private final RealNameVerifier callback;

	RealNameClickListener(Context context,RealNameVerifier callback) {
		this.context = context;
		this.callback = callback;
	}

	public final void onClick(View v) {
		if ((DialogHelper.closeButton != null)
				&& (v.getId() == DialogHelper.closeButton.getId())) {
			 Log.d("Dialog","Close");
			// The outcome is left to RealNameCancelListener, which dismissAll triggers by
			// cancelling the dialog.
			DialogHelper.dismissAll();
		}

		if ((DialogHelper.confirmButton != null)
				&& (v.getId() == DialogHelper.confirmButton.getId())) {
			// Both fields are trimmed, so input of only spaces is treated as empty and stops at
			// the toast.
			String name = DialogHelper.nameInput.getText().toString().trim(); 
			String number = DialogHelper.numberInput.getText().toString().trim();
			
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(context, "请输入姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(number)) {
				Toast.makeText(context, "请输入身份证号", Toast.LENGTH_SHORT).show();
				return;
			}
			boolean wifi = NetworkImpl.isNetworkConnected(context);
			if (!wifi){
				Toast.makeText(context, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// The success callback switches this same dialog to its success view; no failure
			// handling is given here.
			callback.requestAuth(name, number,new RealNameSuccessCallback(this));
		}
	}
}
