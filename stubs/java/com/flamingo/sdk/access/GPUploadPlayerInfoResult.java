// Stand-in for the channel SDK (sign-in and billing) com.flamingo.sdk.access, written from its callers in com.talrator.sdk.guopan.
package com.flamingo.sdk.access;

/**
 * 角色上报结果（调用方不读取其内容）。
 */
public class GPUploadPlayerInfoResult {
}
