/*
 * Registers the app with the vendor push service and posts the returned token, tagged with a
 * vendor prefix, to MessageManger as a "token" message. Subclasses supply only getPrefix. register
 * reads the app id from manifest metadata and asks PushManager for a token asynchronously. It then
 * sets up the shared payload listener through UpsClient. unregister, turnOnPush and turnOffPush
 * hand off to PushManager and only log the result their callback reports.
 */
package com.igexin.assist.control.stp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.quaberel.sdk.PushManager;
import com.quaberel.sdk.aidl.UPSRegisterCallback;
import com.quaberel.sdk.aidl.UPSTurnCallBack;
import com.quaberel.sdk.aidl.UPSUnRegisterCallback;
import com.quaberel.sdk.bean.result.CodeResult;
import com.quaberel.sdk.bean.result.TokenResult;
import com.quaberel.sdk.core.UpsClient;
import com.igexin.assist.MessageBean;
import com.igexin.assist.action.MessageManger;

/**
 * Device Factory
 */
public abstract class IUpsFactory {

	private static final String TAG = "Assist_iups";

	/**
	 * Put in front of every token before it is posted, so each vendor's tokens stay apart.
	 */
	protected abstract String getPrefix();

	protected void register(final Context appContext) {
		try {
			ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
			// If this key is missing or empty, the second key is tried instead; a missing
			// meta-data bundle throws here, and the outer catch only logs it.
			String appId = (String) appInfo.metaData.get("PUSH_APPID");
			if (TextUtils.isEmpty(appId)) {
				appId = (String) appInfo.metaData.get("GETUI_APPID");
			}
			PushManager.getInstance().registerToken(appContext.getApplicationContext(), appId, null, null, new UPSRegisterCallback() {
				@Override
				public void onToken(TokenResult tokenResult) {
					Log.d(TAG, "register:" + tokenResult.getResultCode() +
							" " + tokenResult.getReason());

					// Null or empty tokens are dropped; with prefix "ST_" and token "abc" the
					// posted value is "ST_abc".
					if (!TextUtils.isEmpty(tokenResult.getToken())) {
						String assistToken = getPrefix() + tokenResult.getToken();
						MessageBean bean = new MessageBean(appContext, "token", assistToken);
						MessageManger.getInstance().addMessage(bean);
						Log.d(TAG, "register token: " + assistToken);
					}
				}
			});
			// Pass-through messages reach the host through this listener, kept registered by UpsClient.
			MyUPSPayloadCallback.getInstance().setContext(appContext);
			// This runs right after registerToken returns, not after onToken fires, so it does not
			// wait for a token.
			UpsClient.getInstance().sendAction(appContext, "com.getui.vendor.action.payload", null, MyUPSPayloadCallback.getInstance());
		}catch (Throwable e) {
			Log.d(TAG, e.getMessage());
		}
	}

	/**
	 * Unlike the turn methods there is no null check, so context must be non-null.
	 */
	protected void unregister(Context context) {
		PushManager.getInstance().unRegisterToken(context.getApplicationContext(), new UPSUnRegisterCallback() {
			@Override
			public void onResult(TokenResult tokenResult) {
				Log.d(TAG, "unregister:" + tokenResult.getResultCode() +
						" " + tokenResult.getReason());
			}
		});

	}

	protected void turnOnPush(Context context) {
		// A null context is ignored without logging; otherwise the result is only logged.
		if (context != null) {
			PushManager.getInstance().turnOnPush(context, new UPSTurnCallBack() {
				@Override
				public void onResult(CodeResult codeResult) { //回调
					Log.d(TAG, "turn on push:" + codeResult.getResultCode() +
							" " + codeResult.getReason());
				}
			});
		}
	}

	protected void turnOffPush(Context context) {
		if (context != null) {
			PushManager.getInstance().turnOffPush(context, new UPSTurnCallBack() { //这里传入context
				@Override
				public void onResult(CodeResult codeResult) { //回调
					Log.d(TAG, "turn off push:" + codeResult.getResultCode() +
							" " + codeResult.getReason());
				}
			});
		}
	}
}
