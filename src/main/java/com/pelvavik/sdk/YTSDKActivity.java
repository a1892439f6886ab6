/*
 * Sample host screen for the SDK. onCreate gets the YTSDKManager singleton and registers a logout
 * listener before inflating a layout looked up by name through MResource. The login button opens
 * the SDK login screen, and the charge button starts a payment with fixed role data. The lifecycle
 * methods hide or show the floating window and release the manager on destroy.
 */
package com.pelvavik.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvavik.sdk.domain.OnUserOutListener;
import com.pelvavik.sdk.util.MResource;

public class YTSDKActivity extends Activity implements View.OnClickListener {

    private Button btnLogin;
    private Button btnCharge;
    private TextView tvMsg;
    private EditText etMoney;
    public YTSDKManager sdkManager;

    /**
     * 设置登出监听器
     */
    OnUserOutListener userOutListener = new UserOutLogger(this);

    @Override
    public void onClick(View v) {
        // Buttons are matched by view id rather than identity; the null checks guard clicks that
        // arrive before onCreate has found the views.
        if (null != btnLogin && btnLogin.getId() == v.getId()) {
            //调用登录接口
            sdkManager.showLogin(this, true, new LoginListenerAdapter(this));

        } else if (null != btnCharge && btnCharge.getId() == v.getId()) {
            String money = etMoney.getText().toString().trim();
            // 此次支付的金额，未输入时默认为1
            String amount = "1";
            // isEmpty already covers "", and trim turns "   " into "", so a blank field pays the
            // default "1". A non-numeric value is passed on and rejected inside showPay with a
            // toast.
            if (!(TextUtils.isEmpty(money)) && !("".equals(money))) {
                amount = money;
            }
            // Uses the 11-argument showPay, whose ninth argument "" is the platform info string,
            // so this payment goes through PayPopupTask rather than PayPopupRetryTask.
            sdkManager.showPay(this, "roleid", "rolename", "rolelevel", amount,
                    "1", "魔神", "金币", "", "描述", new PayListener(this));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化游戏SDK
        sdkManager = YTSDKManager.getInstance(this);
        //设置登出监听器
        sdkManager.setUserOutListener(userOutListener);

        setContentView(MResource.getIdByName(getApplication(), "layout",
                "mgsdk_ttw_sdk"));
        btnLogin = (Button) findViewById(MResource.getIdByName(getApplication(),
                "id", "btn_login"));
        btnCharge = (Button) findViewById(MResource.getIdByName(
                getApplication(), "id", "btn_charger"));

        // 这个是角色状态信息，你们可以忽略，随时刷新滴哦
        tvMsg = (TextView) findViewById(MResource.getIdByName(getApplication(),
                "id", "tv_msg"));
        // 这个是充值金额
        etMoney = (EditText) findViewById(MResource.getIdByName(getApplication(),
                "id", "et_money"));
        btnLogin.setOnClickListener(this);
        btnCharge.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // recycle stops the service and clears the singleton, so a later getInstance builds a new
        // manager and reruns init.
        sdkManager.recycle();
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        //隐藏浮点
        sdkManager.removeFloatView();
        super.onPause();
    }


    /**
     * showFloatView acts only when YTAppService.loggedIn is true, so resuming before login shows
     * nothing.
     */
    @Override
    protected void onResume() {
        //显示浮点
        sdkManager.showFloatView();
        super.onResume();
    }


    @Override
    protected void onStop() {
        //隐藏浮点
        sdkManager.removeFloatView();
        super.onStop();
    }
}
