package com.quaberel.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

final class ServiceHandler extends Handler {
    private UpsClient.HandlerHolder holder;
    private UpsClient manager;

    ServiceHandler(UpsClient.HandlerHolder handlerHolder, Looper looper, UpsClient manager) {
        super(looper);
        holder = handlerHolder;
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            switch (message.what) {
                case 1: {
                    if (manager.onServiceBound((IBinder) message.obj)) {
                        removeMessages(2);
                        removeMessages(1);
                    }

                    return;
                }

                case 2: {
                    Context context = (Context) message.obj;
                    boolean reset = message.arg1 == 0;
                    if (reset && manager.service != null) {
                        try {
                            manager.service.getBinder().unlinkToDeath(manager.deathRecipient, 0);
                        } catch (Throwable ignored) {
                        }

                        manager.service = null;
                        manager.bound = false;
                    }

                    if (!manager.bound) {
                        Intent bindIntent = new Intent();
                        bindIntent.setType(context.getPackageName());
                        bindIntent.setClassName(UpsClient.packageName, UpsClient.serviceName);
                        manager.bound = context.bindService(bindIntent, manager.connection, Context.BIND_AUTO_CREATE);
                    }

                    return;
                }

                default: {
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
