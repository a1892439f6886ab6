/*
 * Supplies one row per OrderInfo in the owning OrderListView's orders list. Each call reads the
 * list, inflater, context and detail text straight from the owner, so the owner holds all the
 * data. Rows are inflated from a layout looked up by name through MResource, and their TextViews
 * are cached in an OrderItemHolder stored as the row's tag.
 */
package com.pelvavik.sdk.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavik.sdk.domain.OrderInfo;
import com.pelvavik.sdk.util.MResource;

final class OrderItemAdapter extends BaseAdapter {
	
	final OrderListView owner;

	private OrderItemAdapter(OrderListView owner) {
		super();
		this.owner = owner;
	}

	// Package-visible entry point used by the owning view; the extra argument is unused.
	OrderItemAdapter(OrderListView owner, byte unused) {
		this(owner);
	}

	@Override
	public final int getCount() {
		// Count and items come from the owner's live list, so a position must stay below its size.
		return owner.orders.size();
	}

	@Override
	public final Object getItem(int position) {
		return owner.orders.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		OrderInfo orderInfo = (OrderInfo) owner.orders.get(position);
		OrderItemHolder holder;
		// Only a new row is inflated and searched for its views; a recycled convertView already
		// carries its holder in the tag.
		if (convertView == null) {
			convertView = this.owner.inflater.inflate(MResource.getIdByName(owner.context, "layout", "mgsdk_ttw_order_item"), null);
			holder = new OrderItemHolder(this);
			holder.text = ((TextView) convertView.findViewById(MResource.getIdByName(owner.context, "id", "tv_text")));
			holder.money = ((TextView) convertView.findViewById(MResource.getIdByName(owner.context, "id", "tv_money")));
			holder.payType = ((TextView) convertView.findViewById(MResource.getIdByName(owner.context, "id", "tv_paytype")));
			holder.order = ((TextView) convertView.findViewById(MResource.getIdByName(owner.context, "id", "tv_order")));
			holder.detail = ((TextView) convertView.findViewById(MResource.getIdByName(owner.context, "id", "tv_detail")));
			holder.date = ((TextView) convertView.findViewById(MResource.getIdByName(owner.context, "id", "tv_date")));
			convertView.setTag(holder);
		}
		holder = (OrderItemHolder) convertView.getTag();
		// A space and the yuan character follow the amount; a null amount shows as "null".
		holder.money.setText(String.valueOf(orderInfo.amount) + "元 ");
		// Every row shows the same detail text taken from the owner.
		holder.detail.setText(this.owner.detail);
		holder.order.setText(orderInfo.orderNo);
		holder.payType.setText(orderInfo.payType);
		holder.date.setText(orderInfo.createTime);
		return convertView;
	}
}
