/*
 * Holds the six text views of one recharge-record row plus the adapter that created it.
 */
package com.pelvavik.sdk.ui2;

import android.widget.TextView;

/**
 * 充值记录列表项的控件。
 */
final class OrderItemHolder {

	TextView text;
	TextView money;
	TextView payType;
	TextView order;
	TextView detail;
	TextView date;

	final OrderItemAdapter owner;

	OrderItemHolder(OrderItemAdapter adapter) {
		owner = adapter;
	}
}
