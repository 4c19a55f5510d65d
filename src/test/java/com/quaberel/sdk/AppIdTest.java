/*
 * Checks that a new appid announced by the device makes the SDK send an ups.register carrying it.
 * The turnOnPush request only serves to bind the service, so its callback is null. The wait for
 * chcidChanged ensures the device holds the callback that announceAppId calls.
 */
package com.quaberel.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.vendor.VendorPushService;

@RunWith(RobolectricTestRunner.class)
public class AppIdTest {

    @Test
    public void aChangedAppIdIsRegistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VendorPushService device = VendorPushService.install(app, "com.hmct.push");
        // any request binds the service, and the SDK then listens for appid changes
        PushManager.getInstance().turnOnPush(app, null);
        VendorPushService.settle(() -> device.actions().contains("com.getui.vendor.action.chcidChanged"));

        device.announceAppId("changed-appid");
        VendorPushService.settle(() -> device.actions().contains("ups.register"));
        assertEquals("changed-appid",
                device.requests().get(device.actions().indexOf("ups.register")).getStringExtra("appid"));
    }
}
