/*
 * DialogCallback for the float menu, bound to a FloatClickListener whose owner window does the
 * work. Close shows the float window again. Cancel and switch-account both hide it and open a web
 * page through the owner. Logout starts a LogoutTask.
 */
package com.pelvavik.sdk.floatwindow;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.util.DialogCallback;

final class FloatMenuListener implements DialogCallback
{

    @Override
	public final void onClose()
    {
        FloatWindow.show();
    }

    @Override
	public final void onCancelClick()
    {
        FloatWindow.hide();
        clickListener.owner.openWebPage("", FloatWindow.buildUrl(""));
    }

    @Override
	public final void onLogout()
    {
        // Logout runs only when a user is signed in and the owner's isLoggingOut flag is clear;
        // LogoutTask raises that flag while it works.
        if (YTAppService.userInfo != null && !clickListener.owner.isLoggingOut)
        {
            new LogoutTask(this).execute();
        }
    }

    @Override
	public final void onSwitchAccount()
    {
        FloatWindow.hide();
        clickListener.owner.openWebPage("", FloatWindow.buildUrl(""));
    }

    final FloatClickListener clickListener;

    FloatMenuListener(FloatClickListener floatclicklistener)
    {
        clickListener = floatclicklistener;
    }
}
