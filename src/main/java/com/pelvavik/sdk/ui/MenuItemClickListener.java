/*
 * Reacts to a tap on the overflow menu by closing the popup and pushing the matching sub view onto
 * the activity's view stack. Items are matched by their exact display text, so these strings must
 * stay in step with those ChargeClickListener adds. The pushed views' buttons get the activity's
 * shared click listener, whose close and back branch pops them again.
 */
package com.pelvavik.sdk.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.pelvavik.sdk.ui2.HelpView;
import com.pelvavik.sdk.ui2.OrderListView;
import com.pelvavik.sdk.ui2.ServiceView;

final class MenuItemClickListener implements OnItemClickListener {

    final ChargeActivity activity;


    MenuItemClickListener(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String title = (String) this.activity.items.get(position);
        // The popup is dismissed before the title is matched, so even an unmatched title closes
        // the menu.
        this.activity.popupWindow.dismiss();
        if ("充值记录".equals(title)) {
            OrderListView orderListView = new OrderListView(this.activity);
            this.activity.pushView2Stack(orderListView.getView());
            OnClickListener cl = this.activity.clickListener;
            orderListView.backButton.setOnClickListener(cl);
            orderListView.closeButton.setOnClickListener(cl);
        } else if ("联系客服".equals(title)) {
            ServiceView serviceView = new ServiceView(this.activity);
            this.activity.pushView2Stack(serviceView.getView());
            OnClickListener cl = this.activity.clickListener;
            serviceView.backButton.setOnClickListener(cl);
            serviceView.closeButton.setOnClickListener(cl);
        } else if ("充值说明".equals(title)) {
            HelpView helpView = new HelpView(this.activity);
            this.activity.pushView2Stack(helpView.getView());
            // Only the help view's close button is wired, so the help view is left through the
            // same pop path as the other views.
            helpView.closeButton.setOnClickListener(this.activity.clickListener);
        }
    }
}
