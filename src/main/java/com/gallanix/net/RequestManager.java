/*
 * Runs server requests off the UI thread with AsyncTask and delivers the results back on it.
 * requestBase and requestUpdate store the caller's handler in InterfaceManager.iHandle and send
 * the JSON to Constants.URL_NOSESSION through HTTPSManager.connect. updateDB downloads bytes
 * through HTTPSManager.updateDB and passes them to its own handler. Results from requestBase go
 * through onResponse, which checks the Status field before calling the handler. requestUpdate
 * hands over the parsed object without that check. The last task started is kept in currentTask so
 * that killTask can cancel it.
 */
package com.gallanix.net;

import android.os.AsyncTask;

import com.gallanix.application.EApplication;
import com.gallanix.constants.Constants;
import com.gallanix.util.Common;
import com.gallanix.util.StringUtil;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RequestManager {
	private static RequestManager instance = null;
	public AsyncTask currentTask;
	
	private RequestManager() {
		
	}
	
	public static RequestManager getInstance() {
		if (null == instance) {
			instance = new RequestManager();
		}
		
		return instance;
	}

	/**
	 * Cancels only the task started last, interrupting its thread if it is running. Returns false
	 * only if cancel throws.
	 */
	public final boolean killTask() {
		boolean bRet = true;
		
		try {
			if (null != currentTask) {
				currentTask.cancel(true);
				currentTask = null;
			}
		} catch(Exception e) {
			bRet = false;
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	public final void requestBase(JSONObject jsonObj, IHandleResponse iHandler) {
		// The handler is read from this static field when the response arrives. A request made in
		// the meantime replaces the handler that receives it.
		InterfaceManager.iHandle = iHandler;
		currentTask = new AsyncTaskBase(false).execute(jsonObj);
	}
	
	public final void requestUpdate(JSONObject jsonObj, IHandleResponse iHandler) {
		InterfaceManager.iHandle = iHandler;
		currentTask = new AsyncTaskUpdate(false).execute(jsonObj);
	}
	
	public final void requestBase(JSONObject jsonObj, IHandleResponse iHandler, boolean isResponseFailBack) {
		InterfaceManager.iHandle = iHandler;
		currentTask = new AsyncTaskBase(isResponseFailBack).execute(jsonObj);
	}
	
	class AsyncTaskBase extends AsyncTask<JSONObject, String, String> {
		boolean isResponseFailBack = false;
		
		public AsyncTaskBase(boolean isResponseFailBack) {
			this.isResponseFailBack = isResponseFailBack;
		}
		
		@Override
		protected String doInBackground(JSONObject... jsonObj) {
			// Only the first JSON argument is sent.
			String upload = jsonObj[0].toString();
			if (null == upload)
				return null;
			return HTTPSManager.getInstance().connect(Constants.URL_NOSESSION, upload);
		}
		
		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// The first message is shown for an empty response, and the second when the response
			// cannot be read as a JSON object.
			onResponse(false, "请确认网络已连接", "服务器错误，请重新尝试操作", response, isResponseFailBack);
		}
	}
	
	class AsyncTaskUpdate extends AsyncTask<JSONObject, String, String> {
		boolean isResponseFailBack = false;
		
		public AsyncTaskUpdate(boolean isResponseFailBack) {
			this.isResponseFailBack = isResponseFailBack;
		}
		
		@Override
		protected String doInBackground(JSONObject... jsonObj) {
			String upload = jsonObj[0].toString();
			if (null == upload)
				return null;
			return HTTPSManager.getInstance().connect(Constants.URL_NOSESSION, upload);
		}
		
		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			try {
				Common.log("responseStr=" + response);
				JSONTokener jsonTokener = new JSONTokener(response);
				// Any failure here, including a response that is not a JSON object or an exception
				// from the handler, ends with the handler being called with null.
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				InterfaceManager.iHandle.handleResponse(jsonObject);
			} catch (Exception ex) {
				ex.printStackTrace();
				try {
					InterfaceManager.iHandle.handleResponse(null);
				} catch (JSONException err) {
					err.printStackTrace();
				}
			}
		}
	}
	
	private void onResponse(boolean isEncrypt, String responsNullStr,
			String serverFailStr, String responseStr, boolean isResponseFailBack) {
		Common.log("checkResponse function");
		// A blank response closes the loading indicator and shows responsNullStr.
		if (StringUtil.isBlank(responseStr)) {
			Common.cancelLoading();
			Common.showHintDialog(EApplication.currentActivity, responsNullStr, isResponseFailBack);
		} else {
			Date date = new Date();
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTime(date);
	        calendar.add(Calendar.MINUTE, 10);
			Common.log("responseStr=" + responseStr);
			JSONTokener jsonTokener = new JSONTokener(responseStr);
			try {
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				// optInt gives 0 when Status is missing or not a number.
				int successFlag = jsonObject.optInt("Status");
				if (Constants.RESP_TIMEOUT == successFlag) {
					// This dialog passes true as its third argument, whatever isResponseFailBack
					// is.
					Common.showHintDialog(EApplication.currentActivity, "用户登录超时, 请重新登录", true);
				} else if (Constants.RESP_SUCCESS == successFlag) {
					InterfaceManager.iHandle.handleResponse(jsonObject);
				} else {
					String errorMessage = jsonObject.optString("Msg");
					Common.cancelLoading();
					Common.showHintDialog(EApplication.currentActivity, errorMessage, isResponseFailBack);
				}
			} catch (JSONException | ClassCastException e) {
				e.printStackTrace();
				Common.showHintDialog(EApplication.currentActivity, serverFailStr, isResponseFailBack);
			}
		}
	}
	
	public final void updateDB(String updateURL, IHandleUpdateDB iHandler) {
		currentTask = new AsyncTaskUpdateDB(iHandler).execute(updateURL);
	}
	
	class AsyncTaskUpdateDB extends AsyncTask<String, byte[], byte[]> {
		public IHandleUpdateDB iHandler = null; 
		public AsyncTaskUpdateDB(IHandleUpdateDB iHandler) {
			this.iHandler = iHandler;
		}
		
		@Override
		protected byte[] doInBackground(String... url) {
			String update_url = url[0].toString();
			byte[] db_bytes = HTTPSManager.getInstance().updateDB(update_url);
			return db_bytes;
		}
		
		@Override
		protected void onPostExecute(byte[] db_bytes) {
			// db_bytes is null when the download failed or the server answered 404.
			iHandler.handleResponse(db_bytes);
		}
	}
}
