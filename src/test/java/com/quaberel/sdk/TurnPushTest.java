/*
 * Checks that turnOnPush and turnOffPush hand their result to the callback: TOKEN_MISS from the
 * device while no token has been registered, and PARAMS_MISS for a null context.
 */
package com.quaberel.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quaberel.sdk.aidl.UPSTurnCallBack;
import com.quaberel.sdk.bean.result.CodeResult;
import com.quaberel.sdk.core.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.vendor.VendorPushService;

@RunWith(RobolectricTestRunner.class)
public class TurnPushTest {

    @Test
    public void turnResultsReachTheCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VendorPushService device = VendorPushService.install(app, "com.hmct.push");
        List<CodeResult> results = new CopyOnWriteArrayList<>();
        UPSTurnCallBack callback = new UPSTurnCallBack() {
            @Override
            public void onResult(CodeResult res) {
                results.add(res);
            }
        };
        PushManager push = PushManager.getInstance();

        // no token registered: the service refuses both
        push.turnOnPush(app, callback);
        VendorPushService.settle(() -> results.size() == 1);
        push.turnOffPush(app, callback);
        VendorPushService.settle(() -> results.size() == 2);
        // The chcidChanged request, sent once after the first request, shows the SDK subscribing
        // to appid changes when it first binds; turnOff does not send it again.
        assertEquals(Arrays.asList("ups.turnOn", "com.getui.vendor.action.chcidChanged", "ups.turnOff"),
                device.actions());
        assertEquals(ErrorCode.TOKEN_MISS, results.get(0).getResultCode());
        assertEquals(ErrorCode.TOKEN_MISS, results.get(1).getResultCode());

        // Read without settle, so a null context must be answered within the call, without
        // reaching the device.
        push.turnOnPush(null, callback);
        push.turnOffPush(null, callback);
        assertEquals(ErrorCode.PARAMS_MISS, results.get(2).getResultCode());
        assertEquals(ErrorCode.PARAMS_MISS, results.get(3).getResultCode());
    }
}
