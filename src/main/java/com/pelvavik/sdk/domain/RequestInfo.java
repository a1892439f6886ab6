/*
 * Collects app, user and platform details and turns them into compact JSON objects keyed by single
 * letters. Its own fields are mixed with the static gameId and appId from YTAppService. toJson
 * sends the full set including credentials, toSimpleJson a smaller subset, and buildBaseJson only
 * the static appId. Each method prints and swallows JSON errors and returns whatever was filled in
 * so far.
 */
package com.pelvavik.sdk.domain;

import com.pelvavik.sdk.YTAppService;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestInfo {
	
	public int sdkVersion = 2;
	
	public int type = 0;
	
	
	
	public String appId;
	
	public String userId;
	
	public String platform;
	
	public String packageName;
	
	public String appVersion;

	public String username;

	public String password;

	public String loginType;
	
	public String extra = "";
	
	public String extraValue = "";
	
	public final JSONObject toJson(){
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject();
			// platform must be non-null because toLowerCase is called on it; toSimpleJson sends it
			// unchanged.
			jsonObject.put("a", platform.toLowerCase());
			jsonObject.put("b", username);
			jsonObject.put("i", password);
			jsonObject.put("c", sdkVersion);
			// Key "d" is the static gameId, while the instance appId goes under "f" and the static
			// appId under "g".
			jsonObject.put("d", YTAppService.gameId);
			jsonObject.put("e", packageName);
			jsonObject.put("f", appId);
			jsonObject.put("g", YTAppService.appId);
			jsonObject.put("h", appVersion);
			
			jsonObject.put("t", extra);
			jsonObject.put("v", extraValue);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
/**
 * Uses its own key letters; "b" here is sdkVersion, not the username as in toJson.
 */
public final JSONObject toSimpleJson(){
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject();
			jsonObject.put("a", platform);
			jsonObject.put("b", sdkVersion);
			jsonObject.put("c", YTAppService.gameId);
			jsonObject.put("d", packageName);
			jsonObject.put("e", appId);
			jsonObject.put("f", YTAppService.appId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

/**
 * Carries only the static appId under key "a".
 */
public final static JSONObject buildBaseJson(){
	
	JSONObject jo = new JSONObject();  
    try {  
        jo = new JSONObject();  
       
        jo.put("a", YTAppService.appId);  
    } catch (JSONException e) {  
        e.printStackTrace();  
    }
    return jo;
}
	
}
