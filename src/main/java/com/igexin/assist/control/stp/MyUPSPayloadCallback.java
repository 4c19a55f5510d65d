/*
 * Turns each transmission message decoded by the parent callback into a "payload" MessageBean
 * tagged with source "ST_" and adds it to the MessageManger queue. One shared instance is used,
 * and setContext must be called before messages arrive, because each bean is built with whatever
 * context is stored then.
 */
package com.igexin.assist.control.stp;

import android.content.Context;
import android.util.Log;

import com.quaberel.sdk.aidl.UPSPayloadCallback;
import com.quaberel.sdk.bean.UPSTransmissionMessage;
import com.igexin.assist.MessageBean;
import com.igexin.assist.action.MessageManger;

class MyUPSPayloadCallback extends UPSPayloadCallback {

    private Context appContext;

    /**
     * Because it uses the parent class's simple name, these logs appear under
     * "UPSPayloadCallback".
     */
    static String TAG = UPSPayloadCallback.class.getSimpleName();

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily and once.
     */
    private static class SingletonHolder {
        private static final MyUPSPayloadCallback instance = new MyUPSPayloadCallback();
    }

    public void setContext(Context context) {
        this.appContext = context;
    }

    public static MyUPSPayloadCallback getInstance() {
        return SingletonHolder.instance;
    }


    @Override
    public void onTransmissionMessage(UPSTransmissionMessage upsTransmissionMessage) {

        Log.d(TAG, "onTransmissionMessage:" + upsTransmissionMessage.getPayload());

        // If setContext was never called, appContext is still null and is passed on to the bean as
        // null.
        MessageBean bean =
                new MessageBean(appContext, "payload", upsTransmissionMessage.getPayload());
        bean.setMessageSource("ST_");
        MessageManger.getInstance().addMessage(bean);

    }

}
