/*
 * Handles an appid result: when the result code is success and an appid is present, it starts
 * token registration with no keys and no callback, so PushManager's ten-second throttle still
 * applies.
 */
package com.quaberel.sdk.aidl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaberel.sdk.PushManager;
import com.quaberel.sdk.core.ErrorCode;

public final class AppIdReceiver implements ICallbackResult {

	public AppIdReceiver() {
	}

	@Override
	public final void onResult(Context context, Intent intent) {
		int resultCode = intent.getIntExtra("resultCode", 0);
		if (resultCode != ErrorCode.Success) {
			return;
		}
		String appid = intent.getStringExtra("appid");
		if (!TextUtils.isEmpty(appid)) {
			PushManager.getInstance().registerToken(context, appid, null, null, null);
		}
	}

}
