// Stand-in for the channel SDK (sign-in and billing) com.flamingo.sdk.access, written from its callers in com.talrator.sdk.guopan.
package com.flamingo.sdk.access;

public interface IGPExitObsv {

	void onExitFinish(GPExitResult result);
}
