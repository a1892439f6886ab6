/*
 * Plain string fields for one order, read by OrderItemAdapter rows.
 */
package com.pelvavik.sdk.domain;

public final class OrderInfo {
	
	public String orderNo;
	
	public String amount;
	
	public String payType;
	
	public String createTime;
}
