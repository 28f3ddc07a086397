/*
 * Tests the splash screen HomeSplashActivity as started from the launcher. On a first start it
 * asks for Device.PERMISSIONS and opens the guide only after they are granted, and a denial just
 * closes it. On a later start, marked by saveAppStart, it fetches the config, logs the device in,
 * loads the user info and opens the camera screen. Without the server it shows a network toast
 * instead.
 */
package com.pelvomex.daka;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelvomex.daka.activity.GuideActivity;
import com.pelvomex.daka.activity.HomeSplashActivity;
import com.pelvomex.daka.activity.RecordedActivity;
import com.pelvomex.daka.host.Device;
import com.pelvomex.daka.host.ServerStandIn;
import com.pelvomex.daka.utils.SharePreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Stops the server after each test, so that requests and state do not carry over into the next
     * test.
     */
    @After
    public void stopServer() {
        ServerStandIn.stop();
    }

    /**
     * Builds the same MAIN/LAUNCHER intent the home screen would send. ScreensTest reuses this
     * helper as well.
     */
    static Activity startFromLauncher() {
        return Device.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HomeSplashActivity.class));
    }

    @Test
    public void firstStartAsksThePermissionsThenOpensTheGuide() {
        Activity splash = startFromLauncher();
        // The request must list exactly Device.PERMISSIONS, and nothing may be started while the
        // answer is still pending.
        assertArrayEquals(Device.PERMISSIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        assertNull(Device.nextStarted(5000));

        // Grants every requested permission, after which the guide must start and the splash must
        // finish.
        Device.answerPermissions(splash, true);

        assertEquals(GuideActivity.class.getName(), Device.nextStarted(5000).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionsCloseTheSplash() {
        Activity splash = startFromLauncher();
        Device.answerPermissions(splash, false);
        assertTrue(splash.isFinishing());
        // A denial starts no other screen.
        assertNull(Device.nextStarted(5000));
    }

    @Test
    public void laterStartLogsTheDeviceInAndOpensTheCamera() throws Exception {
        Device.startServer();
        Device.grantAll();
        // Marks the app as already started, so that the splash takes the path for a later start.
        SharePreferenceUtils.saveAppStart(RuntimeEnvironment.getApplication(), true);

        startFromLauncher();

        assertEquals(RecordedActivity.class.getName(), Device.nextStarted(10000).getComponent().getClassName());
        // The joined request log doubles as each assertion's failure message, so a failure shows
        // every request that was made.
        String requests = String.join("\n", ServerStandIn.requests());
        assertTrue(requests, requests.contains("GET /api/config"));
        assertTrue(requests, requests.contains("POST /api/login/device"));
        assertTrue(requests, requests.contains("GET /api/user/info"));
        // The device login must have saved a non-empty token and loaded a visitor whose id equals
        // MyApplication.getUserId_2().
        assertFalse(SharePreferenceUtils.getToken(RuntimeEnvironment.getApplication()).isEmpty());
        assertEquals(MyApplication.getUserId_2(), MyApplication.getUserInfo().getUserId());
        assertTrue(MyApplication.getUserInfo().isVisitor());
    }

    @Test
    public void laterStartWithAnExpiredTokenStillOpensTheCamera() throws Exception {
        Device.startServer();
        Device.grantAll();
        SharePreferenceUtils.saveAppStart(RuntimeEnvironment.getApplication(), true);
        // A stored token of "expired" must still lead to a user-info request and to the camera
        // screen.
        SharePreferenceUtils.saveToken(RuntimeEnvironment.getApplication(), "expired");

        startFromLauncher();

        assertEquals(RecordedActivity.class.getName(), Device.nextStarted(10000).getComponent().getClassName());
        assertTrue(String.join("\n", ServerStandIn.requests()).contains("GET /api/user/info"));
    }

    @Test
    public void laterStartWithoutTheServerAsksToCheckTheNetwork() {
        // Device.startServer is not called here, so the requests fail. The splash starts nothing
        // and shows 请先检查网络.
        SharePreferenceUtils.saveAppStart(RuntimeEnvironment.getApplication(), true);

        startFromLauncher();

        assertNull(Device.nextStarted(5000));
        assertEquals("请先检查网络", ShadowToast.getTextOfLatestToast());
    }
}
