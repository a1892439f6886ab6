/*
 * Builds and tracks the SDK's dialogs in static fields: exit and confirm dialogs, the real-name
 * dialog and one shared loading dialog. The click and cancel listeners read these fields to tell
 * which button was pressed and to update the real-name form. Because the fields are static,
 * showing a new dialog overwrites the previous references. dismissAll closes the tracked exit,
 * confirm and real-name dialogs but not the loading dialog. All layouts, ids and styles are looked
 * up by name through MResource.
 */
package com.pelvavik.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * SDK界面展示的相关一些dialog样式。
 */
public final class DialogHelper {

	public static Dialog exitDialog;

	public static Dialog confirmDialog;

	/**
	 * Shared close button; the last dialog built assigns it, and each click listener compares ids
	 * against it.
	 */
	public static ImageButton closeButton;

	public static ImageButton exitButton;

	public static ImageButton logoutButton;

	public static ImageButton cancelButton;

	public static ImageButton switchButton;

	/**
	 * Only one loading dialog is tracked at a time; showLoadingDialog replaces it after dismissing
	 * the old one.
	 */
	private static Dialog loadingDialog;

	private static View loadingView;

	private static ImageView spinnerView;

	private static TextView messageView;
	
    /**
     * These package-private fields let RealNameClickListener and RealNameSuccessCallback read the
     * form and switch the dialog to its success view.
     */
    static Dialog realNameDialog;
	
	static RelativeLayout successLayout; 
	
	static LinearLayout nameLayout;
	
	static Button confirmButton;
	
	static EditText nameInput;
	
	static EditText numberInput;
	
	/**
	 * Set when the real-name dialog opens and after a successful check; for type 3 it decides
	 * whether the dialog may be closed and, through RealNameCancelListener, whether closing counts
	 * as success.
	 */
	static boolean verified;

	/**
	 * 关闭SDK内所有已知dialog。
	 */
	public static void dismissAll() {

		if (exitDialog != null) {
			exitDialog.dismiss();
			// On Android, cancel() after dismiss() still delivers a set OnCancelListener, so a
			// dialog closed here also runs its cancel listener, later on the dialog's handler.
			exitDialog.cancel();
			// The reference is cleared so later calls skip it, and a later show builds a new
			// dialog.
			exitDialog = null;
		}

		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog.cancel();
			confirmDialog = null;
		}
		
		if (realNameDialog != null) {
			realNameDialog.dismiss();
			realNameDialog.cancel();
			realNameDialog = null;
		}
	}

	/**
	 * type 2 is always closable; for type 3 an already verified user gets a dialog that cannot be
	 * cancelled and has no close button, while an unverified one can close it; other types keep
	 * Dialog's default of cancelable.
	 */
	public static void showRealNameDialog(Context context,int type,boolean has,final RealNameVerifier callback) {
		
		verified =  has;
		
		realNameDialog = new Dialog(context, MResource.getIdByName(context, "style", "mgsdk_exitDialog")); 
		
		View layout = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "mgsdk_ttw_real_name_dialog"), null);
		
		closeButton = (ImageButton) layout.findViewById(MResource.getIdByName(context, "id", "ibtn_close"));
		
		confirmButton = (Button) layout.findViewById(MResource.getIdByName(context, "id", "btn_confirm"));
		
		nameInput = (EditText) layout.findViewById(MResource.getIdByName(context, "id", "et_name"));
		
		numberInput = (EditText) layout.findViewById(MResource.getIdByName(context, "id", "et_number"));
		
	    nameLayout = (LinearLayout) layout.findViewById(MResource.getIdByName(context, "id", "ll_real_name"));
		
		successLayout = (RelativeLayout) layout.findViewById(MResource.getIdByName(context, "id", "rl_real_name_success"));
		
		// One listener handles both close and confirm, telling them apart by comparing view ids.
		RealNameClickListener listener = new RealNameClickListener(context,callback);
		
		closeButton.setOnClickListener(listener);
		confirmButton.setOnClickListener(listener);
		
		if(type == 2) {
			realNameDialog.setCancelable(true);
		}else if(type == 3) {
			//是否验证 
			if(verified) {
				realNameDialog.setCancelable(false);
				closeButton.setVisibility(View.INVISIBLE);
			}else {
				realNameDialog.setCancelable(true);
				closeButton.setVisibility(View.VISIBLE);
			}
		}
		// Whether closing means success is decided by RealNameCancelListener, using type and
		// verified.
		realNameDialog.setOnCancelListener(new RealNameCancelListener(type,callback));
		
		// Touching outside never closes the dialog, even when back may.
		realNameDialog.setCanceledOnTouchOutside(false);
		
		realNameDialog.setContentView(layout);
		
		realNameDialog.getWindow().setGravity(Gravity.CENTER);
		
		if (realNameDialog != null && !realNameDialog.isShowing()) {
			realNameDialog.show();
		}
	}

	/**
	 * 显示SDK内部加载页面。
	 */
	public static void showLoadingDialog(Context context, String message) {
		try {
			// Any previous loading dialog is dismissed first, so at most one tracked loading
			// dialog is ever shown.
			dismissLoadingDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadingDialog = new Dialog(context,MResource.getIdByName(context,
						"style", "mgsdk_customDialog"));

		loadingView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "mgsdk_ttw_pd"), null);
		spinnerView = (ImageView) loadingView.findViewById(MResource.getIdByName(context, "id", "iv_circle"));

		// The tracked loading dialog cannot be closed by back or an outside touch; only
		// dismissLoadingDialog closes it.
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);

		messageView = (TextView) loadingView.findViewById(MResource.getIdByName(context, "id", "tv_msg"));
		loadingDialog.setContentView(loadingView);
		messageView.setText(message);
		if ((loadingDialog != null) && (!loadingDialog.isShowing())) {
			System.out.println("showDialog showDialog");
			// The spinner starts just before the dialog shows and is stopped in
			// dismissLoadingDialog.
			spinnerView.startAnimation(createRotateAnimation());
			loadingDialog.show();
		}
	}

	/**
	 * 创建加载页面。
	 * 
	 * @param context 上下文
	 * @param message 显示文字内容
	 * 
	 * @return 生成的dialog
	 */
	public static Dialog createLoadingDialog(Context context, String message) {
		// Builds a loading dialog that is not kept in the static fields; the caller owns it and
		// must dismiss it.
		Dialog loadingDialog = new Dialog(context, MResource.getIdByName(
				context, "style", "mgsdk_customDialog"));
		View loadingView = LayoutInflater.from(context).inflate(MResource
				.getIdByName(context, "layout", "mgsdk_ttw_pd"), null);

		ImageView spinnerView = (ImageView) loadingView.findViewById(MResource.getIdByName(context, "id", "iv_circle"));

		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);

		TextView messageView = (TextView) loadingView.findViewById(MResource.getIdByName(context, "id", "tv_msg"));
		loadingDialog.setContentView(loadingView);
		messageView.setText(message);
		if (!loadingDialog.isShowing()) {
			// The dialog is new and never showing here, so this always runs and overrides the
			// false set above: back can close it, an outside touch cannot.
			loadingDialog.setCancelable(true);
			spinnerView.startAnimation(createRotateAnimation());
			loadingDialog.show();
		}
		return loadingDialog;
	}

	/**
	 * 关闭SDK内部加载页面。
	 */
	public static void dismissLoadingDialog() {
		// Acts only when the dialog is showing; a tracked dialog that is not showing keeps its
		// reference until the next showLoadingDialog.
		if ((loadingDialog != null) && (loadingDialog.isShowing())) {
			System.out.println("showDialog dismiss");
			loadingDialog.dismiss();
			spinnerView.clearAnimation();
			loadingDialog = null;
		}
	}

	/**
	 * 生成加载中的菊花动画。
	 */
	public static Animation createRotateAnimation() {
		// Rotates from 0 to 355 degrees about the view's centre (0.5, 0.5 of its size).
		RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 355.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);

		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		// With the linear interpolator each 888 ms turn moves at a steady rate, about 0.4 degrees
		// per ms, and restarts forever from 0.
		rotateAnimation.setDuration(888L);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setStartOffset(0L);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		return rotateAnimation;
	}

	/**
	 * 判断SDK内部加载页面是否正显示。
	 */
	public static boolean isLoadingShowing() {
		// With no tracked dialog this returns false.
		return loadingDialog != null ? loadingDialog.isShowing() : false;
	}
}
