/*
 * Finds the push service answering the "com.getui.vendor.action.push" intent, binds it from a
 * background HandlerThread and forwards actions to it over Binder. sendAction resolves the service
 * once, asks ServiceHandler to bind, builds the request Intent and queues the IPC on a
 * single-thread executor that waits up to BIND_TIMEOUT for onServiceBound to publish the binder
 * through lock. Replies come back through one IAIDLCallback stub, are renamed to local action
 * names and reach registered callbacks via CallbackHandler on the main looper. The callbacks map
 * is guarded by the UpsClient.class monitor, which CallbackHandler shares.
 */
package com.quaberel.sdk.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.quaberel.sdk.aidl.AppIdReceiver;
import com.quaberel.sdk.aidl.IAIDLCallback;
import com.quaberel.sdk.aidl.ICallbackResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpsClient {
    /**
     * Actions whose callbacks survive delivery; filled once in the static block below.
     */
    static final List<String> pushActions = new ArrayList<>();
    private static UpsClient instance;
    /**
     * Set from the first sendAction and used by deliverError, CallbackHandler and rebind messages;
     * null before that call.
     */
    public static Context appContext;

    /**
     * Both names are cached from the first successful service query in sendAction, so later calls
     * skip the PackageManager lookup.
     */
    public static String serviceName;
    public static String packageName;

    static {
        pushActions.add("com.getui.vendor.action.payload");
        pushActions.add("com.getui.vendor.action.heartbeat");
        pushActions.add("com.getui.vendor.action.onlineState");
        pushActions.add("com.getui.vendor.action.chcidChanged");
        pushActions.add("com.getui.vendor.action.notification");
    }


    /**
     * Keyed by action name; lists are CopyOnWriteArrayList so CallbackHandler can iterate while
     * registration adds, and the map is only touched under UpsClient.class.
     */
    final Map<String, List<ICallbackResult>> callbacks = new HashMap<>();
    /**
     * The executor thread waits on this monitor; onServiceBound sets service and notifies while
     * holding it.
     */
    private final Object lock = new Object();
    // how long a request waits for the service to connect before it is answered with an error
    private static final long BIND_TIMEOUT = 10000L;
    /**
     * One thread sends requests in call order, so while one waits for binding the later ones queue
     * behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * aidlCallback and handler are created lazily on the executor thread by the first request that
     * reaches the service, and only that thread writes them.
     */
    private IAIDLCallback aidlCallback;
    private Handler handler;
    private HandlerHolder handlerHolder;

    private UpsClient() {
        // Creating the holder starts the background handler thread that processes all bind
        // messages.
        this.handlerHolder = new HandlerHolder();
    }

    /**
     * Lazily creates the single client; each instance owns its own handler thread and executor.
     */
    public static UpsClient getInstance() {
        if (instance == null) {
            instance = new UpsClient();
        }
        return instance;
    }

    /**
     * Null until onServiceBound accepts a binder and reset to null by ServiceHandler; volatile so
     * the executor's checks see the update.
     */
    volatile CoreConsts service;
    volatile boolean bound = false;

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            // Message 1 hands the binder to onServiceBound on the handler thread.
            Message.obtain(handlerHolder.getHandler(), 1, binder).sendToTarget();
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Message 2 with arg1 0 drops the old binder and rebinds using appContext.
            Message.obtain(handlerHolder.getHandler(), 2, 0, 0, appContext).sendToTarget();
        }
    };
    IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public final void binderDied() {
            // A dead service triggers the same reset-and-rebind as a disconnect.
            Message.obtain(handlerHolder.getHandler(), 2, 0, 0, appContext).sendToTarget();
        }
    };

    /**
     * Returns at once; the result reaches callback later, either as an error Intent from
     * deliverError or as the service reply under this action.
     */
    public final void sendAction(Context context, String action, Bundle bundle, ICallbackResult callback) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        // Only the first resolved service is used, since the loop breaks after one element.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(serviceName)) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent("com.getui.vendor.action.push");
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentServices(intent, PackageManager.GET_RESOLVED_FILTER);
            boolean installed = false;
            for (ResolveInfo resolveInfo : resolveInfoList) {
                packageName = resolveInfo.serviceInfo.packageName;
                serviceName = resolveInfo.serviceInfo.name;
                installed = true;
                break;
            }
            if (installed) {
                // arg1 1 asks for a bind without reset, which ServiceHandler skips when already
                // bound.
                Message.obtain(handlerHolder.getHandler(), 2, 1, 0, context).sendToTarget();
            } else {
                // With nothing installed the error is delivered on the caller's thread, no request
                // is queued and the names stay empty, so the next call queries again.
                deliverError(callback, ErrorCode.SERVICE_NOT_FOUND, "ups service is not installed! ");
                return;
            }
        } else {
            Message.obtain(handlerHolder.getHandler(), 2, 1, 0, context).sendToTarget();
        }
        Intent intent = new Intent();
        intent.setAction(action);
        SharedPreferences sharedPreferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        // The token comes from the "push" preferences, an empty string if none is stored.
        intent.putExtra("token", sharedPreferences.getString("token", ""));
        intent.putExtra("pkg", context.getPackageName());
        // The bundle is applied after token and pkg, so the same keys in it override those values.
        if (bundle != null) intent.putExtras(bundle);
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // wait until the service binder is connected
                    if (service == null) {
                        // The second check under lock cannot miss the notify, because
                        // onServiceBound sets service while holding the same monitor.
                        synchronized (lock) {
                            if (service == null) {
                                // Returns after notifyAll or after 10000 ms, whichever comes
                                // first.
                                lock.wait(BIND_TIMEOUT);
                            }
                        }
                    }
                    // Still unbound after the wait: the error is reported and the callback is
                    // never registered.
                    if (service == null) {
                        deliverError(callback, ErrorCode.SERVICE_NOT_FOUND, "ups service is not connected! ");
                        return;
                    }
                    // Registering before invokeIpc ensures a reply cannot arrive ahead of its
                    // callback; a callback already in the list for this action is not added again.
                    if (callback != null) synchronized (UpsClient.class) {
                        if (!callbacks.containsKey(action)) {
                            callbacks.put(action, new CopyOnWriteArrayList<ICallbackResult>());
                        }
                        List<ICallbackResult> list = callbacks.get(action);
                        if (!list.contains(callback)) {
                            list.add(callback);
                        }
                    }
                    if (aidlCallback == null) {
                        // Posting to the main looper makes every callback run on the main thread.
                        handler = new CallbackHandler(UpsClient.this, Looper.getMainLooper());
                        aidlCallback = new IAIDLCallback.Stub() {
                            @Override
                            public final void call(Intent result) {
                                // Maps the service's short reply names to the keys callbacks are
                                // registered under, for example "token" goes to "ups.register";
                                // both notification replies share one key and unknown names pass
                                // through unchanged.
                                String action = result.getStringExtra("action");
                                if (action == null) return;
                                switch (action) {
                                    case "turnOn":
                                        action = "ups.turnOn";
                                        break;
                                    case "turnOff":
                                        action = "ups.turnOff";
                                        break;
                                    case "token":
                                        action = "ups.register";
                                        break;
                                    case "unRegister":
                                        action = "ups.unregister";
                                        break;
                                    case "isOnline":
                                        action = "com.getui.vendor.action.onlineState";
                                        break;
                                    case "heartbeat":
                                        action = "com.getui.vendor.action.heartbeat";
                                        break;
                                    case "heartbeatSetting":
                                        action = "com.getui.vendor.action.setheartbeat";
                                        break;
                                    case "serviceStart":
                                        action = "com.getui.vendor.action.start";
                                        break;
                                    case "serviceStop":
                                        action = "com.getui.vendor.action.stop";
                                        break;
                                    case "payload":
                                        action = "com.getui.vendor.action.payload";
                                        break;
                                    case "notification_arrived":
                                    case "notification_clicked":
                                        action = "com.getui.vendor.action.notification";
                                        break;
                                    case "chcidChanged":
                                        action = "com.getui.vendor.action.chcidChanged";
                                        break;
                                    default:
                                        break;
                                }
                                // A reply with an empty action name is dropped.
                                if (TextUtils.isEmpty(action)) return;
                                // The whole reply rides as the message object and the mapped
                                // action in the data bundle, which is where CallbackHandler reads
                                // them.
                                Message message = Message.obtain(handler, 0, result);
                                Bundle bnd = new Bundle();
                                bnd.putString("action", action);
                                message.setData(bnd);
                                message.sendToTarget();
                            }
                        };
                    }
                    // Blocks this executor thread until the service returns from the transaction.
                    service.invokeIpc(intent, aidlCallback);
                } catch (Throwable e) {
                    // A dead binder schedules a reset and rebind with the caller's context; this
                    // request is not resent.
                    if (e instanceof DeadObjectException) {
                        Message.obtain(handlerHolder.getHandler(), 2, 0, 0, context).sendToTarget();
                    } else {
                        // Other failures, including an exception rethrown from the service's
                        // reply, reach the callback as SERVICE_NOT_FOUND with the exception text.
                        deliverError(callback, ErrorCode.SERVICE_NOT_FOUND, e.toString());
                    }
                }
            }
        });
    }

    /**
     * Does nothing for a null callback, otherwise calls it on the current thread with an Intent
     * holding the code and reason extras.
     */
    public static void deliverError(ICallbackResult callback, int errorCode, String errorMsg) {
        if (callback == null) return;
        Intent intent = new Intent();
        intent.putExtra(ErrorCode.RESULT_CODE, errorCode);
        intent.putExtra(ErrorCode.REASON, errorMsg);
        callback.onResult(appContext, intent);
    }

    /**
     * Owns the "UPS-SERVICE-HANDLER" thread where every connect, reset and bind message is handled
     * serially.
     */
    final class HandlerHolder {
        private Handler handler;

        HandlerHolder() {
            HandlerThread handlerThread = new HandlerThread("UPS-SERVICE-HANDLER");
            handlerThread.start();
            handler = new ServiceHandler(this, handlerThread.getLooper(), UpsClient.this);
        }

        final Handler getHandler() {
            return handler;
        }
    }

    /**
     * Returns false for a null binder or when a service is already set, so repeated connects are
     * ignored; on true ServiceHandler clears pending bind messages.
     */
    final boolean onServiceBound(IBinder binder) {
        if (binder == null || service != null) return false;
        try {
            synchronized (lock) {
                service = new CoreConsts(binder);
                lock.notifyAll();
            }
            // Linked after publishing; if linking throws, the exception is swallowed and service
            // stays set.
            binder.linkToDeath(deathRecipient, 0);
        } catch (Throwable ignored) {
        }
        boolean listening;
        synchronized (UpsClient.class) {
            listening = callbacks.containsKey("com.getui.vendor.action.chcidChanged");
        }
        // Without a chcidChanged listener an AppIdReceiver is registered through sendAction, and
        // since that is a push action it stays registered after each delivery.
        if (!listening) {
            if (appIdReceiver == null) {
                appIdReceiver = new AppIdReceiver();
            }
            Bundle bundle = new Bundle();
            bundle.putString("pkg", appContext.getPackageName());
            // Runs on the handler thread: the resulting bind message is skipped because bound is
            // already true, and the queued request finds service set and does not wait.
            sendAction(appContext, "com.getui.vendor.action.chcidChanged", bundle, appIdReceiver);
        }
        return true;
    }

    /**
     * Created once and reused, so registration's duplicate check keeps a single entry for it.
     */
    private AppIdReceiver appIdReceiver;
}
