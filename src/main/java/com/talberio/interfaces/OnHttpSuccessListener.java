/*
 * Callback that HttpRequest invokes on the UI thread with the response whenever a POST returned
 * one, whatever its HTTP status.
 */
package com.talberio.interfaces;

import org.apache.http.HttpResponse;

public interface OnHttpSuccessListener {
	void onHttpSuccess(HttpResponse httpResponse);

}
