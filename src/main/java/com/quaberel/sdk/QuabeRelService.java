/*
 * Base service that answers a wake-up request and then hands control to the subclass. On each
 * start it stores the application context in UpsClient. It then reads a callback binder from the
 * "wakeup" bundle and reports "success" through it. Only after that does it call
 * onServiceStartCommand, whose return value becomes the start mode.
 */
package com.quaberel.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.quaberel.sdk.aidl.IAIDLCallback;
import com.quaberel.sdk.core.UpsClient;
import com.quaberel.sdk.util.BundleCompat;

/**
 * UPS Service，开发者需要在自己的App模块中继承此Service
 *
 * 唤起service必须传一个Bundle:wakeup;其中包括
 * wakeup_callback : binder对象
 * 回调时通过 wakeup_result 返回结果
 */
public abstract class QuabeRelService extends Service {

    public QuabeRelService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. Callers reach this service only by starting it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // This is set before the bundle is read, so UpsClient has a context even if the
            // wake-up bundle is missing.
            UpsClient.appContext=getApplicationContext();
            Bundle wakeUpBundle = intent.getBundleExtra("wakeup");
            String binderKey = "wakeup_callback";
            IBinder binder;
            // Bundle.getBinder only exists from API 18. Older releases go through BundleCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                binder = wakeUpBundle.getBinder(binderKey);
            } else {
                binder = BundleCompat.INSTANCE.getBinder(wakeUpBundle, binderKey);
            }
            IAIDLCallback iaidlCallback = IAIDLCallback.Stub.asInterface(binder);
            Intent result=new Intent();
            result.putExtra("wakeup_result","success");
            iaidlCallback.call(result);
        } catch (Throwable e) {
            Log.e("UPSService","onStartCommand error",e);
        }
        // This runs on every start, whether or not the wake-up reply succeeded.
        return onServiceStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public abstract int onServiceStartCommand(Intent intent, int flags, int startId);
}
