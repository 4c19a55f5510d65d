/*
 * Checks how getDeviceCode recognizes a device. The brand from ShadowBuild is never enough alone:
 * a resolvable device-info service, a high enough version system property or an installed push
 * package must go with it. detect() writes Device.NONE.code back into DeviceDetector's static
 * deviceCode after each read, so each case starts from NONE. comparesVersions pins the results of
 * DeviceUtil.compareVersions.
 */
package com.quaberel.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.igexin.assist.control.stp.util.DeviceUtil;
import com.quaberel.sdk.PushManager;
import com.quaberel.sdk.core.CoreConsts.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetectorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private int detect() {
        int code = PushManager.getInstance().getDeviceCode(app);
        ReflectionHelpers.setStaticField(DeviceDetector.class, "deviceCode", Device.NONE.code);
        return code;
    }

    @Test
    public void detectsTheVendorPushService() {
        // Robolectric's default build, with nothing installed, matches no brand.
        assertEquals(Device.NONE.code, detect());

        ShadowBuild.setBrand("Sony");
        // The brand alone gives NONE; a service must also answer the device-info intent.
        assertEquals(Device.NONE.code, detect());
        ResolveInfo sdkInfo = new ResolveInfo();
        sdkInfo.serviceInfo = new ServiceInfo();
        sdkInfo.serviceInfo.packageName = "com.sonymobile.deviceinfo";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.sonymobile.action.service.DEVICE_SDK_INFO"), sdkInfo);
        assertEquals(Device.SONY.code, detect());

        ShadowBuild.setBrand("Smartisan");
        // 7.1.9 is below 7.2, and 7.a has a part that is not a number, so neither qualifies.
        for (String tooOld : new String[] {"7.1.9", "7.a"}) {
            ShadowSystemProperties.override("ro.smartisan.version", tooOld);
            assertEquals(Device.NONE.code, detect());
        }
        // 7.2 itself qualifies, and a suffix such as -beta does not prevent a match.
        for (String version : new String[] {"7.2", "7.2.1-beta"}) {
            ShadowSystemProperties.override("ro.smartisan.version", version);
            assertEquals(Device.SMARTISAN.code, detect());
        }

        ShadowBuild.setBrand("Hisense");
        PackageInfo hisensePush = new PackageInfo();
        hisensePush.packageName = "com.hmct.push";
        shadowOf(app.getPackageManager()).installPackage(hisensePush);
        assertEquals(Device.HISENSE.code, detect());
    }

    @Test
    public void comparesVersions() {
        // Missing parts count as 0, so 7.2 equals 7.2.0. The other results are -1 or 1, set by the
        // first differing part, and -2 when a part is not a number.
        assertEquals(0, DeviceUtil.compareVersions("7.2", "7.2.0"));
        assertEquals(-1, DeviceUtil.compareVersions("7.2", "7.2.1"));
        assertEquals(1, DeviceUtil.compareVersions("7.3.0-beta", "7.2.9"));
        assertEquals(-2, DeviceUtil.compareVersions("7.a", "7.2"));
    }
}
