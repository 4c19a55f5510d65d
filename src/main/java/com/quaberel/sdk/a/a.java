package com.quaberel.sdk.a;

import android.os.Bundle;
import android.os.IBinder;

/**
 * Reads a binder out of a Bundle on releases before API 18, which lack Bundle.getBinder and offer
 * the hidden Bundle.getIBinder instead.
 */
public final class a {
    public static final a a_2 = new a();

    public IBinder a(Bundle bundle, String key) throws Exception {
        return (IBinder) Bundle.class.getMethod("getIBinder", String.class).invoke(bundle, key);
    }
}
