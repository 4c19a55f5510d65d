/*
 * Implements AbstractPushManager by handing calls to the IUpsFactory that DeviceUtil picks for the
 * device. That factory is a static field set only by checkDevice, and isSupport calls checkDevice.
 * register re-detects the device first. unregister and the turn methods use whichever factory was
 * stored last and do nothing while it is null. getToken and getBrandCode return null, and
 * setSilentTime does nothing.
 */
package com.igexin.assist.control.stp;

import android.content.Context;
import android.util.Log;

import com.quaberel.sdk.PushManager;
import com.igexin.assist.control.AbstractPushManager;
import com.igexin.assist.control.stp.util.DeviceUtil;

public class ManufacturePushManager implements AbstractPushManager {

	public static final String TAG = "Assist_UPS";
	public static final String PLUGIN_VERSION = "3.0.2";
	public static final String ST_PREFIX = "ST_"; // 锤码手机推送前缀
	public static final String HX_PREFIX = "HX_"; // 海信手机推送前缀
	public static final String SONY_PREFIX = "SN_"; // 索尼手机推送前缀

	private Context context;
	/**
	 * Shared by all instances; each checkDevice call replaces it, with null on an unrecognized
	 * device.
	 */
	private static IUpsFactory pushFactory = null;

    public ManufacturePushManager(Context context) {
		this.context = context;
		StringBuilder builder = new StringBuilder();
		builder.append("UPS plugin init, version = ").append(PLUGIN_VERSION)
				.append(", ")
				.append(pushFactory == null ? "nonFac" : pushFactory.getClass().getSimpleName())
				.append(" = ").append(PushManager.getInstance().getVersion(context));
		Log.d(TAG, builder.toString());
	}

	public void register(Context context) {
		// isSupport refreshes pushFactory before this null check, so the check sees the newly
		// detected factory.
		if (isSupport() && pushFactory != null) {
			pushFactory.register(context);
		}
	}

	public void unregister(Context context) {
		if (pushFactory != null) {
			pushFactory.unregister(context);
		}
    }

	public void turnOnPush(Context context) {
		if (pushFactory != null) {
			pushFactory.turnOnPush(context);
		}
	}

	public void turnOffPush(Context context) {
		if (pushFactory != null) {
			pushFactory.turnOffPush(context);
		}
	}

	public String getToken(Context context) {
		return null;
	}

	public void setSilentTime(Context context, int startHour, int durationHour) {

	}

	public boolean isSupport() {
		if (context == null) {
			return false;
		}
		boolean isSupport = checkDevice(context);
		Log.i(TAG, "is support stp = " + isSupport);
		return isSupport;
	}

	public String getBrandCode() {
		return null;
	}

	/**
	 * Assigns the static factory on every call, so a later null result clears the earlier one.
	 */
	public static boolean checkDevice(Context context) {
		if (context == null) {
			return false;
		}
		pushFactory = DeviceUtil.getDeviceFactory(context);
		return pushFactory != null;
	}
}
