/*
 * Finds which of three vendor push platforms the device supports. It checks Smartisan, then
 * Hisense, then Sony, and caches the first match in a static field. The checks read the brand from
 * Build, a system property through reflection, and installed packages or services through the
 * package manager of UpsClient.appContext. That context must therefore be set before the Hisense
 * and Sony checks can work. compareVersion supports the Smartisan check by comparing dotted
 * version strings as numbers.
 */
package com.quaberel.sdk.device;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.core.UpsClient;

import java.lang.reflect.Method;
import java.util.List;

public final class DeviceDetector {

    private static String smartisanBrand = "Smartisan".toLowerCase();
    /**
     * NONE means either not yet detected or nothing matched, and in the second case every call
     * runs all the checks again.
     */
    private static int deviceCode = CoreConsts.Device.NONE.code;

    /**
     * Detects the device type; a detected code is cached.
     *
     * @return device code, see CoreConsts.Device.code
     */
    public static int getDeviceType() {

        if (deviceCode != CoreConsts.Device.NONE.code) {
            return deviceCode;
        }

        if (isSmartisan()) {
            deviceCode = CoreConsts.Device.SMARTISAN.code;
            return deviceCode;
        }
        if (isHisense()) {
            deviceCode = CoreConsts.Device.HISENSE.code;
            return deviceCode;
        }
        if (isSony()) {
            deviceCode = CoreConsts.Device.SONY.code;
            return deviceCode;
        }

        return deviceCode;

    }

    private static boolean isSony() {

        boolean exist = false;
        String brand = Build.BRAND.toLowerCase();
        if (!TextUtils.isEmpty(brand) && brand.contains("sony")) {

            Intent intent = new Intent("com.sonymobile.action.service.DEVICE_SDK_INFO");

            // Sony counts only when the brand contains "sony" and at least one service answers
            // this action.
            PackageManager packageManager = UpsClient.appContext.getPackageManager();
            List<ResolveInfo> resolveInfoList = packageManager
                    .queryIntentServices(intent, 0);
            if (resolveInfoList != null && resolveInfoList.size() > 0) {
                exist = true;
            }

        }

        return exist;
    }

    private static boolean isHisense() {

        // Any failure, such as an unset context or an error from the package manager, counts as
        // not Hisense.
        try {
            PackageManager packageManager = UpsClient.appContext.getPackageManager();
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            for (PackageInfo info : packages) {
                if ("com.hmct.push".equalsIgnoreCase(info.packageName)) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }

        return false;
    }

    private static boolean isSmartisan() {
        try {
            String brand = Build.BRAND;
            //1.判断机型：锤子Smartisan
            if (!TextUtils.equals(smartisanBrand, brand.toLowerCase())) {
                return false;
            }
            // android.os.SystemProperties is hidden from the public SDK, so it is reached by
            // reflection, and if it is unavailable the catch returns false.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getMethod("get", String.class, String.class);
            getMethod.setAccessible(true);
            String version = (String) getMethod.invoke(null, "ro.smartisan.version", "unknown");
            //2.判断版本大于等于7.2.0
            if (compareVersion(version, "7.2.0") >= 0) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    // Returns 1, 0 or -1 by numeric comparison, -2 if either version is malformed
    private static int compareVersion(String version1, String version2) {
        // Only the part before the first dash is compared, so "7.2.0-beta" is read as "7.2.0".
        String[] dashStrings = version1.split("-");
        // Matches digits followed by optional dot-number groups, and an empty string also matches
        // but then fails in parseInt, which isSmartisan's catch turns into false.
        String pattern = "([0-9]+)?((\\.[0-9]+)*)?";
        String str1 = dashStrings[0].trim();
        String str2 = version2.trim();

        if (!str1.matches(pattern) || !str2.matches(pattern)) {
            return -2;
        }

        String[] strings1 = str1.split("\\.");
        String[] strings2 = str2.split("\\.");

        int length1 = strings1.length;
        int length2 = strings2.length;
        int len = 0;

        if (length1 > length2) {
            len = length1;
        } else {
            len = length2;
        }
        // Shared positions are compared first, so "7.10" against "7.2.0" stops at 10 > 2 and
        // returns 1.
        for (int i = 0; i < len; i++) {
            int value1, value2;
            if (i < length1 && i < length2) {
                value1 = Integer.parseInt(strings1[i]);
                value2 = Integer.parseInt(strings2[i]);

                if (value1 > value2) {
                    return 1;
                } else if (value1 < value2) {
                    return -1;
                }

            } else {

                // Past the end of the shorter string, only a nonzero remaining part decides the
                // result, so "7.2" against "7.2.0" returns 0.
                if (length1 > length2) {
                    for (int index = i; index < length1; index++) {
                        value1 = Integer.parseInt(strings1[index]);
                        if (value1 > 0) {
                            return 1;
                        }
                    }
                } else {
                    for (int index = i; index < length2; index++) {
                        value2 = Integer.parseInt(strings2[index]);
                        if (value2 > 0) {
                            return -1;
                        }
                    }
                }


                break;

            }


        }

        return 0;
    }


}
