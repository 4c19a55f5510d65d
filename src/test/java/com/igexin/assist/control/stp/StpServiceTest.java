/*
 * Starts StpService with the device's wakeup intent and checks three things: onStartCommand
 * returns START_NOT_STICKY, the wakeup callback is answered with success, and a token message
 * reaches the host. A second start with a bare intent, 10 s later, must still send a second
 * ups.register.
 */
package com.igexin.assist.control.stp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.igexin.assist.MessageBean;
import com.igexin.assist.action.MessageManger;
import com.quaberel.sdk.core.UpsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.vendor.VendorPushService;

@RunWith(RobolectricTestRunner.class)
public class StpServiceTest {

    @Test
    public void aStartCommandAnswersTheWakeupAndRegisters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VendorPushService device = VendorPushService.install(app, "com.hmct.push");
        Bundle metaData = new Bundle();
        metaData.putString("PUSH_APPID", "push-appid");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // a fresh process: the host has not loaded the plug-in, so no checkDevice has run. The
        // device's wakeup binder is built in this process, which fixes IAIDLCallback's descriptor
        // now, from the appContext that StpService would set first.
        UpsClient.appContext = app;

        Intent wakeup = device.wakeupIntent();
        StpService service = Robolectric.buildService(StpService.class, wakeup).create().get();
        // onStartCommand is called directly rather than through the controller, so its return
        // value can be checked.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(wakeup, 0, 1));
        assertEquals("success", device.wakeupResult());
        List<MessageBean> host = new ArrayList<>();
        // addAll returns true as soon as it has added anything, which ends the wait at the first
        // batch of messages.
        VendorPushService.settle(() -> host.addAll(MessageManger.getInstance().takeMessages()));
        assertEquals("token", host.get(0).getMessageType());

        // without the wakeup bundle the plug-in still registers
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 2));
        // The wait gives up silently after 15 s, so the assertion below repeats the check to fail
        // the test on a timeout.
        VendorPushService.settle(() -> Collections.frequency(device.actions(), "ups.register") == 2);
        assertEquals(2, Collections.frequency(device.actions(), "ups.register"));
    }
}
