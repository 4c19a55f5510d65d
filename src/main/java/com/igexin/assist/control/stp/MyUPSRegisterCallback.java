/*
 * Forwards registration tokens into the MessageManger queue as "token" MessageBeans, with a
 * configurable prefix in front of each token. Callers use the shared getInstance object and call
 * setPrefix and setContext before a token arrives. Each result code and reason is logged, but only
 * results that carry a token produce a message.
 */
package com.igexin.assist.control.stp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quaberel.sdk.aidl.UPSRegisterCallback;
import com.quaberel.sdk.bean.result.TokenResult;
import com.igexin.assist.MessageBean;
import com.igexin.assist.action.MessageManger;

class MyUPSRegisterCallback extends UPSRegisterCallback {

    static String TAG = UPSRegisterCallback.class.getSimpleName();

    /**
     * Starts empty, so the token is passed on unchanged unless setPrefix is called.
     */
    private String prefix = "";

    private Context appContext;

    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    public void setContext(Context context) {
        this.appContext = context;
    }

    private static class SingletonHolder {
        private static final MyUPSRegisterCallback instance = new MyUPSRegisterCallback();
    }

    public MyUPSRegisterCallback() {
        super();
    }

    public static MyUPSRegisterCallback getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void onToken(TokenResult tokenResult) {

        Log.d(TAG,
                "register:" + tokenResult.getResultCode() + " " + tokenResult.getReason());

        // TextUtils.isEmpty is true for both null and "", so failed registrations log their code
        // and reason but queue nothing.
        if (!TextUtils.isEmpty(tokenResult.getToken())) {

            // For example, prefix "A_" and token "xyz" give "A_xyz".
            String token = prefix+tokenResult.getToken();
            MessageBean bean = new MessageBean(appContext, "token", token);

            MessageManger.getInstance().addMessage(bean);

            Log.d(TAG, "register token: " + token);
        }

    }
}
