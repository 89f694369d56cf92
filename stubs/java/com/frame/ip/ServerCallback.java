package com.frame.ip;

/**
 * Stand-in (com.frame library): the result of server detection, given on the main thread.
 */
public interface ServerCallback {
	void onSuccess(String url);

	void onFailure(int errorCode);
}
