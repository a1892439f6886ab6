/*
 * Sends a string body by HTTP POST and returns the response text. It uses one lazily created
 * shared instance and opens a fresh HttpURLConnection for each call, disconnecting it in finally.
 * Failures are printed rather than thrown.
 */
package com.talrator.sdk.core;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Single shared instance. Each post call opens its own connection.
 */
public final class HttpClient2 {
	private static HttpClient2 instance;

	private HttpClient2() {
	}

	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static HttpClient2 getInstance() {
		if (instance == null) {
			instance = new HttpClient2();
		}
		return instance;
	}

	public final String post(String url, String content) {
		DataOutputStream wr;
		HttpURLConnection connection = null;
		// Stays empty if the URL is malformed or any connect, write or read step throws, so
		// callers get "" instead of an exception.
		String result = "";
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "text/html");
			connection.connect();

			wr = new DataOutputStream(connection.getOutputStream());
			// the encoded form is not used; the body is written as given
			URLEncoder.encode(content, "UTF-8");
			// writeBytes keeps only the low byte of each char, so the body should be ASCII.
			wr.writeBytes(content);
			wr.flush();
			wr.close();

			System.out.println(content);

			InputStreamReader isr = new InputStreamReader(
					connection.getInputStream());

			BufferedReader reader = new BufferedReader(isr);
			String line;

			while ((line = reader.readLine()) != null) {
				// Each line gets a trailing newline, so a one-line reply "ok" comes back as
				// "ok\n".
				result += line + "\n";
			}
			System.out.println(result);
			isr.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// connection is still null when URL parsing failed; the exception that raises is
				// caught just below.
				connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

}
