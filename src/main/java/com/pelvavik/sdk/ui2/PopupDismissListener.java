package com.pelvavik.sdk.ui2;

import android.view.View;

/**
 * 弹窗关闭监听器
 * Click listener that simply dismisses the popup.
 */
public final class PopupDismissListener implements View.OnClickListener {

    final PopupController owner;

    public PopupDismissListener(PopupController controller) {
        owner = controller;
    }

    @Override
    public void onClick(View view) {
        owner.popup.dismiss();
    }
}
