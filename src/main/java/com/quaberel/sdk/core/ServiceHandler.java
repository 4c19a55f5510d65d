/*
 * Handles binding messages for UpsClient on its background handler thread, so binding, resets and
 * binder publication run one at a time in order. What 1 carries a connected IBinder and publishes
 * it; what 2 carries a Context and binds the service, first dropping the old binder when arg1 is
 * 0.
 */
package com.quaberel.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

final class ServiceHandler extends Handler {
    private UpsClient.HandlerHolder holder;
    private UpsClient client;

    ServiceHandler(UpsClient.HandlerHolder handlerHolder, Looper looper, UpsClient client) {
        super(looper);
        holder = handlerHolder;
        this.client = client;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            switch (message.what) {
                case 1: {
                    // Once the binder is accepted, queued bind requests and duplicate connect
                    // messages are dropped.
                    if (client.onServiceBound((IBinder) message.obj)) {
                        removeMessages(2);
                        removeMessages(1);
                    }

                    return;
                }

                case 2: {
                    Context context = (Context) message.obj;
                    // arg1 0 comes from a disconnect, a binder death or a dead object during IPC;
                    // sendAction sends 1, which only binds when not yet bound.
                    boolean reset = message.arg1 == 0;
                    if (reset && client.service != null) {
                        try {
                            // Unlinking before clearing stops the old binder's death from posting
                            // yet another reset.
                            client.service.getBinder().unlinkToDeath(client.deathRecipient, 0);
                        } catch (Throwable ignored) {
                        }

                        client.service = null;
                        client.bound = false;
                    }

                    if (!client.bound) {
                        Intent bindIntent = new Intent();
                        // The type carries the caller's package name, while the component comes
                        // from the names cached by sendAction.
                        bindIntent.setType(context.getPackageName());
                        bindIntent.setClassName(UpsClient.packageName, UpsClient.serviceName);
                        // bound records only that bindService accepted the request; the binder
                        // itself arrives later through onServiceConnected as message 1.
                        client.bound = context.bindService(bindIntent, client.connection, Context.BIND_AUTO_CREATE);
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
