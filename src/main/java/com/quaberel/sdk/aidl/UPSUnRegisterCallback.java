/*
 * Passes an unregistration result to onResult as a TokenResult. On success it then clears the
 * token saved in the "push" preferences.
 */
package com.quaberel.sdk.aidl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quaberel.sdk.bean.result.TokenResult;
import com.quaberel.sdk.core.ErrorCode;

public abstract class UPSUnRegisterCallback implements ICallbackResult {

	public abstract void onResult(TokenResult result);

	@Override
	public final void onResult(Context context, Intent intent) {
		int resultCode = intent.getIntExtra("resultCode", 0);
		String reason = intent.getStringExtra("reason");
		onResult(new TokenResult(resultCode, reason));
		if (resultCode == ErrorCode.Success) {
			try {
				SharedPreferences.Editor pref = context.getSharedPreferences("push", Context.MODE_PRIVATE).edit();
				// The key is set to an empty string rather than removed, so readers see "" after
				// unregistering, and a failed write is swallowed instead of reaching the caller.
				pref.putString("token", "");
				pref.apply();
			} catch (Throwable ignored) {
			}
		}
	}

}
