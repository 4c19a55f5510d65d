/*
 * Entry point for registering and unregistering the push token and for turning push on or off.
 * Each request is checked, then passed to UpsClient.sendAction with an action name, an optional
 * Bundle and a callback. A rejected request reports through UpsClient.deliverError to the same
 * callback. One shared instance keeps the time of the last accepted registration, which throttles
 * registerToken. getDeviceCode stores the application context in UpsClient before asking
 * DeviceDetector for the device type.
 */
package com.quaberel.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.quaberel.sdk.aidl.UPSRegisterCallback;
import com.quaberel.sdk.aidl.UPSTurnCallBack;
import com.quaberel.sdk.aidl.UPSUnRegisterCallback;
import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.core.ErrorCode;
import com.quaberel.sdk.core.UpsClient;
import com.quaberel.sdk.device.DeviceDetector;

public class PushManager {

	private static PushManager instance = null;

	/**
	 * Elapsed-realtime milliseconds of the last registration that passed the checks, where 0 means
	 * none yet.
	 */
	private long lastRegisterTime = 0L;

	private PushManager() {
	}

	public static PushManager getInstance() {
		if (instance == null) {
			synchronized (PushManager.class) {
				if (instance == null) {
					instance = new PushManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Register Token
	 */
	public void registerToken(Context context, String appid, String appKey, String appSecret,
			UPSRegisterCallback callback) {
		if (context == null || TextUtils.isEmpty(appid)) {
			Log.e("PushManager", "call - > registerToken failed, parameter [context] or [appid] empty");
			UpsClient.getInstance().deliverError(callback, ErrorCode.PARAMS_MISS, "context or appid is empty");
			return;
		}
		// A call within 10,000 ms of the last accepted one is refused: after a registration at
		// 50,000 ms, a call at 57,000 ms has a gap of 7,000 and is rejected without touching the
		// timestamp.
		if (lastRegisterTime != 0
				&& SystemClock.elapsedRealtime() - lastRegisterTime < 10000L) {
			UpsClient.getInstance()
					.deliverError(callback, ErrorCode.REGISTER_FREQUENTLY, "please wait 10 seconds since most recent register");
			return;
		}
		// The time is recorded before sending, so this attempt counts toward the throttle whatever
		// its outcome.
		lastRegisterTime = SystemClock.elapsedRealtime();
		Bundle bundle = new Bundle();
		bundle.putString("appid", appid);
		// appKey and appSecret are not put in the bundle, so only the appid and the app label are
		// sent.
		bundle.putString("appname", CoreConsts.getAppLabel(context));
		UpsClient.getInstance().sendAction(context, "ups.register", bundle, callback);
	}

	/**
	 * UnRegister Token
	 */
	public void unRegisterToken(Context context, UPSUnRegisterCallback callback) {
		UpsClient.getInstance().sendAction(context, "ups.unregister", null, callback);
	}

	/**
	 * Open switch Push
	 */
	public void turnOnPush(Context context, UPSTurnCallBack callBack) {
		if (context == null) {
			UpsClient.getInstance().deliverError(callBack, ErrorCode.PARAMS_MISS,
					"call - > turnOnPush failed, context = null");
			return;
		}
		UpsClient.getInstance().sendAction(context, "ups.turnOn", null, callBack);
	}

	/**
	 * Close switch Push
	 */
	public void turnOffPush(Context context, UPSTurnCallBack callBack) {
		if (context == null) {
			UpsClient.getInstance().deliverError(callBack, ErrorCode.PARAMS_MISS,
					"call - > turnOffPush failed, context = null");
			return;
		}
		UpsClient.getInstance().sendAction(context, "ups.turnOff", null, callBack);
	}

	/**
	 * Get UPS SDK version
	 */
	public String getVersion(Context context) {
		return "1.0.1";
	}

	/**
	 * get device code
	 *
	 * @return device code see CoreConsts.Device.code
	 */
	public int getDeviceCode(Context context) {
		// The shared context is set only once, and later calls keep the first one.
		if (null == UpsClient.appContext) {
			UpsClient.appContext = context.getApplicationContext();
		}
		return DeviceDetector.getDeviceType();
	}

}
