/*
 * Checks the pass-through path. sendAction registers the callback for the device's pushes. Of
 * three deliveries, only the successful one with a payload becomes a UPSTransmissionMessage and is
 * acknowledged by one messagereceived request carrying its task and message ids.
 */
package com.quaberel.sdk.aidl;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.quaberel.sdk.bean.UPSTransmissionMessage;
import com.quaberel.sdk.core.UpsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.vendor.VendorPushService;

@RunWith(RobolectricTestRunner.class)
public class PayloadTest {

    @Test
    public void aPushedPayloadIsHandedOnAndAcknowledged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VendorPushService device = VendorPushService.install(app, "com.hmct.push");
        List<UPSTransmissionMessage> messages = new CopyOnWriteArrayList<>();
        UPSPayloadCallback callback = new UPSPayloadCallback() {
            @Override
            public void onTransmissionMessage(UPSTransmissionMessage message) {
                messages.add(message);
            }
        };
        String received = "com.getui.vendor.action.messagereceived";
        UpsClient.getInstance().sendAction(app, "com.getui.vendor.action.payload", null, callback);
        // The device records the payload request only after storing its callback, so once that
        // request appears, pushMessage has a target.
        VendorPushService.settle(() -> device.actions().contains("com.getui.vendor.action.payload"));

        // neither a failed delivery nor one without payload is handed on or acknowledged
        callback.onResult(app, new Intent().putExtra("resultCode", 1).putExtra("payload", "x".getBytes()));
        // Sent with Success but a null payload, so only the missing payload can keep it out.
        device.pushMessage("task-0", "msg-0", null, "com.example");
        device.pushMessage("task-1", "msg-1", "hello".getBytes(), "com.example");
        VendorPushService.settle(() -> device.actions().contains(received));

        assertEquals(1, messages.size());
        UPSTransmissionMessage message = messages.get(0);
        assertEquals("task-1", message.getTaskID());
        assertEquals("msg-1", message.getMsgID());
        // The bytes pushed arrive as a String.
        assertEquals("hello", message.getPayload());
        assertEquals("com.example", message.getPkgName());
        Intent receipt = device.requests().get(device.actions().indexOf(received));
        // The first and last index match, so exactly one receipt was sent.
        assertEquals(device.actions().lastIndexOf(received), device.actions().indexOf(received));
        assertEquals("task-1", receipt.getStringExtra("taskid"));
        assertEquals("msg-1", receipt.getStringExtra("messageid"));
    }
}
