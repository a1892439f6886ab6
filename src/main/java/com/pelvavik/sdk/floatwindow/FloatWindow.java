/*
 * Keeps one floating overlay added straight to the WindowManager: an icon that expands into a menu
 * of user, gift, service, forum and logout rows. The constructor inflates the layout, adds it to
 * the window, finds its views and attaches FloatClickListener plus the drag, hide-drag and close
 * touch listeners. HideHandler then collapses the menu 8 seconds after scheduleAutoHide. The
 * window manager, layout, params and latest caller context are static, so hide, show and destroy
 * need no instance. destroy also clears the singleton, so the next getInstance builds a fresh
 * window. buildUrl signs page URLs with the user name and login time.
 */
package com.pelvavik.sdk.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.domain.OnUserOutListener;
import com.pelvavik.sdk.util.MResource;
import com.pelvavik.sdk.util.Md5Util;
import com.pelvavik.sdk.util.ScreenUtil;

public final class FloatWindow {
    private static FloatWindow instance = null;
    /**
     * Read only in the constructor, so changing it affects only windows built afterwards.
     */
    public static boolean logoutVisible = false;
    public static OnUserOutListener userOutListener;
    static WindowManager windowManager;
    static RelativeLayout floatLayout;
    static WindowManager.LayoutParams layoutParams;
    /**
     * Context from the latest getInstance call; FloatClickListener uses it to show the logout
     * dialog.
     */
    static Context activityContext;
    /**
     * Application context, kept so the overlay does not hold on to an activity.
     */
    Context context;
    private boolean hasShown = false;
    private boolean isPressed = false;
    int screenHeight;
    int screenWidth;
    /**
     * Screen metrics are read once at construction; statusBarHeight is -1 if the reflective lookup
     * fails.
     */
    int statusBarHeight;
    private int lastTouchY = 0;
    ImageView floatItemIcon;
    LinearLayout bbsLayout;
    LinearLayout userOutLayout;
    ImageView giftIcon;
    ImageView floatIcon;
    LinearLayout giftLayout;
    LinearLayout itemLayout;
    LinearLayout serverLayout;
    LinearLayout userLayout;

    boolean isVisible = true;
    Handler hideHandler;
    /**
     * Must equal the case 1 that HideHandler acts on.
     */
    private final int hideMessage = 1;

    private View.OnClickListener clickListener;

    boolean isLoggingOut = false;

    private LayoutInflater inflater;

    private FloatWindow(Context context) {
        this.hideHandler = new HideHandler(this);
        this.clickListener = new FloatClickListener(this);
        this.context = context.getApplicationContext();
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        Log.i("FloatActivity", "mWindowManager--->" + windowManager);
        // TYPE_PHONE places the view above other apps, which Android allows only with the overlay
        // permission.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the window underneath, and WATCH_OUTSIDE_TOUCH sends
        // ACTION_OUTSIDE events to floatLayout's touch listener.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // With x and y at 0, this gravity pins the window to the middle of the right edge; -2
        // below is WRAP_CONTENT for both sizes.
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        this.screenWidth = ScreenUtil.getScreenWidth(this.context);
        this.screenHeight = ScreenUtil.getScreenHeight(this.context);
        this.statusBarHeight = getStatusBarHeight(this.context);
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = -2;
        layoutParams.height = -2;
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        floatLayout = (RelativeLayout) layoutInflater.inflate(MResource
                        .getIdByName(this.context, "layout", "mgsdk_float_layout"),
                null);
        floatLayout.setOnTouchListener(new FloatCloseTouchListener(this));
        windowManager.addView(floatLayout, layoutParams);
        this.floatIcon = ((ImageView) floatLayout.findViewById(MResource
                .getIdByName(this.context, "id", "iv_float")));
        this.itemLayout = ((LinearLayout) floatLayout.findViewById(MResource
                .getIdByName(this.context, "id", "item_lay")));
        this.floatItemIcon = ((ImageView) floatLayout.findViewById(MResource
                .getIdByName(this.context, "id", "float_item_id")));

        this.giftIcon = ((ImageView) floatLayout.findViewById(MResource
                .getIdByName(this.context, "id", "iv_gift")));

        // Picks the starting gift drawable; FloatClickListener refreshes it each time the menu
        // expands.
        if (YTAppService.hasGift) {
            this.giftIcon.setImageResource(MResource.getIdByName(this.context,
                    "drawable", "mgsdk_float_gift_bg_red"));
        } else {
            this.giftIcon.setImageResource(MResource.getIdByName(this.context,
                    "drawable", "mgsdk_float_gift_bg"));
        }

        this.userLayout = ((LinearLayout) floatLayout.findViewById(MResource
                .getIdByName(this.context, "id", "float_item_user_lay")));
        this.giftLayout = ((LinearLayout) floatLayout.findViewById(MResource
                .getIdByName(this.context, "id", "float_item_gift_lay")));
        this.serverLayout = ((LinearLayout) floatLayout
                .findViewById(MResource.getIdByName(this.context, "id",
                        "float_item_server_lay")));
        this.bbsLayout = ((LinearLayout) floatLayout.findViewById(MResource
                .getIdByName(this.context, "id", "float_item_bbs_lay")));

        this.userOutLayout = ((LinearLayout) floatLayout
                .findViewById(MResource.getIdByName(this.context, "id",
                        "float_item_user_out")));

        this.userOutLayout.setVisibility(logoutVisible ? View.VISIBLE : View.GONE);

        // Measuring with UNSPECIFIED specs fills the layout's measured width and height with its
        // natural size before the first layout pass.
        floatLayout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The icons carry both touch and click listeners; on Android, whether a click still fires
        // depends on what the touch listener returns.
        this.floatIcon.setOnTouchListener(new FloatDragTouchListener(this));
        floatItemIcon.setOnTouchListener(new FloatHideDragTouchListener(this));
        this.floatIcon.setOnClickListener(this.clickListener);
        this.floatItemIcon.setOnClickListener(this.clickListener);
        this.giftLayout.setOnClickListener(this.clickListener);
        this.serverLayout.setOnClickListener(this.clickListener);
        this.bbsLayout.setOnClickListener(this.clickListener);
        this.userLayout.setOnClickListener(this.clickListener);
        this.userOutLayout.setOnClickListener(this.clickListener);
        scheduleAutoHide();
    }

    /**
     * Synchronized so only one window is built. activityContext is updated on every call, even
     * when the instance is reused, so the latest caller's context is the one used for dialogs.
     */
    public static synchronized FloatWindow getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindow(context);
        }
        activityContext = context;
        return instance;
    }

    /**
     * YTAppService.userInfo must be set, as after login, or reading username fails.
     */
    public static String buildUrl(String baseUrl) {
        // Login time in seconds, signed together with the user name and app key
        String loginTime = String.valueOf(System.currentTimeMillis());
        // Converts milliseconds to seconds by dropping the last three digits; for example,
        // "1234567890123" becomes "1234567890".
        loginTime = loginTime.substring(0, loginTime.length() - 3);
        String username = YTAppService.userInfo.username;
        String appKey = "YOUR_APP_KEY";
        // The MD5 input joins username, appkey and logintime in that fixed order; the key is
        // signed but not put into the query.
        String signSource = "username=" + username + "&appkey=" + appKey + "&logintime="
                + loginTime;
        String sign = Md5Util.md5(signSource);
        String result = new StringBuilder(String.valueOf(baseUrl))
                .append("?gameid=").append(YTAppService.gameId)
                .append("&username=").append(username).append("&logintime=")
                .append(loginTime).append("&sign=").append(sign).toString();
        return result;
    }

    /**
     * hide and show only toggle visibility, and the view stays attached; both need floatLayout,
     * which is null before the first getInstance and after destroy.
     */
    public static void hide() {
        floatLayout.setVisibility(View.GONE);
    }

    private static int getStatusBarHeight(Context context) {
        int height = -1;
        try {
            // Reads the status bar dimension id from the internal R$dimen class by reflection,
            // then resolves it to pixels; any failure along the way leaves -1.
            Object dimen = Class.forName("com.android.internal.R$dimen").newInstance();
            String value = dimen.getClass().getField("status_bar_height").get(dimen).toString();
            height = Integer.parseInt(value);
            height = context.getResources().getDimensionPixelSize(height);
            return height;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    public static void destroy() {
        // Above KITKAT_WATCH, that is API 21 and later, the view is removed from the window
        // manager; on older versions only its children are cleared.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            windowManager.removeView(floatLayout);
        } else {
            floatLayout.removeAllViews();
        }
        // Clearing both statics makes HideHandler skip a pending hide and makes the next
        // getInstance build a new window.
        floatLayout = null;
        instance = null;
    }

    public static void show() {
        floatLayout.setVisibility(View.VISIBLE);
    }

    final void scheduleAutoHide() {
        // Removing any pending message first restarts the 8000 ms countdown, rather than queueing
        // a second hide.
        this.hideHandler.removeMessages(hideMessage);
        Message message = this.hideHandler.obtainMessage(hideMessage);
        this.hideHandler.sendMessageDelayed(message, 8000L);
    }


    public final void openWebPage(String title, String url) {
        Intent intent = new Intent(this.context, FloatWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // context is the application context, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }
}
