/*
 * Looks up a binder by key through reflection, using one shared instance.
 */
package com.quaberel.sdk.util;

import android.os.Bundle;
import android.os.IBinder;

/**
 * Reads a binder out of a Bundle on releases before API 18, which lack Bundle.getBinder and offer
 * the hidden Bundle.getIBinder instead.
 */
public final class BundleCompat {
    public static final BundleCompat INSTANCE = new BundleCompat();

    public IBinder getBinder(Bundle bundle, String key) throws Exception {
        // Reflection errors reach the caller: NoSuchMethodException when the method is absent, and
        // InvocationTargetException wrapping anything the call itself throws.
        return (IBinder) Bundle.class.getMethod("getIBinder", String.class).invoke(bundle, key);
    }
}
