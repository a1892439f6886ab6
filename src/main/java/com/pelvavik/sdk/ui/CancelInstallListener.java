/*
 * Dismisses the plugin install prompt that ChargeClickListener builds, reaching the popup through
 * the activity's installPopup field; no payment is started.
 */
package com.pelvavik.sdk.ui;

import android.view.View;
import android.view.View.OnClickListener;

final class CancelInstallListener implements OnClickListener {

    final ChargeClickListener chargeClick;


    CancelInstallListener(ChargeClickListener chargeClick2) {
        this.chargeClick = chargeClick2;
    }

    @Override
    public final void onClick(View v) {
        this.chargeClick.activity.installPopup.popup.dismiss();
    }
}
