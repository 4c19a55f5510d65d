/*
 * Smartisan factory; its only difference from the base is tagging tokens with ST_PREFIX.
 */
package com.igexin.assist.control.stp.impl;

import com.igexin.assist.control.stp.IUpsFactory;
import com.igexin.assist.control.stp.ManufacturePushManager;

public class SmartisanFactoryImpl extends IUpsFactory {

	private static final String TAG = "Assist_Smartisan";

	@Override
	protected String getPrefix() {
		return ManufacturePushManager.ST_PREFIX;
	}
}
