/*
 * Robolectric tests of MineActivity. The first test checks the texts and icons a visitor sees,
 * then that each row starts its own screen. The second test signs in with LoginTest.signIn against
 * the server started by Device.startServer. It then checks that the screen shows the nickname and
 * that the login row starts nothing. stopServer runs after each test.
 */
package com.pelvomex.daka;

import static com.pelvomex.daka.LoginTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.daka.activity.AboutUsActivity;
import com.pelvomex.daka.activity.ContactUsActivity;
import com.pelvomex.daka.activity.LoginWxActivity;
import com.pelvomex.daka.activity.MineActivity;
import com.pelvomex.daka.activity.SettingActivity;
import com.pelvomex.daka.activity.SuggestionActivity;
import com.pelvomex.daka.activity.VipActivity;
import com.pelvomex.daka.host.Device;
import com.pelvomex.daka.host.ServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @After
    public void stopServer() {
        ServerStandIn.stop();
    }

    /**
     * Reads the current text of a view found by id. The view must be a TextView, or the cast
     * fails.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aVisitorSeesNoAccountNorMembershipAndEachRowOpensItsScreen() {
        Activity mine = launch(MineActivity.class);
        assertEquals("暂未登录", text(mine, R.id.tv_login));
        assertEquals("暂未拥有Vip特权", text(mine, R.id.tv_login_tips));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.img_vip).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.img_vip_logo).getVisibility());
        assertEquals("当前版本：1.0.0", text(mine, R.id.tv_version));

        // rows and screens are parallel arrays: the view at index i must start the activity at
        // index i. For example, rl_setting at index 4 must start SettingActivity.
        int[] rows = {R.id.img_vip, R.id.rl_suggest, R.id.rl_customer, R.id.rl_version, R.id.rl_setting, R.id.tv_login};
        Class<?>[] screens = {VipActivity.class, SuggestionActivity.class, ContactUsActivity.class,
                AboutUsActivity.class, SettingActivity.class, LoginWxActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            // The started intent is read right after each click, so each row is paired with the
            // intent that its own tap produced.
            assertEquals(screens[i].getName(), Device.nextStarted(0).getComponent().getClassName());
        }
    }

    @Test
    public void aSignedInUserIsShownWithoutTheLoginEntry() throws Exception {
        Device.startServer();
        // Signing in first saves a user, so the MineActivity launched afterwards finds that user
        // when it is created.
        LoginTest.signIn(launch(LoginWxActivity.class));

        Activity mine = launch(MineActivity.class);

        assertEquals(MyApplication.getUserInfo().getNikeName(), text(mine, R.id.tv_login));
        // A signed-in user without membership still gets the no-VIP tips text.
        assertEquals("暂未拥有Vip特权", text(mine, R.id.tv_login_tips));
        mine.findViewById(R.id.tv_login).performClick();
        // For a signed-in user the name row starts no screen.
        assertNull(Device.nextStarted(0));
    }
}
