package com.gallanix.util;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * GETs a URL in the background and hands the body, or null on any error, to the callback on the
 * UI thread.
 */
public class DownloadUtil extends AsyncTask<String, Void, byte[]> {

	public interface DownloadFinish {
		void onDownloadFinish(byte[] bitmap);
	}

	private DownloadFinish callback;

	public DownloadUtil(DownloadFinish callback) {
		this.callback = callback;
	}

	@Override
	protected byte[] doInBackground(String... url) {
		try {
			URLConnection conn = new URL(url[0]).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Common.copy(is, baos);
			is.close();
			return baos.toByteArray();
		} catch (Exception e) {
			Common.log("download exception, message = " + e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(byte[] result) {
		callback.onDownloadFinish(result);
	}
}
