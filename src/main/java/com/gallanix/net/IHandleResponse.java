/*
 * Callback that receives a parsed JSON response and may throw JSONException.
 */
package com.gallanix.net;

import org.json.JSONException;
import org.json.JSONObject;

public interface IHandleResponse {
	public void handleResponse(JSONObject jsonResponse) throws JSONException;
}
