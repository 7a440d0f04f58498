/* Stand-in for the Sina Weibo share SDK (not served by any registry here): a phone without the Weibo app. */
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends RuntimeException {
	public WeiboShareException(String message) {
		super(message);
	}
}
