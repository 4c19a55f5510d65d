/*
 * Checks recovery after the bound service dies. When a replacement VendorPushService is installed
 * under the same component, UpsClient rebinds to it and the next turnOffPush is answered there
 * alone. When the component can no longer be bound, the next request is answered with
 * SERVICE_NOT_FOUND through the callback.
 */
package com.quaberel.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.quaberel.sdk.PushManager;
import com.quaberel.sdk.aidl.UPSTurnCallBack;
import com.quaberel.sdk.bean.result.CodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.vendor.VendorPushService;

@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {

    @Test
    public void afterTheServiceDiesTheNextRequestIsAnsweredByItsRestartOrAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VendorPushService device = VendorPushService.install(app, "com.hmct.push");
        List<CodeResult> results = new CopyOnWriteArrayList<>();
        UPSTurnCallBack callback = new UPSTurnCallBack() {
            @Override
            public void onResult(CodeResult res) {
                results.add(res);
            }
        };
        PushManager.getInstance().turnOnPush(app, callback);
        VendorPushService.settle(() -> results.size() == 1);

        // Installed before die(), so that the rebind started by the death notice resolves to this
        // new binder under the same component.
        VendorPushService restarted = VendorPushService.install(app, "com.hmct.push");
        device.die();
        UpsClient client = UpsClient.getInstance();
        // Reads UpsClient's service field, which is reachable because the test shares its package,
        // and waits until it wraps restarted.
        VendorPushService.settle(() -> client.service != null && client.service.getBinder() == restarted);
        PushManager.getInstance().turnOffPush(app, callback);
        VendorPushService.settle(() -> results.size() == 2);

        assertEquals(2, results.size());
        // restarted saw only turnOff, and only once, so nothing earlier was replayed to it.
        assertEquals(Collections.singletonList("ups.turnOff"), restarted.actions());

        // a service that can't be bound again answers the next request with an error
        shadowOf(app).declareComponentUnbindable(new ComponentName("com.hmct.push", VendorPushService.class.getName()));
        restarted.die();
        PushManager.getInstance().turnOnPush(app, callback);
        VendorPushService.settle(() -> results.size() == 3);
        assertEquals(ErrorCode.SERVICE_NOT_FOUND, results.get(2).getResultCode());
    }
}
