/*
 * Decodes a push result intent into an UPSTransmissionMessage, passes it to the subclass, and then
 * acknowledges receipt. onResult is final, so subclasses only supply onTransmissionMessage. Only
 * intents whose resultCode equals ErrorCode.Success and that carry a payload are delivered. All
 * other intents are ignored without an acknowledgement.
 */
package com.quaberel.sdk.aidl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaberel.sdk.bean.UPSTransmissionMessage;
import com.quaberel.sdk.core.ErrorCode;
import com.quaberel.sdk.core.UpsClient;

/**
 * 透传消息回调，解析 payload 后交给 onTransmissionMessage 处理
 */
public abstract class UPSPayloadCallback implements ICallbackResult {


    public UPSPayloadCallback() {

    }

    @Override
    public final void onResult(Context context, Intent intent) {
        // If the extra is absent, the code defaults to 0.
        int resultCode = intent.getIntExtra("resultCode", 0);
        switch (resultCode) {
            case ErrorCode.Success: {
                byte[] payload = intent.getByteArrayExtra("payload");
                // A success without payload bytes is dropped, and no acknowledgement is sent.
                if (payload == null) {
                    return;
                }
                // This decodes with the platform default charset, which is UTF-8 on Android.
                String data = new String(payload);
                UPSTransmissionMessage upsTransmissionMessage=new UPSTransmissionMessage();
                upsTransmissionMessage.setMsgID(intent.getStringExtra("messageid"));
                upsTransmissionMessage.setTaskID(intent.getStringExtra("taskid"));
                upsTransmissionMessage.setPayload(data);
                upsTransmissionMessage.setPkgName(intent.getStringExtra("packagename"));
                // The acknowledgement below is sent only after this call returns. If the handler
                // throws, no messagereceived action goes out.
                onTransmissionMessage(upsTransmissionMessage);
                //广播消息已接收
                Bundle myBundle = new Bundle();
                myBundle.putString("taskid", intent.getStringExtra("taskid"));
                myBundle.putString("messageid", intent.getStringExtra("messageid"));
                // The same task and message IDs are echoed back as the extras of the
                // "com.getui.vendor.action.messagereceived" action.
                UpsClient.getInstance().sendAction(context,"com.getui.vendor.action.messagereceived", myBundle, null);

            }
            break;
            default:
        }
    }

    public abstract void onTransmissionMessage(UPSTransmissionMessage upsTransmissionMessage);

}
