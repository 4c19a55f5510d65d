/*
 * Walks registerToken through its outcomes, in order, on the shared PushManager. It expects
 * SERVICE_NOT_FOUND before the push package exists and PARAMS_MISS for an empty appid. It then
 * expects Success with a token that is also saved under "token" in the "push" preferences,
 * REGISTER_FREQUENTLY for a register right after, and Success again once 10 s of looper time have
 * passed. Each result is appended to one list, so its index is the call's order.
 */
package com.quaberel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.quaberel.sdk.aidl.UPSRegisterCallback;
import com.quaberel.sdk.bean.result.TokenResult;
import com.quaberel.sdk.core.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.vendor.VendorPushService;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerKeepsTheIssuedTokenAndWaits10SecondsBetweenRegisters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<TokenResult> results = new CopyOnWriteArrayList<>();
        UPSRegisterCallback callback = new UPSRegisterCallback() {
            @Override
            public void onToken(TokenResult tokenResult) {
                results.add(tokenResult);
            }
        };
        PushManager push = PushManager.getInstance();

        push.registerToken(app, "appid", null, null, callback);
        // Read with no settle, so the test expects this answer to arrive within registerToken
        // itself.
        assertEquals(ErrorCode.SERVICE_NOT_FOUND, results.get(0).getResultCode());

        VendorPushService device = VendorPushService.install(app, "com.hmct.push");
        push.registerToken(app, "", null, null, callback);
        // Also read at once: a missing appid is answered before anything is sent to the device.
        assertEquals(ErrorCode.PARAMS_MISS, results.get(1).getResultCode());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        push.registerToken(app, "appid", null, null, callback);
        VendorPushService.settle(() -> results.size() == 3);
        String token = results.get(2).getToken();
        assertEquals(ErrorCode.Success, results.get(2).getResultCode());
        assertFalse(TextUtils.isEmpty(token));
        assertEquals(token, app.getSharedPreferences("push", Context.MODE_PRIVATE).getString("token", null));
        // The empty-appid call sent nothing, so the first request the device saw is this register.
        assertEquals("appid", device.requests().get(0).getStringExtra("appid"));

        push.registerToken(app, "appid", null, null, callback);
        // Answered within the call, with no request sent, as the final count confirms.
        assertEquals(ErrorCode.REGISTER_FREQUENTLY, results.get(3).getResultCode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        push.registerToken(app, "appid", null, null, callback);
        VendorPushService.settle(() -> results.size() == 5);
        assertEquals(ErrorCode.Success, results.get(4).getResultCode());
        // Of the five calls, only the two successful ones reached the device.
        assertEquals(2, Collections.frequency(device.actions(), "ups.register"));
    }
}
