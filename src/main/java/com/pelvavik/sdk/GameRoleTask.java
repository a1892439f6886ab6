/*
 * Uploads one game role's server, name, id, levels, balance, party name and creation time to the
 * SDK server off the main thread. The constructor captures every value, doInBackground sets up
 * SdkServerApi with the context and calls its static uploadRoleInfo, and onPostExecute only logs
 * the returned PayOrder's code and sign. No result reaches the caller, so the upload's outcome is
 * visible only in the log.
 */
package com.pelvavik.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.util.SdkServerApi;

/**
 * 上传游戏角色信息
 */
final class GameRoleTask extends AsyncTask {
	final YTSDKManager manager;
	private final Context context;
	private final String serverId;
	private final String serverName;
	private final String roleName;
	private final String roleId;
	private final String balance;
	private final String vipLevel;
	private final String roleLevel;
	private final String partyName;
	private final String roleCreateTime;
	private final boolean createRole;

	GameRoleTask(YTSDKManager manager, Context context, String serverId,
			String serverName, String roleName, String roleId, String balance,
			String vipLevel, String roleLevel, String partyName,
			String roleCreateTime, boolean createRole) {
		this.manager = manager;
		this.context = context;
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleName = roleName;
		this.roleId = roleId;
		this.balance = balance;
		this.vipLevel = vipLevel;
		this.roleLevel = roleLevel;
		this.partyName = partyName;
		this.roleCreateTime = roleCreateTime;
		this.createRole = createRole;
	}

	protected final Object doInBackground(Object... params) {
		// The returned instance is discarded; the upload goes through the static method right
		// after this call.
		SdkServerApi.getInstance(this.context);
		// The argument order differs from the constructor: roleLevel and vipLevel come before
		// balance here.
		return SdkServerApi.uploadRoleInfo(this.serverId, this.serverName,
				this.roleName, this.roleId, this.roleLevel, this.vipLevel,
				this.balance, this.partyName, this.roleCreateTime, this.createRole);
	}

	protected final void onPostExecute(Object result) {
		PayOrder order = (PayOrder) result;
		// A null result skips the log line, so a failed request leaves no trace from this task.
		if (order != null) {
			Log.i("game_sdk", "角色信息上传:" + order.code + " " + order.sign);
		}
	}
}
