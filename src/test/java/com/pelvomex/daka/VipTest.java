/*
 * Robolectric tests of the VIP purchase screen, run against the in-memory HTTP server that each
 * test starts in startServer and stops in stopServer. Stopping the server also empties its request
 * log and its users, so every test begins signed out with no recorded buys. openVip launches the
 * screen and waits until the package prices have arrived. dialog idles the main looper before
 * looking a fragment up by tag. buyRequests reduces the server's log to the JSON bodies of
 * purchase calls, which the tests compare with the package, pay method and forever flag chosen on
 * screen.
 */
package com.pelvomex.daka;

import static com.pelvomex.daka.LoginTest.await;
import static com.pelvomex.daka.LoginTest.launch;
import static com.pelvomex.daka.LoginTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pelvomex.daka.activity.LoginWxActivity;
import com.pelvomex.daka.activity.VipActivity;
import com.pelvomex.daka.host.Device;
import com.pelvomex.daka.host.ServerStandIn;
import com.pelvomex.daka.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    @Before
    public void startServer() throws Exception {
        Device.startServer();
    }

    @After
    public void stopServer() {
        ServerStandIn.stop();
    }

    /**
     * Casts to TextView, so an id that names another kind of view fails with ClassCastException
     * instead of returning text.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The VIP screen once the server's prices are shown. */
    private static FragmentActivity openVip() {
        FragmentActivity vip = (FragmentActivity) launch(VipActivity.class);
        // The prices come over HTTP on another thread, so launching alone does not show them. The
        // loop polls until the forever price no longer reads "--".
        await(() -> !"--".equals(text(vip.getWindow().getDecorView(), R.id.tv_forever_price)));
        return vip;
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Runs 100 ms of the fake clock first so pending fragment transactions are committed. The
        // result is null when no fragment carries the tag, which the tests use to prove a dialog
        // is closed or never shown.
        Device.idle(100);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String buyRequests() {
        StringBuilder buys = new StringBuilder();
        for (String request : ServerStandIn.requests()) {
            if (request.startsWith("POST /api/member/buy")) {
                // Log entries read "METHOD /path body". Searching for a space from index 5 skips
                // the one after "POST" and finds the one after the path, so only the JSON is kept:
                // "POST /api/member/buy {...}" gives "{...}". A buy with no body has no such
                // space, so indexOf gives -1 and the whole entry is kept.
                buys.append(request.substring(request.indexOf(' ', 5) + 1)).append('\n');
            }
        }
        return buys.toString();
    }

    @Test
    public void pricesComeFromTheServerAndTheCouponDialogShowsOncePerRun() {
        FragmentActivity first = openVip();
        View vip = first.getWindow().getDecorView();
        assertEquals("98.00", text(vip, R.id.tv_forever_price));
        assertEquals("58.00", text(vip, R.id.tv_year_price));
        // 58.00 over 12 months is 4.8333, shown with two decimals as 4.83.
        assertEquals("4.83元/月", text(vip, R.id.tv_year_every));
        // under 1: "#.00" gives ".50", shown with a leading 0
        assertEquals("0.50", text(vip, R.id.tv_month_price));
        assertEquals("0.50元/月", text(vip, R.id.tv_month_every));

        View coupon = dialog(first, "VipCouponDialog").requireView();
        assertEquals("300", text(coupon, R.id.tv_forever_price));
        assertEquals("140", text(coupon, R.id.tv_year_price));
        assertEquals("29", text(coupon, R.id.tv_month_price));
        coupon.findViewById(R.id.img_close).performClick();
        assertNull(dialog(first, "VipCouponDialog"));

        // A second VIP screen opened in the same run finds no coupon dialog.
        assertNull(dialog(openVip(), "VipCouponDialog"));
    }

    @Test
    public void aVisitorSignsInFirstThenWeChatPayAnswersUnpaid() {
        FragmentActivity vip = openVip();
        // While signed out, the pay button only toasts and leads to the WeChat login screen. The
        // empty buy log proves no order was requested.
        vip.findViewById(R.id.tv_pay).performClick();
        assertEquals("你还暂未登录", ShadowToast.getTextOfLatestToast());
        Activity login = open(LoginWxActivity.class);
        assertEquals("", buyRequests());

        LoginTest.signIn(login);
        LoginTest.returnTo(vip, login);

        // Opening the WeChat pay result screen reports the outcome, and the server never marks an
        // order paid, so the failure toast is expected. The logged body shows the screen's
        // defaults: the forever package (type 4) with WeChat pay (payType 0).
        open(WXPayEntryActivity.class);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"forever\":1,\"payType\":0,\"packageType\":4}\n", buyRequests());
        assertFalse(vip.isFinishing());
    }

    @Test
    public void alipayOfTheChosenPackageAnswersUnpaid() {
        LoginTest.signIn(launch(LoginWxActivity.class));
        FragmentActivity vip = openVip();
        // Choosing the month row and Alipay yields packageType 1, payType 1 and forever 0 in the
        // logged body. Only one of the two pay icons is selected at a time.
        vip.findViewById(R.id.rl_month_vip).performClick();
        vip.findViewById(R.id.ll_alipay).performClick();
        assertTrue(vip.findViewById(R.id.img_alipay).isSelected());
        assertFalse(vip.findViewById(R.id.img_wechat_pay).isSelected());

        vip.findViewById(R.id.tv_pay).performClick();
        // The order request and its answer travel over HTTP on another thread, so the test waits
        // for the first toast instead of idling for a fixed time.
        await(() -> ShadowToast.shownToastCount() > 0);

        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"forever\":0,\"payType\":1,\"packageType\":1}\n", buyRequests());
    }

    @Test
    public void theRetentionDialogShowsOnlyOnTheFirstBack() {
        FragmentActivity vip = openVip();
        // The first back tap shows the retention dialog with the forever price and keeps the
        // screen open. After the dialog is closed, back finishes the screen with result code 201.
        vip.findViewById(R.id.rl_titleBack).performClick();
        View retention = dialog(vip, "VipRetentionDialog").requireView();
        assertEquals("98.00", text(retention, R.id.tv_price));
        assertFalse(vip.isFinishing());

        retention.findViewById(R.id.img_close).performClick();
        vip.onBackPressed();

        assertTrue(vip.isFinishing());
        assertEquals(201, shadowOf(vip).getResultCode());
    }
}
