/*
 * Callback with no arguments that HttpRequest invokes on the UI thread when a POST produced no
 * response.
 */
package com.talberio.interfaces;

public interface OnHttpErrorListener {
	void onHttpError();
}
