package stub.vendor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.quaberel.sdk.aidl.IAIDLCallback;
import com.quaberel.sdk.core.ErrorCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the device maker's push service, which is not rebuilt here: the binder that
 * UpsClient binds, answering each request through the request's callback, and the device's side
 * (pushing a pass-through message, announcing an appid, waking an app's service). install() puts
 * it on a Robolectric device.
 */
public final class VendorPushService extends Binder {

    private final List<Intent> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<DeathRecipient> deathRecipients = new CopyOnWriteArrayList<>();
    private volatile IBinder pushCallback;
    private volatile String wakeupResult;
    private volatile boolean dead;

    /**
     * Installs the service as the package devicePackage (com.hmct.push makes the device a Hisense
     * one), resolvable for the push action and bindable by its component.
     */
    public static VendorPushService install(Application app, String devicePackage) {
        VendorPushService service = new VendorPushService();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = devicePackage;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = devicePackage;
        resolveInfo.serviceInfo.name = VendorPushService.class.getName();
        shadowOf(app.getPackageManager())
                .addResolveInfoForIntent(new Intent("com.getui.vendor.action.push"), resolveInfo);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(devicePackage, VendorPushService.class.getName()), service);
        return service;
    }

    /**
     * Idles the main looper, where the SDK's callbacks run, until done holds or 15 s have passed,
     * then once more for what was queued by then.
     */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // A local Binder on Android never reports death; here a transaction after die() throws
        // DeadObjectException, as a call into a dead remote process would.
        if (dead) {
            throw new DeadObjectException();
        }
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.getui.vendor.push.core.IAIDLInvoke");
        data.readInt();
        Intent request = Intent.CREATOR.createFromParcel(data);
        IBinder callback = data.readStrongBinder();
        Intent result = answer(request, callback);
        if (result != null) {
            IAIDLCallback.Stub.asInterface(callback).call(result);
        }
        // recorded once answered, so that a caller seeing it has the answer queued
        requests.add(request);
        reply.writeNoException();
        return true;
    }

    private Intent answer(Intent request, IBinder callback) {
        String pkg = request.getStringExtra("pkg");
        switch (String.valueOf(request.getAction())) {
            case "ups.register":
                String token = UUID.nameUUIDFromBytes((pkg + "/" + request.getStringExtra("appid")).getBytes())
                        .toString().replace("-", "");
                tokens.put(pkg, token);
                return result("token", ErrorCode.Success, "registered").putExtra("token", token);
            case "ups.unregister":
                Intent result = checkToken("unRegister", request);
                if (result.getIntExtra(ErrorCode.RESULT_CODE, -1) == ErrorCode.Success) {
                    tokens.remove(pkg);
                }
                return result;
            case "ups.turnOn":
                return checkToken("turnOn", request);
            case "ups.turnOff":
                return checkToken("turnOff", request);
            case "com.getui.vendor.action.chcidChanged":
            case "com.getui.vendor.action.payload":
                pushCallback = callback;
                return null;
            default: // com.getui.vendor.action.messagereceived: the receipt stays in requests()
                return null;
        }
    }

    private Intent checkToken(String action, Intent request) {
        String token = request.getStringExtra("token");
        if (token == null || token.isEmpty()) {
            return result(action, ErrorCode.TOKEN_MISS, "token miss");
        }
        if (!token.equals(tokens.get(request.getStringExtra("pkg")))) {
            return result(action, ErrorCode.TOKEN_NOT_MATCH, "token not match");
        }
        return result(action, ErrorCode.Success, "success");
    }

    private static Intent result(String action, int resultCode, String reason) {
        return new Intent().putExtra("action", action)
                .putExtra(ErrorCode.RESULT_CODE, resultCode).putExtra(ErrorCode.REASON, reason);
    }

    /** Pushes a pass-through message to the callback that registered for payloads. */
    public void pushMessage(String taskId, String messageId, byte[] payload, String packageName)
            throws RemoteException {
        IAIDLCallback.Stub.asInterface(pushCallback).call(result("payload", ErrorCode.Success, null)
                .putExtra("taskid", taskId).putExtra("messageid", messageId)
                .putExtra("payload", payload).putExtra("packagename", packageName));
    }

    /** Tells the app that its appid changed, through the callback that registered for it. */
    public void announceAppId(String appId) throws RemoteException {
        IAIDLCallback.Stub.asInterface(pushCallback)
                .call(result("chcidChanged", ErrorCode.Success, null).putExtra("appid", appId));
    }

    /** The intent that wakes an app's service; its answer is kept for wakeupResult(). */
    public Intent wakeupIntent() {
        Bundle wakeup = new Bundle();
        wakeup.putBinder("wakeup_callback", new IAIDLCallback.Stub() {
            @Override
            public void call(Intent result) {
                wakeupResult = result.getStringExtra("wakeup_result");
            }
        });
        return new Intent().putExtra("wakeup", wakeup);
    }

    public String wakeupResult() {
        return wakeupResult;
    }

    /** Every request seen, receipts (com.getui.vendor.action.messagereceived) included, in order. */
    public List<Intent> requests() {
        return requests;
    }

    /** The actions of requests(), in order. */
    public List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (Intent request : requests) {
            actions.add(request.getAction());
        }
        return actions;
    }

    /** The service's process dies: its binder answers no more, and whoever linked to its death is told. */
    public void die() {
        dead = true;
        for (DeathRecipient recipient : deathRecipients) {
            recipient.binderDied();
        }
    }

    /**
     * Binder's own linkToDeath does nothing for a local object, which never dies; this one keeps
     * the recipient so that die() can notify it.
     */
    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) {
        deathRecipients.add(recipient);
    }

    /**
     * Binder's local unlinkToDeath always returns true; this one returns whether the recipient had
     * been linked.
     */
    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        return deathRecipients.remove(recipient);
    }
}
