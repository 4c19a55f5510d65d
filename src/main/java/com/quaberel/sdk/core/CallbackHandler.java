/*
 * Runs on the main looper and hands each service reply Intent, passed as the message object, to
 * the callbacks UpsClient has registered under the action name carried in the message's data
 * bundle.
 */
package com.quaberel.sdk.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quaberel.sdk.aidl.ICallbackResult;

import java.util.Iterator;
import java.util.List;

final class CallbackHandler extends Handler {
    private UpsClient owner;

    CallbackHandler(UpsClient client, Looper looper) {
        super(looper);
        owner = client;
    }

    @Override
    public final void handleMessage(Message message) {
        Intent result = (Intent) message.obj;
        String action = message.getData().getString("action");
        // Holds the same monitor as registration in UpsClient, so a list is never cleared while a
        // callback is being added to it.
        synchronized (UpsClient.class) {
            List<ICallbackResult> callbackList = owner.callbacks.get(action);
            if (callbackList == null) {
                return;
            }
            Iterator<ICallbackResult> iterator = callbackList.iterator();
            while (iterator.hasNext()) {
                ICallbackResult callbackResult = iterator.next();

                try {
                    // A throwing callback is skipped so the remaining callbacks still receive the
                    // result.
                    callbackResult.onResult(UpsClient.appContext, result);
                } catch (Throwable ignored) {
                }
            }

            // one-shot callbacks are dropped, push action listeners stay registered
            if (!UpsClient.pushActions.contains(action)) callbackList.clear();
            return;
        }
    }
}
