package com.pelvavik.sdk.ui2;

import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹窗关闭时重置窗口透明度的监听器
 * Dismiss listener that resets the parent window's alpha back to normal.
 *
 * When the popup window is dismissed, this sets the parent window's
 * alpha back to 1.0f (fully opaque).
 */
public final class PopupDimResetListener implements PopupWindow.OnDismissListener {

    final PopupController owner;

    public PopupDimResetListener(PopupController controller) {
        owner = controller;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = owner.window.getAttributes();
        lp.alpha = 1.0f;
        owner.window.setAttributes(lp);
    }
}
