/*
 * Binder interface with one method, call(Intent), used to carry an Intent between processes. Stub
 * receives transactions and dispatches them to call. Proxy writes calls into parcels for a remote
 * binder. asInterface returns the local Stub when the binder lives in this process and a Proxy
 * otherwise. Both sides use one descriptor string, chosen from the device type that DeviceDetector
 * reports when Stub is first loaded.
 */
package com.quaberel.sdk.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.device.DeviceDetector;

public interface IAIDLCallback extends IInterface {
    public static abstract class Stub extends Binder implements IAIDLCallback {

        /**
         * Computed once, when Stub is initialized, so device detection runs at that moment and its
         * result stays fixed for the process.
         */
        private static final java.lang.String descriptor = getDesc();

        // The interface descriptor depends on the vendor push service of the device
        static String getDesc() {

            // Any device type other than the three listed gives null, which leaves the descriptor
            // unset.
            int type = DeviceDetector.getDeviceType();
            if (type == CoreConsts.Device.SMARTISAN.code) {
                return "com.smartisan.sdk.core.IAIDLCallback";
            } else if (type == CoreConsts.Device.HISENSE.code) {
                return "com.hisense.sdk.core.IAIDLCallback";
            }  else if (type == CoreConsts.Device.SONY.code) {
                return "com.sony.sdk.core.IAIDLCallback";
            }
            Log.e(IAIDLCallback.class.getSimpleName(), "getDesc = NULL");
            return null;
        }

        public Stub() {
            this.attachInterface(this, descriptor);
        }

        public static IAIDLCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local interface is found only when obj is a Stub in this process registered under
            // the same descriptor, and then calls skip parceling.
            IInterface iin = obj.queryLocalInterface(descriptor);
            if (((iin != null) && (iin instanceof IAIDLCallback))) {
                return ((IAIDLCallback) iin);
            }
            return new IAIDLCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {

            final String desc = descriptor;
            // With no descriptor, every transaction is declined, including the interface query.
            if (TextUtils.isEmpty(desc)) {
                return false;
            }

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(desc);
                    return true;
                }
                case FIRST_CALL_TRANSACTION: {
                    data.enforceInterface(desc);
                    Intent _arg0;
                    // The leading int says whether an Intent follows: 0 means null and any other
                    // value means a parcelled Intent, which matches what Proxy.call writes.
                    if ((0 != data.readInt())) {
                        _arg0 = Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.call(_arg0);
                    // Marks the reply as free of exceptions, which Proxy's readException expects
                    // to find first.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final class Proxy implements IAIDLCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void call(Intent arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);

                    if (arg0 != null) {
                        _data.writeInt(1);
                        arg0.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data,
                            _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels are taken from the pool and returned in finally, even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }

    public abstract void call(Intent arg0) throws RemoteException;
}
