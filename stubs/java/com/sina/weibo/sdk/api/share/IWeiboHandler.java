/* Stand-in for the Sina Weibo share SDK (not served by any registry here): a phone without the Weibo app. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse resp);
	}
}
