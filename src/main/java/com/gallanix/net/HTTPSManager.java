/*
 * Makes blocking HTTP requests: connect sends a string body and returns the response text decoded
 * as UTF-8, while updateDB sends a POST and returns the raw response bytes. Both open a new
 * connection and read the body into memory in 256-byte chunks. On any failure they log it and
 * return null, and they finish through killConnection. The singleton's conn, is and os fields hold
 * the streams of the request in progress, which is how killConnection finds what to close. The
 * static helpers use EApplication.currentActivity to report the preferred APN name and whether
 * Wi-Fi is available.
 */
package com.gallanix.net;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.gallanix.application.EApplication;
import com.gallanix.util.Common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

public class HTTPSManager {
	private static HTTPSManager instance;
	
	private final String HOST = "127.0.0.1";
	private final int PORT = 80;
	
	private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	/**
	 * 30000 ms, 30 seconds, used for both the connect and the read timeout.
	 */
	private final static int TIMEOUT = 30000;
	private HttpURLConnection conn;
	private InputStream is;
	private OutputStream os;
	
	public static HTTPSManager getInstance() {
		if (instance == null) {
			instance = new HTTPSManager();
		}
		
		return instance;
	}
	
	/**
	 * Returns "nomatch" when no activity is current or the preferred-APN query yields no row.
	 * Otherwise it returns the "apn" column of the first row. A non-null cursor is closed either
	 * way.
	 */
	public static String getApnType() {
		String apntype = "nomatch";
		
		if (EApplication.currentActivity != null) {
			Cursor cr = EApplication.currentActivity.getContentResolver()
					.query(HTTPSManager.PREFERRED_APN_URI, null, null, null, null);
	
			// if user set special APN, then cr is not empty
			if (cr != null && cr.moveToFirst()) {
				String id = cr.getString(cr.getColumnIndex("_id"));
				apntype = cr.getString(cr.getColumnIndex("apn"));
				Common.log("apn:" + apntype + "|" + id);
			}
			if (cr != null)
				cr.close();
			
			Common.log("Cursor get apn name is " + apntype);
		}
			
		return apntype;
	}
	
	/**
	 * Returns true only when the Wi-Fi NetworkInfo reports it is available. Any exception, for
	 * example from a null activity or a null NetworkInfo, is logged and gives false.
	 */
	public static boolean checkWIFI() {
		boolean bRet = true;
		try {
            ConnectivityManager conn = (ConnectivityManager) EApplication.currentActivity
                                        .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo net_info = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (net_info.isAvailable()) {
            	bRet = true;
            } else {
            	bRet = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
            Common.log("checkWIFI exception, message = " + e.getMessage());
        }
		
		return bRet;
	}
	
	// HTTPS connections keep the platform's default certificate and host name checks
	private HTTPSManager() {
	}
	
	private void setProxy(URL url) {
		SocketAddress addr = new InetSocketAddress(HOST, PORT);
		Proxy typeProxy = new Proxy(Proxy.Type.HTTP, addr);
		
		try {
			if (typeProxy != null) {
				Common.log("openConnection for proxy");
				conn = (HttpURLConnection) url.openConnection(typeProxy);
			} else
				conn = (HttpURLConnection) url.openConnection();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final String connect(String url, String upload) {
		Common.log("url = " + url);
		Common.log("upload = " + upload);
		String result = null;
		// Clearing conn here means the next step opens a new connection on every call.
		conn = null;
		os = null;
		try {
			URL u = new URL(url);
			
			if ((conn == null)) {
				conn = (HttpURLConnection) u.openConnection();
			}
			
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(true);
			// With output enabled, HttpURLConnection sends the request as a POST.
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "application/json;");

			if (upload != null) {
				// getBytes() uses the platform default charset, while the response below is
				// decoded as UTF-8.
				byte[] dataUpdate = upload.getBytes();
				os = conn.getOutputStream();
				os.write(dataUpdate);
			}

			byte[] dataResult = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			is = conn.getInputStream();
			byte[] temp = new byte[256];
			int len = 0;
			while (true) {
				// read returns -1 at end of stream. Each chunk of up to 256 bytes is appended, so
				// a 600-byte body arrives as 256, 256 and 88.
				len = is.read(temp);
				if (len == -1) {
					break;
				}
				baos.write(temp, 0, len);
			}
			dataResult = baos.toByteArray();
			Common.log("data Length = " + dataResult.length);
			result = new String(dataResult, "UTF-8");
			is.close();
			is = null;

			if (os != null) {
				os.close();
				os = null;
			}

			conn = null;
		} catch (MalformedURLException e) {
			Common.log("MalformedURLException = " + e.toString());
		} catch (IOException e) {
			Common.log("IOException = " + e.toString());
		} catch (Exception e) {
			Common.log("Exception = " + e.toString());
		} finally {
			// Runs on success and on failure, closing whatever streams and connection are still
			// set in the fields.
			killConnection();
		}

		Common.log("result = " + result);
        Common.log("Stop At HttpManager");
		return result;
	}

	public final byte[] updateDB(String url) {
		Common.log("url = " + url);
		conn = null;
		byte[] dataResult = null;
		os = null;
		try {
			URL u = new URL(url);
			
			if (conn == null) {
				conn = (HttpURLConnection) u.openConnection();
			}
			
			conn.setReadTimeout(TIMEOUT);
			conn.setConnectTimeout(TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "text/xml");
			conn.setRequestMethod("POST");
			
			try {
				// A 404 returns null at once, and the finally block still runs. An exception while
				// reading the code is only logged, and the body is still read.
				int response_code = conn.getResponseCode();
				Common.log("get response code is " + response_code);
				if (404 == response_code) {
					return null;
				}
			} catch (Exception err) {
				Common.log("get response code exception");
				err.printStackTrace();
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			is = conn.getInputStream();
			byte[] temp = new byte[256];
			int len = 0;
			while (true) {
				len = is.read(temp);
				if (len == -1) {
					break;
				}
				baos.write(temp, 0, len);
			}
			dataResult = baos.toByteArray();
			Common.log("data Length = " + dataResult.length);
			is.close();
			is = null;

			if (os != null) {
				os.close();
				os = null;
			}

			conn = null;
		} catch (MalformedURLException e) {
			Common.log("MalformedURLException = " + e.toString());
		} catch (IOException e) {
			Common.log("IOException = " + e.toString());
		} catch (Exception e) {
			Common.log("Exception = " + e.toString());
		} finally {
			killConnection();
		}
		
		if (dataResult != null)
			Common.log("result = " + new String(dataResult));
        Common.log("Stop At HttpManager");
		return dataResult;
	}
	
	/**
	 * Closes the input stream, then the output stream, then the connection, clearing each field.
	 * It returns false if a close throws, and anything after that point stays open.
	 */
	public boolean killConnection() {
		boolean bRet = true;
		try {
			if (null != is) {
				is.close();
				is = null;
			}
			if (null != os) {
				os.close();
				os = null;
			}
			if (null != conn) {
				conn.disconnect();
				conn = null;
			}
		} catch(Exception e) {
			bRet = false;
		}
		
		return bRet;
	}
}
