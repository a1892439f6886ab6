/*
 * Stands in as the channel plug-in for the channel name testchannel and inherits everything else
 * from the guopan plug-in. Its login answers success synchronously with whatever account holds,
 * even null or empty, so any refusal comes from the manager's server check. The statics let tests
 * read the uid and fire account switches, and MGSDKManagerTest.reset clears them.
 */
package com.talrator.sdk.testchannel;

import android.content.Context;

import com.talrator.sdk.listener.LoginResult;
import com.talrator.sdk.listener.OnLoginListener;
import com.talrator.sdk.listener.OnSwitchAccountListener;

/**
 * A channel plug-in for the tests (MGSDKManager loads com.talrator.sdk.<channel>.MogeSDK by name):
 * the guopan plug-in, except that its login hands out the account the test names and it keeps what
 * MGSDKManager gives it (the channel uid, the switch-account listener).
 */
public class MogeSDK extends com.talrator.sdk.guopan.MogeSDK {
    public static String account;
    public static String uid;
    public static OnSwitchAccountListener switchListener;

    @Override
    public void login(Context context, boolean quick, OnLoginListener listener) {
        // Never fails, and never touches the guopan SDK that the parent class would use.
        LoginResult result = new LoginResult();
        result.username = account;
        listener.onLoginSuccess(result);
    }

    @Override
    public void setUID(String channelUid) {
        uid = channelUid;
    }

    @Override
    public void setSwitchAccountListener(OnSwitchAccountListener listener) {
        switchListener = listener;
    }
}
