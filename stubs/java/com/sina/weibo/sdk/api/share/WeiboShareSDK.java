/* Stand-in for the Sina Weibo share SDK (not served by any registry here): a phone without the Weibo app. */
package com.sina.weibo.sdk.api.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class WeiboShareSDK {

	/** The Weibo app is never installed here: nothing is sent and no response ever comes back. */
	public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey, boolean isDownloadWeibo) {
		return new IWeiboShareAPI() {
			private IWeiboDownloadListener downloadListener;

			public boolean registerApp() {
				return true;
			}

			public boolean isWeiboAppInstalled() {
				return false;
			}

			public boolean isWeiboAppSupportAPI() {
				return false;
			}

			public int getWeiboAppSupportAPI() {
				return -1;
			}

			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
				downloadListener = listener;
			}

			public boolean checkEnvironment(boolean showDownloadDialog) {
				if (showDownloadDialog) {
					new AlertDialog.Builder(context).setTitle("提示")
							.setMessage("未安装微博客户端，是否下载?")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (downloadListener != null) {
										downloadListener.onCancel();
									}
								}
							}).show();
				}
				return false;
			}

			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				return false;
			}

			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				return false;
			}
		};
	}
}
