/*
 * Reversible text encoding: the string is Base64-encoded, then each Base64 character is shifted by
 * a key character, written as a decimal number, joined with "_" and wrapped in "x" and "y". decode
 * reverses these steps with the same key. Both sides use YTAppService.desKeyChars and the platform
 * default charset, so both must match for a round trip.
 */
package com.pelvavik.sdk.util;

import com.pelvavik.sdk.YTAppService;

import org.apache.commons.codec.binary.Base64;

/**
 * 对字符串进行base64编码并按密钥字符偏移，或进行反向解码。
 */
public final class StringCodec {

	/**
	 * 字符串base64编码。
	 */
    public static String encode(String source) {
    	
    	// The key array must not be empty, since i % length would divide by zero.
    	char desKeyChars[] = YTAppService.desKeyChars;

        if(source!=null){
        	
            // Chunked Base64 adds CRLF line breaks, and those characters are shifted and written
            // out like the rest.
            byte[] base64Bytes = Base64.encodeBase64Chunked(source.getBytes());
            String base64Str = new String(base64Bytes);
            
            StringBuffer stringBuffer = new StringBuffer();
            char strChars[] = base64Str.toCharArray();
            
            stringBuffer.append("x");
            for (int i = 0; i < strChars.length; i++) {
                // Example: Base64 char 'Q' (81) at an index whose key char has code 3 gives 84,
                // written as "84_"; the key repeats every key-length characters.
                int charCode = strChars[i] + desKeyChars[i%desKeyChars.length];
                stringBuffer.append(charCode);
                stringBuffer.append("_");
            }
            
            // Removes the trailing "_" after the last number, giving e.g. "x84_81y".
            stringBuffer.deleteCharAt(stringBuffer.length()-1);
            stringBuffer.append("y");
            return stringBuffer.toString();
        }

        // null input gives an empty string instead of throwing.
        return "";
    }

	/**
	 * 字符串base64解码。
	 */
    public static String decode(String source) {
    	
    	char desKeyChars[] = YTAppService.desKeyChars;
    	
        // Input not wrapped in "x"..."y" decodes to an empty string; a null source throws here.
        if(!source.startsWith("x") || !source.endsWith("y")) {
        	return "";
        }
        
    	StringBuffer sb = new StringBuffer(source);
    	sb.deleteCharAt(0);
    	sb.deleteCharAt(sb.length()-1);
    	source = sb.toString();
        // Each part must be a decimal integer, or Integer.parseInt throws NumberFormatException.
        String[] strArray = source.split("_");
        
        StringBuffer sb2 = new StringBuffer();
        for (int i = 0; i < strArray.length; i++) {
            // Subtracting the same key char at the same index undoes the shift: 84 - 3 gives back
            // 81, 'Q'.
            int charCode = Integer.parseInt(strArray[i])
                    - desKeyChars[i%desKeyChars.length];
            char c = (char) charCode;
            sb2.append(c);
        }
        
        String base64Str = sb2.toString();
        
        // Commons Codec skips the CRLF characters from chunking while decoding, and the bytes are
        // read back with the default charset.
        byte[] bytes = Base64.decodeBase64(new String(base64Str).getBytes());
        String res = new String(bytes);
        return res;
    }
}
