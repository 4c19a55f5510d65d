/*
 * Turns a registration result Intent into a TokenResult for onToken. It then stores the token in
 * the private "push" preferences only when the result code equals success.
 */
package com.quaberel.sdk.aidl;

import android.content.Context;
import android.content.Intent;

import com.quaberel.sdk.bean.result.TokenResult;
import com.quaberel.sdk.core.ErrorCode;

public abstract class UPSRegisterCallback implements ICallbackResult {

	public abstract void onToken(TokenResult tokenResult);

	@Override
	public final void onResult(Context context, Intent intent) {
		String strNewToken = intent.getStringExtra("token");
		TokenResult tokenResult = new TokenResult();
		tokenResult.setToken(strNewToken);
		tokenResult.setReason(intent.getStringExtra("reason"));
		tokenResult.setResultCode(intent.getIntExtra("resultCode", 0));
		// onToken runs before the token is saved, so reading the stored token inside onToken still
		// gives the previous value.
		onToken(tokenResult);
		if (tokenResult.getResultCode() == ErrorCode.Success) {
			context.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putString("token", strNewToken).apply();
		}
	}
}
