package com.igexin.assist.control;

import android.content.Context;

/**
 * Stand-in for the host push SDK's plug-in interface (the host is its maker's and is not rebuilt
 * here): the calls through which the host drives a vendor plug-in.
 */
public interface AbstractPushManager {
	void register(Context context);

	void unregister(Context context);

	void turnOnPush(Context context);

	void turnOffPush(Context context);

	String getToken(Context context);

	void setSilentTime(Context context, int startHour, int durationHour);

	boolean isSupport();

	String getBrandCode();
}
