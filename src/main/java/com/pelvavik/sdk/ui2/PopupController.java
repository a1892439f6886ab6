package com.pelvavik.sdk.ui2;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

/**
 * 弹窗管理类
 * PopupController — Manages popup window visibility.
 *
 * This class holds the PopupWindow, its anchor View, and the Window
 * whose appearance is restored when the popup is dismissed.
 */
public final class PopupController {

    /**
     * The popup window to display
     */
    public PopupWindow popup;
    /**
     * The anchor view that the popup is attached to
     */
    public View anchorView;
    /**
     * The parent window whose alpha is restored on dismiss
     */
    public Window window;

    /**
     * Show the popup centered on screen.
     */
    public final void show() {
        popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    /**
     * Dismiss the popup if currently showing. Clears the popup reference.
     */
    public final void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}
