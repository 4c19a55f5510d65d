/*
 * Common callback that receives a result as a Context and an Intent of extras.
 */
package com.quaberel.sdk.aidl;

import android.content.Context;
import android.content.Intent;

public interface ICallbackResult {
    public abstract void onResult(Context context, Intent intent);
}
