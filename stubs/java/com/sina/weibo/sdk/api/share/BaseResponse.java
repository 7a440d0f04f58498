/* Stand-in for the Sina Weibo share SDK (not served by any registry here): a phone without the Weibo app. */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	/** 0 success, 1 canceled, 2 failed. */
	public int errCode;
	public String errMsg;
}
