/*
 * Tests ManufacturePushManager as the host drives it. isSupport turns true only once the push
 * package is installed. register leaves a token MessageBean whose content is HX_PREFIX followed by
 * the token saved in the "push" preferences. The appid sent is PUSH_APPID, or the other key's
 * value when PUSH_APPID is gone. The helpers share state through host, which collects every
 * message drained from MessageManger; takeMessages empties the queue, so a message read once is
 * not returned again.
 */
package com.igexin.assist.control.stp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.igexin.assist.MessageBean;
import com.igexin.assist.action.MessageManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.vendor.VendorPushService;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MessageBean> host = new ArrayList<>();

    /**
     * Takes keys and values alternately and replaces all meta-data on each call; an odd count
     * throws ArrayIndexOutOfBoundsException on the last key.
     */
    private void metaData(String... keysAndAppIds) {
        Bundle metaData = new Bundle();
        for (int i = 0; i < keysAndAppIds.length; i += 2) {
            metaData.putString(keysAndAppIds[i], keysAndAppIds[i + 1]);
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    /**
     * Waits until host holds at least count messages in total, counting those taken by earlier
     * calls.
     */
    private void awaitHostMessages(int count) throws InterruptedException {
        VendorPushService.settle(() -> {
            host.addAll(MessageManger.getInstance().takeMessages());
            return host.size() >= count;
        });
    }

    /**
     * Uses the last ups.register and relies on actions() listing requests() in the same order, so
     * index i in one is request i in the other.
     */
    private String registeredAppId(VendorPushService device) {
        return device.requests().get(device.actions().lastIndexOf("ups.register")).getStringExtra("appid");
    }

    @Test
    public void theHostDrivesThePluginOnASupportedDevice() throws Exception {
        ManufacturePushManager plugin = new ManufacturePushManager(app);
        // No push package is installed yet, so the plug-in reports no support.
        assertFalse(plugin.isSupport());

        VendorPushService device = VendorPushService.install(app, "com.hmct.push");
        assertTrue(plugin.isSupport());
        metaData("PUSH_APPID", "push-appid", "GETUI_APPID", "getui-appid");
        plugin.register(app);
        awaitHostMessages(1);
        assertEquals("token", host.get(0).getMessageType());
        assertEquals(ManufacturePushManager.HX_PREFIX + app.getSharedPreferences("push", Context.MODE_PRIVATE).getString("token", null),
                host.get(0).getContent());
        assertEquals("push-appid", registeredAppId(device));

        metaData("GETUI_APPID", "getui-appid");
        // Advances the clock 10 s so this register is not refused as too frequent, as RegisterTest
        // shows it would be.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        plugin.register(app);
        awaitHostMessages(2);
        assertEquals("getui-appid", registeredAppId(device));

        plugin.turnOnPush(app);
        plugin.turnOffPush(app);
        plugin.unregister(app);
        // Only unregister is waited for; the next assertion takes turnOn and turnOff, which were
        // sent earlier, to have been recorded by then.
        VendorPushService.settle(() -> device.actions().contains("ups.unregister"));
        assertTrue(device.actions().containsAll(Arrays.asList("ups.turnOn", "ups.turnOff")));

        // The plug-in receives this through the payload callback it set up while registering, and
        // passes it on as the third host message.
        device.pushMessage("task-1", "msg-1", "hello".getBytes(), app.getPackageName());
        awaitHostMessages(3);
        assertEquals("payload", host.get(2).getMessageType());
        assertEquals("hello", host.get(2).getContent());
    }
}
