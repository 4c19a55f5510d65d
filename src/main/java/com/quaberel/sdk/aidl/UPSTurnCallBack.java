/*
 * Converts a push on/off result Intent into a CodeResult holding the result code and reason, and a
 * missing code reads as 0.
 */
package com.quaberel.sdk.aidl;

import android.content.Context;
import android.content.Intent;

import com.quaberel.sdk.bean.result.CodeResult;

public abstract class UPSTurnCallBack implements ICallbackResult {

	public abstract void onResult(CodeResult res);

	@Override
	public final void onResult(Context context, Intent intent) {
		int resultCode = intent.getIntExtra("resultCode", 0);
		String reason = intent.getStringExtra("reason");
		onResult(new CodeResult(resultCode, reason));
	}

}
