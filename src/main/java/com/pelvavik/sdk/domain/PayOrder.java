/*
 * Holds a payment order. parseJson fills only code, payUrl, timeStr, sign, extra, signType and
 * timestamp from single-letter JSON keys and leaves the other fields untouched. JSON errors are
 * printed and swallowed, so fields already set before a failure keep their new values.
 */
package com.pelvavik.sdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayOrder {
	
	public int status;
	public String token;
	public String notifyUrl;
	public String extra;
	public String partner;
	public String seller;
	public String signType;
	public String timeStr;
	public String orderName;
	public String orderDesc;
	public int count;
	public String remark;
	public String alipayData;
	public String ttb;
	
	public String productId;
	public String productName;
	public String sign;
	public int code;
	public String payUrl;
	public long timestamp;
    public boolean success;
    
    
    
	public final void parseJson(JSONObject jsonObject) {
		try {
	        int i = 0;

	        // Missing or JSON-null keys become 0 or the empty string instead of throwing.
	        if (!jsonObject.isNull("a"))
	            i = jsonObject.getInt("a");
	        else
	            i = 0;

	        code = i;
	        payUrl = (!jsonObject.isNull("b") ? jsonObject.getString("b") : "");
	        timeStr = (!jsonObject.isNull("c") ? jsonObject.getString("c") : "");
	        
	        sign = (!jsonObject.isNull("g") ? jsonObject.getString("g") : "");
	        extra = (!jsonObject.isNull("d") ? jsonObject.getString("d") : "");
	        signType = (!jsonObject.isNull("f") ? jsonObject.getString("f") : "");

	        // getString throws if "e" is absent, which ends parsing here with timestamp unchanged.
	        // An empty string gives 0; otherwise "12345" gives 12345.
	        if ("".equals(jsonObject.getString("e"))) {
	            timestamp = 0;
	        }
	        else {
	            long l = 0;

	            if (!jsonObject.isNull("e"))
	                l = jsonObject.getLong("e"); 
	            else
	                l = 0;
	            timestamp = l;
	        }
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	}

}
