/*
 * Builds the recharge-record page: it inflates the layout, exposes back and close views, and fills
 * a ViewPager with three MyNoFocusListView pages that all share one OrderItemAdapter. Because the
 * adapter is shared, all three pages draw from the same orders list and detail text.
 */
package com.pelvavik.sdk.ui2;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.ui.MyNoFocusListView;
import com.pelvavik.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录页面：三页（ViewPagerAdapter），每页逐条显示 orders 中的订单。
 */
public final class OrderListView {

	public View backButton;

	public View closeButton;

	final Context context;

	final LayoutInflater inflater;

	/**
	 * Raw list kept on this view; the adapter is given the view itself, not the list.
	 */
	final List orders = new ArrayList();

	/**
	 * 每条记录都显示的充值账户
	 */
	String detail;

	private final View view;

	private final OrderItemAdapter adapter;

	public OrderListView(Activity activity) {
		context = activity;
		inflater = LayoutInflater.from(activity);
		view = inflater.inflate(MResource.getIdByName(activity, "layout", "mgsdk_ttw_order_list"), null);
		backButton = view.findViewById(MResource.getIdByName(activity, "id", "tv_back"));
		closeButton = view.findViewById(MResource.getIdByName(activity, "id", "iv_close"));
		// Read once here; YTAppService.userInfo must already be set or this line throws
		// NullPointerException.
		detail = YTAppService.userInfo.username;
		adapter = new OrderItemAdapter(this, (byte) 0);
		List pages = new ArrayList();
		for (int i = 0; i < 3; i++) {
			ListView page = new MyNoFocusListView(activity, null);
			page.setAdapter(adapter);
			pages.add(page);
		}
		((ViewPager) view.findViewById(MResource.getIdByName(activity, "id", "vp_order")))
				.setAdapter(new ViewPagerAdapter(this, pages));
	}

	public View getView() {
		return view;
	}
}
