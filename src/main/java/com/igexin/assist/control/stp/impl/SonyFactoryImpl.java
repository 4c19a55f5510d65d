/*
 * Sony factory; its only difference from the base is tagging tokens with SONY_PREFIX.
 */
package com.igexin.assist.control.stp.impl;

import com.igexin.assist.control.stp.IUpsFactory;
import com.igexin.assist.control.stp.ManufacturePushManager;

public class SonyFactoryImpl extends IUpsFactory {

	private static final String TAG = "Assist_Sony";

	@Override
	protected String getPrefix() {
		return ManufacturePushManager.SONY_PREFIX;
	}
}
