/*
 * When started, the service registers with the manufacturer push channel through
 * ManufacturePushManager, using the application context.
 */
package com.igexin.assist.control.stp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quaberel.sdk.QuabeRelService;

public class StpService extends QuabeRelService {

    @Override
    public int onServiceStartCommand(Intent intent, int flags, int startId) {
        try {
            Context context = this.getApplicationContext();
            ManufacturePushManager manufacturePushManager = new ManufacturePushManager(context);
            manufacturePushManager.register(context);

        } catch (Throwable e) {
            Log.d("Assist_UPS", Log.getStackTraceString(e));
        }
        // The system does not recreate this service after it is killed unless new start intents
        // are pending.
        return START_NOT_STICKY;
    }
}
