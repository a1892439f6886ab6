/*
 * Runs the delayed auto-hide posted by FloatWindow.scheduleAutoHide. On message 1 it collapses the
 * menu and sets the float icon to mgsdk_fload_other, or to its _red variant when
 * YTAppService.hasGift is set. Other message codes are ignored.
 */
package com.pelvavik.sdk.floatwindow;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.util.MResource;

final class HideHandler extends Handler {
    final FloatWindow owner;

    HideHandler(FloatWindow floatwindow) {
        super();
        owner = floatwindow;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                return;
            case 1:
                // destroy clears floatLayout, so a hide still queued after the window is gone
                // returns here without touching the views.
                if ((FloatWindow.windowManager == null) || (FloatWindow.floatLayout == null)) {
                    return;
                }
                this.owner.itemLayout.setVisibility(View.GONE);
                if (YTAppService.hasGift) {
                    this.owner.floatIcon.setImageResource(MResource.getIdByName(this.owner.context, "drawable", "mgsdk_fload_other_red"));
                    return;
                }
                this.owner.floatIcon.setImageResource(MResource.getIdByName(this.owner.context, "drawable", "mgsdk_fload_other"));
                return;
        }
    }
}
