/*
 * Wraps the push service's binder and sends one Intent request per call by writing the parcel by
 * hand in the layout an AIDL proxy would use; it also holds an app-label helper and a device code
 * enum.
 */
package com.quaberel.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.quaberel.sdk.aidl.IAIDLCallback;

public class CoreConsts {

    private IBinder binder;

    CoreConsts(IBinder binder) {
        this.binder = binder;
    }

    public IBinder getBinder() {
        return binder;
    }

    public void invokeIpc(Intent intent, IAIDLCallback aidlCallback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.getui.vendor.push.core.IAIDLInvoke");
            // 1 marks a non-null Intent ahead of its flattened fields, following the AIDL
            // convention for Parcelable arguments.
            data.writeInt(1);
            intent.writeToParcel(data, 0);
            data.writeStrongBinder(aidlCallback != null ? aidlCallback.asBinder() : null);
            // Flags 0 make the call synchronous, so the calling thread blocks until the service
            // replies.
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows an exception the service wrote into the reply; the finally block recycles
            // both parcels either way.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }

    public static String getAppLabel(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Any failure, including a missing label resource, yields an empty string.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Throwable e) {
            return "";
        }
    }

    public enum Device {
        NONE(-1), SMARTISAN(0), HISENSE(1), SONY(2);
        public int code;

        Device(int code) {
            this.code = code;
        }
    }
}
