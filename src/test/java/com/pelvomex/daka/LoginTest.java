/*
 * Robolectric tests of WeChat sign-in and of the login screen's links. Other tests reuse the
 * static helpers. open polls for the app's next started intent, checks its class and launches it.
 * signIn taps login, opens WXEntryActivity and waits for the login screen to finish. await repeats
 * Device.settle until a condition holds, and returnTo passes a finished screen's result to its
 * caller. The sign-in test calls Device.startServer first, and stopServer runs after every test.
 */
package com.pelvomex.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pelvomex.daka.activity.LoginWxActivity;
import com.pelvomex.daka.activity.MineActivity;
import com.pelvomex.daka.activity.WebViewActivity;
import com.pelvomex.daka.host.Device;
import com.pelvomex.daka.host.ServerStandIn;
import com.pelvomex.daka.utils.SharePreferenceUtils;
import com.pelvomex.daka.wxapi.WXEntryActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @After
    public void stopServer() {
        // Runs after each test, whether or not that test started the server.
        ServerStandIn.stop();
    }

    static Activity launch(Class<? extends Activity> screen) {
        return Device.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Opens the screen the app started next, which must be the expected one. */
    static Activity open(Class<? extends Activity> expected) {
        // A one-element array lets the lambda below store the intent it polled, because a lambda
        // may only read effectively final locals.
        Intent[] next = new Intent[1];
        // Polls until an intent appears or the 10 s limit of await passes. If none came, next[0]
        // stays null and the next line fails on it.
        await(() -> (next[0] = Device.nextStarted(0)) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Device.launch(next[0]);
    }

    /** The user taps WeChat login; WeChat answers through the app's WXEntryActivity. */
    static void signIn(Activity login) {
        login.findViewById(R.id.tv_login).performClick();
        // The login tap must start WXEntryActivity, and launching it lets the app handle the
        // answer. Only after that is the login screen expected to finish.
        open(WXEntryActivity.class);
        await(login::isFinishing);
    }

    /** Lets the app and the server run until the condition holds, at most 10 s of real time. */
    static void await(BooleanSupplier condition) {
        // The deadline is wall-clock time, 10000 ms from now. With 100 ms settle steps that allows
        // about 100 rounds, and fewer if each settle takes longer.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Device.settle(100);
        }
    }

    /** The finished screen's result reaches the screen that started it. */
    static void returnTo(Activity caller, Activity finished) {
        // The two screens were launched separately, so the caller's result callback is driven
        // through its shadow. It receives the finished screen's starting intent, result code and
        // result data.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    @Test
    public void weChatSignInSavesTheUserAndMineShowsIt() throws Exception {
        Device.startServer();
        Activity mine = launch(MineActivity.class);
        mine.findViewById(R.id.tv_login).performClick();
        Activity login = open(LoginWxActivity.class);

        signIn(login);

        assertTrue(login.isFinishing());
        // The login screen reports success with result code 200, not RESULT_OK.
        assertEquals(200, shadowOf(login).getResultCode());
        assertFalse(SharePreferenceUtils.getToken(login).isEmpty());
        assertFalse(MyApplication.getUserInfo().isVisitor());
        // The user id kept on MyApplication must match the id in the fetched user info.
        assertEquals(MyApplication.getUserId_2(), MyApplication.getUserInfo().getUserId());
        String name = MyApplication.getUserInfo().getNikeName();
        assertTrue(name, name.startsWith("微信用户"));
        // The server's recorded requests are joined with newlines, so a failed assertion prints
        // all of them.
        String requests = String.join("\n", ServerStandIn.requests());
        assertTrue(requests, requests.contains("POST /api/login/wechat"));
        assertTrue(requests, requests.contains("GET /api/user/info"));

        returnTo(mine, login);
        // Once the result reaches it, the caller's login row shows the nickname that was just
        // saved.
        assertEquals(name, ((TextView) mine.findViewById(R.id.tv_login)).getText().toString());
    }

    @Test
    public void agreementAndPrivacyOpenTheWebPagesAndBackLeaves() {
        Activity login = launch(LoginWxActivity.class);
        login.findViewById(R.id.tv_agreement).performClick();
        // The int extra "type" selects the page: the agreement sends 0 and privacy sends 1. The
        // default of -1 would show up if the extra were missing.
        assertEquals(0, open(WebViewActivity.class).getIntent().getIntExtra("type", -1));
        login.findViewById(R.id.tv_privacy).performClick();
        assertEquals(1, open(WebViewActivity.class).getIntent().getIntExtra("type", -1));

        login.findViewById(R.id.tv_back).performClick();
        assertTrue(login.isFinishing());
    }
}
