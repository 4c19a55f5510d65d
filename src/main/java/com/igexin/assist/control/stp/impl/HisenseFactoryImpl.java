/*
 * Hisense factory; its only difference from the base is tagging tokens with HX_PREFIX.
 */
package com.igexin.assist.control.stp.impl;

import com.igexin.assist.control.stp.IUpsFactory;
import com.igexin.assist.control.stp.ManufacturePushManager;

public class HisenseFactoryImpl extends IUpsFactory {

	private static final String TAG = "Assist_Hisense";

	@Override
	protected String getPrefix() {
		return ManufacturePushManager.HX_PREFIX;
	}
}
