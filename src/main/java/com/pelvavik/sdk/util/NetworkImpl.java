/*
 * Checks whether the active network is connected, and builds a new Apache DefaultHttpClient with
 * fixed timeouts that goes through the proxy named in the JVM properties when one is set.
 */
package com.pelvavik.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 网络状态和 Http 客户端。
 */
public final class NetworkImpl {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as disconnected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 与 HttpURLConnection 一样遵从 JVM 的 http.proxyHost/http.proxyPort 设置。
	 */
	public static HttpClient getHttpClient(Context context) {
		DefaultHttpClient client = new DefaultHttpClient();
		// 15 seconds to connect, then 30 seconds of silence allowed while reading.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
		String proxyHost = System.getProperty("http.proxyHost");
		// An absent or empty proxyHost leaves the client direct; a proxyPort that is not a number
		// makes parseInt throw NumberFormatException.
		if (proxyHost != null && proxyHost.length() > 0) {
			int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(proxyHost, proxyPort));
		}
		return client;
	}
}
