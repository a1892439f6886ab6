// Stand-in for the channel SDK (sign-in and billing) com.flamingo.sdk.access, written from its callers in com.talrator.sdk.guopan.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 渠道 SDK 的入口（替身）。没有界面：结果都在主线程通过观察者返回。
 * 登录给出固定的替身用户；支付一律答“用户取消”，除非测试自己调用 setPaid(true)；
 * 退出答“留在游戏”，除非测试自己调用 setExitConfirmed(true)（此时 ExitObserver 会结束进程）。
 * 初始化答成功，除非测试自己调用 setInitErrCode 给出错误码。
 */
public class GPApi {

	/** 替身用户的账号名和登录令牌。 */
	public static final String ACCOUNT_NAME = "100001";
	public static final String LOGIN_TOKEN = "gp-token-100001";

	private static volatile boolean paid = false;
	private static volatile boolean exitConfirmed = false;
	private static volatile int initErrCode = 0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean initialized = false;
	private boolean loggedIn = false;
	private boolean logOpen = false;

	/** 测试用：之后的购买是否答已支付。 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** 测试用：退出时玩家是否确认退出。 */
	public static void setExitConfirmed(boolean confirmed) {
		exitConfirmed = confirmed;
	}

	/** 测试用：之后的初始化答哪个错误码（0 为成功）。 */
	public static void setInitErrCode(int code) {
		initErrCode = code;
	}

	public void setLogOpen(boolean open) {
		logOpen = open;
	}

	public void initSdk(Context context, String appId, String appKey, final IGPSDKInitObsv obsv) {
		log("initSdk appId=" + appId);
		initialized = initErrCode == 0;
		final GPSDKInitResult result = new GPSDKInitResult();
		result.mInitErrCode = initErrCode;
		handler.post(new Runnable() {
			public void run() {
				obsv.onInitFinish(result);
			}
		});
	}

	public void login(Context context, final IGPUserObsv obsv) {
		final GPUserResult result = new GPUserResult();
		if (initialized) {
			loggedIn = true;
			result.mErrCode = 0;
		} else {
			result.mErrCode = 1;
		}
		log("login " + result.mErrCode);
		handler.post(new Runnable() {
			public void run() {
				obsv.onFinish(result);
			}
		});
	}

	public boolean isLogin() {
		return loggedIn;
	}

	public String getAccountName() {
		return loggedIn ? ACCOUNT_NAME : null;
	}

	public String getLoginToken() {
		return loggedIn ? LOGIN_TOKEN : null;
	}

	public void logout() {
		loggedIn = false;
	}

	public void buy(GPSDKGamePayment payment, final IGPPayObsv obsv) {
		final GPPayResult result = new GPPayResult();
		if (!loggedIn) {
			result.mErrCode = -1;
		} else {
			result.mErrCode = paid ? 0 : 4;
		}
		log("buy " + payment.mSerialNumber + " " + payment.mItemPrice + " -> " + result.mErrCode);
		handler.post(new Runnable() {
			public void run() {
				obsv.onPayFinish(result);
			}
		});
	}

	public void uploadPlayerInfo(GPSDKPlayerInfo info, final IGPUploadPlayerInfoObsv obsv) {
		log("uploadPlayerInfo " + info.mPlayerId);
		final GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
		handler.post(new Runnable() {
			public void run() {
				obsv.onUploadFinish(result);
			}
		});
	}

	public void exit(final IGPExitObsv obsv) {
		final GPExitResult result = new GPExitResult();
		result.mResultCode = exitConfirmed ? 1 : 6;
		handler.post(new Runnable() {
			public void run() {
				obsv.onExitFinish(result);
			}
		});
	}

	// 生命周期：替身没有界面和状态要随之变化
	public void onCreate(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onNewIntent(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	private void log(String msg) {
		if (logOpen) {
			Log.i("GPApi", msg);
		}
	}
}
