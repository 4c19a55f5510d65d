/*
 * Checks that unRegisterToken sends the token saved under "token" in the "push" preferences and
 * blanks it only when the device answers Success. A planted stale token is refused with
 * TOKEN_NOT_MATCH and left as it is. A token just issued by registerToken is accepted and replaced
 * by an empty string.
 */
package com.quaberel.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.quaberel.sdk.aidl.UPSRegisterCallback;
import com.quaberel.sdk.aidl.UPSUnRegisterCallback;
import com.quaberel.sdk.bean.result.TokenResult;
import com.quaberel.sdk.core.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.vendor.VendorPushService;

@RunWith(RobolectricTestRunner.class)
public class UnregisterTest {

    @Test
    public void onlyASuccessfulUnregisterBlanksTheKeptToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VendorPushService.install(app, "com.hmct.push");
        SharedPreferences prefs = app.getSharedPreferences("push", Context.MODE_PRIVATE);
        List<TokenResult> results = new CopyOnWriteArrayList<>();
        UPSUnRegisterCallback callback = new UPSUnRegisterCallback() {
            @Override
            public void onResult(TokenResult result) {
                results.add(result);
            }
        };

        // apply updates the in-memory preferences at once, so the SDK already reads "stale" on the
        // next line.
        prefs.edit().putString("token", "stale").apply();
        PushManager.getInstance().unRegisterToken(app, callback);
        VendorPushService.settle(() -> results.size() == 1);
        assertEquals(ErrorCode.TOKEN_NOT_MATCH, results.get(0).getResultCode());
        assertEquals("stale", prefs.getString("token", null));

        // The callback does nothing; the wait below watches the saved token instead.
        PushManager.getInstance().registerToken(app, "appid", null, null, new UPSRegisterCallback() {
            @Override
            public void onToken(TokenResult tokenResult) {
            }
        });
        // Ends once the issued token has replaced "stale", so the next unregister sends a token
        // the device knows for this package.
        VendorPushService.settle(() -> !"stale".equals(prefs.getString("token", null)));
        PushManager.getInstance().unRegisterToken(app, callback);
        VendorPushService.settle(() -> results.size() == 2);
        assertEquals(ErrorCode.Success, results.get(1).getResultCode());
        // Blanked, not removed: getString returns "" rather than its null default.
        assertEquals("", prefs.getString("token", null));
    }
}
