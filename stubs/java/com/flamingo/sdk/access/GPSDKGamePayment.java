// Stand-in for the channel SDK (sign-in and billing) com.flamingo.sdk.access, written from its callers in com.talrator.sdk.guopan.
package com.flamingo.sdk.access;

import android.app.Activity;

/**
 * 一次购买的商品、价格和角色信息。
 */
public class GPSDKGamePayment {

	public String mItemName;
	public String mPaymentDes;
	public float mItemPrice;
	public float mItemOrigPrice;
	public String mItemId;
	public int mItemCount;
	public String mSerialNumber;
	public Activity mCurrentActivity;
	public String mReserved;
	public String mPlayerId;
	public String mPlayerNickName;
	public String mServerId;
	public String mServerName;
	public float mRate;
}
