/*
 * Shows a web page in a WebView sized as a floating panel: 80% of width and height in portrait, or
 * full height and half width against the right edge in landscape. The url and title come from the
 * launching intent, as set by FloatWindow.openWebPage. The title string picks what closing does:
 * "忘记密码" destroys the floating window, any other title shows it again, and "福利中心" also starts
 * FloatSettingsLoadTask. Forum URLs load YTAppService.loginMessage as HTML instead of the url. A
 * push panel can cover the page, and its buttons and the back key restore webLayout.
 */
package com.pelvavik.sdk.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.domain.CloseWindowJavaScriptInterface;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.MResource;
import com.pelvavik.sdk.util.NetworkImpl;

public class FloatWebActivity extends Activity implements View.OnClickListener {

    ImageView pictureView;
    RelativeLayout webLayout;
    LinearLayout pushLayout;
    private ImageButton closeButton;
    private Button seeButton;
    private WebView webView;
    private String url;
    private String title;
    private TextView backView;
    private ImageView cancelView;
    private TextView titleView;
    private Handler handler;
    /**
     * URL opened by the see button; it is package-visible and is not assigned in this class.
     */
    String seeUrl;
    String bannerUrl;

    /**
     * Starts a FloatSettingsLoadTask bound to this activity.
     */
    private void startGiftTask() {
        new FloatSettingsLoadTask(this).execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        // With WebView history, the back label steps back one page, except on forum pages whose
        // current page is forum.php, where it closes instead. Without history it behaves like the
        // cancel icon.
        if (view.getId() == backView.getId()) {
            if (this.webView.canGoBack()) {
                if ((this.url.contains("http://forum.sdk.example/")) && (this.webView.getUrl().equals("http://forum.sdk.example/forum.php"))) {
                    finish();
                    return;
                } else {
                    this.webView.goBack();
                    return;
                }
            }
            // The title string picks the close behaviour; a null title would throw here, so the
            // intent must carry one.
            if (this.title.equals("忘记密码")) {
                FloatWindow.getInstance(this).destroy();
                finish();
                return;
            } else {
                FloatWindow.getInstance(this).show();
                finish();
                if (this.title.equals("福利中心")) {
                    startGiftTask();
                    return;
                }
            }
        }
        if (view.getId() == this.cancelView.getId()) {
            if (this.title.equals("忘记密码")) {
                FloatWindow.getInstance(this).destroy();
                finish();
                return;
            } else {
                FloatWindow.getInstance(this).show();
                finish();
                if (this.title.equals("福利中心")) {
                    startGiftTask();
                    return;
                }
            }
        }
        // The close button only dismisses the push panel and brings the web layout back.
        if (view.getId() == this.closeButton.getId()) {
            this.webLayout.setVisibility(View.VISIBLE);
            this.pushLayout.setVisibility(View.GONE);
            return;
        }
        // Opens seeUrl in whatever app handles ACTION_VIEW, then dismisses the push panel the same
        // way as the close button.
        if (view.getId() == this.seeButton.getId()) {
            Uri uri = Uri.parse(this.seeUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            this.webLayout.setVisibility(View.VISIBLE);
            this.pushLayout.setVisibility(View.GONE);
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //根据方向改变布局
        int mOrientation = getResources().getConfiguration().orientation;
        int ori = getResources().getConfiguration().ORIENTATION_LANDSCAPE;//横向
        int ori2 = getResources().getConfiguration().ORIENTATION_PORTRAIT;//纵向

        // Only portrait and landscape resize the window; any other orientation value keeps the
        // default window size. Portrait example: on a 1080x1920 screen the panel is 864 wide and
        // 1536 high.
        if (mOrientation == ori2) {
            WindowManager m = getWindowManager();
            Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值

            double d1 = 0.8;      //高度和宽度的百分比

            p.height = (int) (dm.heightPixels * d1);   // 高度设置为屏幕的0.8
            p.width = (int) (dm.widthPixels * d1);    // 宽度设置为屏幕的0.8

            p.alpha = 1.0f;      //设置本身透明度
            // A dim amount of 0 keeps whatever is behind the panel from being darkened.
            p.dimAmount = 0.0f;      //设置黑暗度

            getWindow().setAttributes(p);     //设置生效
        }else if (mOrientation == ori){
            WindowManager m = getWindowManager();
            Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值

            // Landscape example: on a 1920x1080 screen the panel is 960 wide and 1080 high, and
            // RIGHT gravity anchors it to the right edge.
            double d1 = 1.0;      //高度和宽度的百分比
            double d2 = 0.5;
            p.height = (int) (dm.heightPixels * d1);   // 高度设置为屏幕的1.0
            p.width = (int) (dm.widthPixels * d2);    // 宽度设置为屏幕的0.5

            p.alpha = 1.0f;      //设置本身透明度
            p.dimAmount = 0.0f;      //设置黑暗度

            p.gravity = Gravity.RIGHT;

            getWindow().setAttributes(p);     //设置生效
        }

        setContentView(MResource.getIdByName(getApplication(), "layout",
                "mgsdk_sdk_float_web"));
        this.handler = new Handler();
        Intent intent = getIntent();
        this.url = intent.getStringExtra("url");
        this.title = intent.getStringExtra("title");
        this.webLayout = ((RelativeLayout) findViewById(MResource.getIdByName(
                this.getApplication(), "id", "rl_web")));
        this.pushLayout = ((LinearLayout) findViewById(MResource.getIdByName(
                this.getApplication(), "id", "ll_push_content")));
        this.closeButton = ((ImageButton) findViewById(MResource.getIdByName(
                this.getApplication(), "id", "ibtn_close")));
        this.pictureView = ((ImageView) findViewById(MResource.getIdByName(
                this.getApplication(), "id", "iv_push_picture")));
        this.seeButton = ((Button) findViewById(MResource.getIdByName(
                this.getApplication(), "id", "btn_see")));
        this.webView = ((WebView) findViewById(MResource.getIdByName(
                this.getApplication(), "id", "wv_content")));
        this.backView = ((TextView) findViewById(MResource.getIdByName(
                this.getApplication(), "id", "tv_back")));
        this.cancelView = ((ImageView) findViewById(MResource.getIdByName(
                this.getApplication(), "id", "iv_cancel")));
        this.titleView = ((TextView) findViewById(MResource.getIdByName(
                this.getApplication(), "id", "tv_charge_title")));
        this.titleView.setText(this.title);
        this.closeButton.setOnClickListener(this);
        this.seeButton.setOnClickListener(this);
        this.backView.setOnClickListener(this);
        this.cancelView.setOnClickListener(this);
        // JavaScript is on for the page scripts, and LOAD_NO_CACHE makes every open fetch fresh
        // content.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // One interface object is registered under two JavaScript names, so pages using either
        // name reach the same object, whose ctx points at this activity.
        CloseWindowJavaScriptInterface closeWindowJavaScriptInterface = new CloseWindowJavaScriptInterface();
        closeWindowJavaScriptInterface.ctx = this;
        this.webView.addJavascriptInterface(closeWindowJavaScriptInterface, "ttw_w");
        this.webView.addJavascriptInterface(closeWindowJavaScriptInterface, "mogeWb");
        this.webView.setWebViewClient(new FloatWebViewClient(this));
        this.webView.setWebChromeClient(new FloatWebChromeClient(this));
        // An empty url also takes this branch and goes to loadUrl; only URLs containing the forum
        // base switch to the stored HTML.
        if ((TextUtils.isEmpty(this.url))
                || (!this.url.contains("http://forum.sdk.example/"))) {
            this.webView.loadUrl(this.url);
            // adPending is cleared before the network check, so when there is no connection the
            // config load is not retried on a later open.
            if ((YTAppService.adPending) && (!this.title.equals("忘记密码"))) {
                YTAppService.adPending = false;
                if (!NetworkImpl.isNetworkConnected(this)) {
                    Toast.makeText(this,
                            "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                new FloatConfigLoadTask(this).execute();
            }
        } else {
            String html = YTAppService.loginMessage;
            // The stored HTML is loaded with a null base URL, so relative links in it have no page
            // origin to resolve against.
            this.webView.loadDataWithBaseURL(null, html, "text/html",
                    "utf-8", null);
            return;
        }
    }

    @Override
    protected void onDestroy() {
        // Any exception from dismissing the loading dialog is caught, so super.onDestroy still
        // runs.
        try {
            DialogHelper.dismissLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // result starts true, so the branches that handle back themselves report the key as
        // consumed.
        boolean result;
        result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The order of checks matters: while the push panel covers the page (webLayout GONE)
            // on the three titled pages, back only dismisses the panel. Next comes WebView
            // history, and only after that closing.
            if (this.webLayout.getVisibility() == View.GONE
                    && ((this.title.equals("用户中心")) || (this.title.equals("福利中心"))
                    || (this.title.equals("客服中心")))) {
                this.webLayout.setVisibility(View.VISIBLE);
                this.pushLayout.setVisibility(View.GONE);
                return result;
            }
            if (this.webView.canGoBack()) {
                if ((this.url.contains("http://forum.sdk.example/"))
                        && (this.webView.getUrl().equals("http://forum.sdk.example/forum.php"))) {
                    finish();
                    return result;
                }
                this.webView.goBack();
                return result;
            }
        }
        // Keys other than back go straight to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        // Back with no history left applies the same title-based close actions as the cancel icon,
        // then hands the key to super.onKeyUp.
        if (this.title.equals("忘记密码")) {
            FloatWindow.getInstance(this).destroy();
            result = super.onKeyUp(keyCode, event);
        } else {
            FloatWindow.getInstance(this).show();
            if (this.title.equals("福利中心")) {
                startGiftTask();
            }
            result = super.onKeyUp(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
