package com.gallanix.util;

import android.os.AsyncTask;

import com.gallanix.constants.Constants;
import com.gallanix.info.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs the user's new icon as PNG bytes; the server answers with the icon's new URL as plain
 * text. The callback gets that URL, or null on any failure, on the UI thread.
 */
public class UploadUtil extends AsyncTask<byte[], Void, String> {

	public interface UploadFinish {
		void onUploadFinish(String result);
	}

	private UploadFinish callback;

	public UploadUtil(UploadFinish callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(byte[]... png) {
		try {
			URL u = new URL(Constants.HOST + ":" + Constants.PORT + "/upload?UserName=" + UserInfo.identity.UserNameId);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "image/png");
			OutputStream os = conn.getOutputStream();
			os.write(png[0]);
			os.close();
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Common.copy(is, baos);
			is.close();
			return new String(baos.toByteArray(), "UTF-8").trim();
		} catch (Exception e) {
			Common.log("upload exception, message = " + e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		callback.onUploadFinish(result);
	}
}
