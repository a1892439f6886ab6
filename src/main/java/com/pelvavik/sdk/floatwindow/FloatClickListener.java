/*
 * Routes clicks on the floating window's views, matching each view by id against the owner
 * FloatWindow's fields. The main icon expands the item menu and chooses the gift drawable from
 * YTAppService.hasGift, and the item icon collapses the menu. Each menu row hides the window and
 * opens FloatWebActivity with a title and URL, signed through FloatWindow.buildUrl except for the
 * service page. The logout row builds an exit dialog whose buttons and cancel action are all
 * routed to a FloatMenuListener that wraps this listener.
 */
package com.pelvavik.sdk.floatwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.util.DialogButtonClickListener;
import com.pelvavik.sdk.util.DialogCancelListener;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.MResource;

/**
 * One instance is shared by every clickable view of the owner window, so the id comparisons below
 * decide which action runs.
 */
final class FloatClickListener implements View.OnClickListener {
    final FloatWindow owner;

    FloatClickListener(FloatWindow floatwindow) {
        owner = floatwindow;
    }

    @Override
    public final void onClick(View view) {
        // Expanding shows itemLayout and refreshes the gift drawable each time, so a change to
        // hasGift since construction is reflected.
        if (view.getId() == this.owner.floatIcon.getId()) {
            this.owner.itemLayout.setVisibility(View.VISIBLE);
            if (YTAppService.hasGift) {
                this.owner.giftIcon.setImageResource(MResource.getIdByName(
                        this.owner.context, "drawable", "mgsdk_float_gift_bg_red"));
                return;
            }
            this.owner.giftIcon.setImageResource(MResource.getIdByName(
                    this.owner.context, "drawable", "mgsdk_float_gift_bg"));
            return;
        }

        if (view.getId() == this.owner.floatItemIcon.getId()) {
            this.owner.itemLayout.setVisibility(View.GONE);
            return;
        }
        // The window is hidden before the page opens; FloatWebActivity shows it again when its
        // page is closed through back or cancel.
        if (view.getId() == this.owner.userLayout.getId()) {
            FloatWindow.hide();
            this.owner.openWebPage("用户中心",
                    FloatWindow.buildUrl("http://api.sdk.example/float/user.php"));
            return;
        }
        if (view.getId() == this.owner.giftLayout.getId()) {
            FloatWindow.hide();
            this.owner.openWebPage("福利中心",
                    FloatWindow.buildUrl("http://api.sdk.example/float/giftList.php"));
            return;
        }
        // The service page URL is passed as is, without the signed query that buildUrl adds to the
        // other pages.
        if (view.getId() == this.owner.serverLayout.getId()) {

            FloatWindow.hide();
            this.owner.openWebPage("客服中心",
                    "http://api.sdk.example/float/kefu.php");
            return;
        }
        if (view.getId() == this.owner.bbsLayout.getId()) {
            FloatWindow.hide();
            this.owner.openWebPage("论坛",
                    FloatWindow.buildUrl("http://forum.sdk.example/"));
            return;
        }
        if (view.getId() == this.owner.userOutLayout.getId()) {
            FloatWindow.hide();
            // Uses activityContext, the context from the latest getInstance call, rather than the
            // owner's application context, because a Dialog needs an activity context to be shown.
            userOutClick(FloatWindow.activityContext);
            return;
        }
    }

    /**
     * Stores the dialog and its four buttons in DialogHelper's static fields, replacing any
     * earlier ones. All four buttons share one DialogButtonClickListener, and cancel goes to a
     * DialogCancelListener, both built on the same FloatMenuListener.
     */
    private void userOutClick(Context context) {
        FloatMenuListener menuListener = new FloatMenuListener(this);
        DialogHelper.exitDialog = new Dialog(context, MResource.getIdByName(
                context, "style", "mgsdk_exitDialog"));
        View view = LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "layout", "mgsdk_ttw_logout_dialog"),
                null);
        DialogHelper.closeButton = ((ImageButton) view
                .findViewById(MResource.getIdByName(context, "id", "ibtn_close")));
        DialogHelper.switchButton = ((ImageButton) view
                .findViewById(MResource.getIdByName(context, "id", "ibtn_bbs")));
        DialogHelper.logoutButton = ((ImageButton) view
                .findViewById(MResource.getIdByName(context, "id", "ibtn_gift")));
        DialogHelper.cancelButton = ((ImageButton) view
                .findViewById(MResource.getIdByName(context, "id", "ibtn_exit")));
        DialogButtonClickListener buttonClickListener = new DialogButtonClickListener(menuListener);
        DialogHelper.closeButton.setOnClickListener(buttonClickListener);
        DialogHelper.switchButton.setOnClickListener(buttonClickListener);
        DialogHelper.logoutButton.setOnClickListener(buttonClickListener);
        DialogHelper.cancelButton.setOnClickListener(buttonClickListener);
        DialogHelper.exitDialog.setCancelable(true);
        DialogCancelListener dialogCancelListener = new DialogCancelListener(menuListener);
        DialogHelper.exitDialog.setOnCancelListener(dialogCancelListener);
        // The dialog can be cancelled with the back key, which reaches DialogCancelListener, but a
        // touch outside it does not dismiss it.
        DialogHelper.exitDialog.setCanceledOnTouchOutside(false);
        DialogHelper.exitDialog.setContentView(view);
        DialogHelper.exitDialog.getWindow().setGravity(Gravity.CENTER);
        // show runs only when the dialog is not already on screen.
        if ((DialogHelper.exitDialog != null) && (!DialogHelper.exitDialog.isShowing())) {
            DialogHelper.exitDialog.show();
        }
    }

}
