/*
 * Callback that receives the downloaded bytes, or null when the download failed.
 */
package com.gallanix.net;

public interface IHandleUpdateDB {
	public void handleResponse(byte[] byteResponse);
}
