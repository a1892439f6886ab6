/*
 * Turns a payment result broadcast into a PayCallback call based on the integer "code" extra: 0
 * calls onSuccess, -2 calls onCancel, and anything else calls onFail, including a missing extra,
 * which reads as -1.
 */
package com.pelvavik.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收微信支付结果的广播接收器
 */
public class  PayReceiver extends BroadcastReceiver{
	/**
	 * Set by whoever registers the receiver; while it is null, results are received but dropped.
	 */
	public PayCallback callback;
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent!=null){
			System.out.println(("Thread ="+Thread.currentThread().getName()));
			String action = intent.getAction();
			if(action.equals("moge.wx.BroadcastRecevier")){
				int code = intent.getIntExtra("code", -1);
				String error_msg = intent.getStringExtra("message");
				
				if(code==0){
					if(callback!=null)callback.onSuccess();
					
				}else if(code==-2){
					
					if(callback!=null)callback.onCancel();
				}
				else{
					
					if(callback!=null)callback.onFail();
					
				}
				
			}
		}
		
	}

	
}
