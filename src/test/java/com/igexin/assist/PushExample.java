/*
 * Runs the whole flow as one Robolectric test that prints its results and asserts nothing. It
 * installs VendorPushService as the push package and sets PUSH_APPID in the app's meta-data. It
 * then lets ManufacturePushManager register and switch push on and off, wakes StpService, pushes a
 * message and announces a new appid. Each step is followed by settle with a running total of
 * requests the device must have seen, so adding or removing a request anywhere shifts every later
 * count. Last, it dumps the messages queued for the host, the wakeup answer, every request and the
 * log lines of a few chosen tags.
 */
package com.igexin.assist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.igexin.assist.action.MessageManger;
import com.igexin.assist.control.stp.ManufacturePushManager;
import com.igexin.assist.control.stp.StpService;
import com.quaberel.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stub.vendor.VendorPushService;

/**
 * The start: plays the host push SDK and the device around the plug-in on a Robolectric Hisense
 * device, and prints what comes back. Run with mvn test -Dtest=PushExample.
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VendorPushService device = VendorPushService.install(app, "com.hmct.push");
        Bundle metaData = new Bundle();
        metaData.putString("PUSH_APPID", "example-appid");
        // The meta-data goes onto the package info that the shadow package manager returns for
        // this app, which is where the plug-in finds the appid it registers with.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;

        // the host push SDK loads the plug-in and drives it
        ManufacturePushManager plugin = new ManufacturePushManager(app);
        System.out.println("supported: " + plugin.isSupport()
                + ", device code: " + PushManager.getInstance().getDeviceCode(app));
        plugin.register(app);
        settle(device, 3); // register, payload listener, appid listener
        plugin.turnOnPush(app);
        // turnOn adds one request, so the total goes from 3 to 4, and turnOff then takes it to 5.
        settle(device, 4);
        plugin.turnOffPush(app);
        settle(device, 5);

        // the device wakes the plug-in's service, pushes a message and announces an appid
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // startCommand(0, 1) runs onStartCommand with the wakeup bundle, whose callback stores the
        // answer that wakeupResult() prints later.
        Robolectric.buildService(StpService.class, device.wakeupIntent()).create().startCommand(0, 1);
        settle(device, 7); // register, payload listener
        device.pushMessage("task-1", "msg-1", "hello from the device".getBytes(), app.getPackageName());
        settle(device, 8); // receipt
        // The same gap again, since the appid change causes one more register.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        device.announceAppId("changed-appid");
        settle(device, 9); // register with the new appid

        // takeMessages empties the queue, so a second loop here would print nothing.
        for (MessageBean bean : MessageManger.getInstance().takeMessages()) {
            System.out.println("host got: " + bean.getMessageType() + " " + bean.getContent()
                    + " source=" + bean.getMessageSource());
        }
        System.out.println("wakeup result: " + device.wakeupResult());
        for (Intent request : device.requests()) {
            System.out.println("service saw: " + request.getAction() + " " + request.getExtras());
        }
        List<String> tags = Arrays.asList("Assist_UPS", "Assist_iups", "UPSPayloadCallback",
                "PushManager", "UPSService");
        // ShadowLog holds every log call made during the test; only the listed tags are printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (tags.contains(item.tag)) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
    }

    /**
     * Counts all requests so far, not only new ones, which is why callers pass running totals.
     */
    private static void settle(VendorPushService device, int requests) throws InterruptedException {
        VendorPushService.settle(() -> device.requests().size() >= requests);
    }
}
