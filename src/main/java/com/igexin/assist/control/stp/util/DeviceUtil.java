/*
 * Maps the device code from PushManager to a new vendor factory, and compares dotted version
 * strings number by number.
 */
package com.igexin.assist.control.stp.util;

import android.content.Context;
import android.util.Log;

import com.quaberel.sdk.PushManager;
import com.quaberel.sdk.core.CoreConsts;
import com.igexin.assist.control.stp.IUpsFactory;
import com.igexin.assist.control.stp.ManufacturePushManager;
import com.igexin.assist.control.stp.impl.HisenseFactoryImpl;
import com.igexin.assist.control.stp.impl.SmartisanFactoryImpl;
import com.igexin.assist.control.stp.impl.SonyFactoryImpl;

public class DeviceUtil {
	private static final String TAG = ManufacturePushManager.TAG;

	/**
	 * Builds a fresh factory on each call; an unknown code is logged and gives null.
	 */
	public static IUpsFactory getDeviceFactory(Context context) {
		IUpsFactory iUpsFactory = null;
		int code = PushManager.getInstance().getDeviceCode(context);
		if (code == CoreConsts.Device.SMARTISAN.code) {
			iUpsFactory = new SmartisanFactoryImpl();
		} else if (code == CoreConsts.Device.HISENSE.code) {
			iUpsFactory = new HisenseFactoryImpl();
		} else if (code == CoreConsts.Device.SONY.code) {
			iUpsFactory = new SonyFactoryImpl();
		} else {
			Log.d(TAG, "getDeviceFactory.code = " + code);
		}
		return iUpsFactory;
	}

	/**
	 * 版本比较
	 * Returns 1 if v1 is newer, -1 if v2 is newer, 0 if equal, -2 if either is not a valid version.
	 */
	public static int compareVersions(String v1, String v2) {
		int result = 0;
		// Only v1 loses everything from its first "-": "3.0.2-beta" becomes "3.0.2", while a "-"
		// in v2 fails the pattern and gives -2.
		String version1 = v1.split("-")[0];
		// The empty string also matches, but then Integer.parseInt("") throws
		// NumberFormatException, as does any part too large for an int.
		String regStr = "([0-9]+)?((\\.[0-9]+)*)?";
		version1 = version1.trim();
		v2 = v2.trim();

		if(version1.matches(regStr) && v2.matches(regStr)){
			String[] versionArr1 = version1.split("\\.");
			String[] versionArr2 = v2.split("\\.");
			int length1 = versionArr1.length;
			int length2 = versionArr2.length;
			int maxLength = length1>length2?length1:length2;

			// Parts are compared in pairs and the first unequal pair decides: "1.2.3" against
			// "1.3" stops at 2 < 3 and returns -1.
			for(int index=0;index< maxLength;index++){
				if(index<length1 && index<length2){
					int value1 = Integer.parseInt(versionArr1[index]);
					int value2 = Integer.parseInt(versionArr2[index]);
					if(value1>value2){
						result=1;
						break;
					}else if(value1< value2){
						result=-1;
						break;
					}
				}else{
					if(length1 > length2){
						for(int in=index;in<length1;in++){
							int value0 = Integer.parseInt(versionArr1[in]);
							if(value0>0){
								result = 1;
							}
						}
					}else{
						for(int in=index;in<length2;in++){
							int value0 = Integer.parseInt(versionArr2[in]);
							if(value0>0){
								result = -1;
							}
						}
					}
					break;
				}
			}
		}else{
			result=-2;
		}
		return result;
	}
}
