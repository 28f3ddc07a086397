/*
 * Checks the settings screen and the screens reached from the settings screen. The two switches
 * show, and save straight away, values read through SharePreferenceUtils. The agreement and
 * privacy links open WebViewActivity on matching asset pages, and the version and contact rows
 * open their own screens, each of which closes again. LoginTest.launch starts an activity
 * directly, while LoginTest.open picks up the activity that the last click started.
 */
package com.pelvomex.daka;

import static com.pelvomex.daka.LoginTest.launch;
import static com.pelvomex.daka.LoginTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.pelvomex.daka.activity.AboutUsActivity;
import com.pelvomex.daka.activity.ContactUsActivity;
import com.pelvomex.daka.activity.MineActivity;
import com.pelvomex.daka.activity.SettingActivity;
import com.pelvomex.daka.activity.WebViewActivity;
import com.pelvomex.daka.utils.SharePreferenceUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void bothSwitchesShowAndSaveTheirStateAndCloseLeaves() {
        Context app = RuntimeEnvironment.getApplication();
        // The keep-origin flag is saved as true before launch, so the switch has to show the
        // stored state. The watermark flag is not saved, so its switch starts off.
        SharePreferenceUtils.saveKeepOriginStatus(app, true);
        Activity settings = launch(SettingActivity.class);
        assertTrue(settings.findViewById(R.id.img_keep_origin_switch).isSelected());
        assertFalse(settings.findViewById(R.id.img_watermark_switch).isSelected());

        // Each click saves at once: the preferences are read back without the screen being closed.
        settings.findViewById(R.id.img_keep_origin_switch).performClick();
        settings.findViewById(R.id.img_watermark_switch).performClick();
        assertFalse(SharePreferenceUtils.getKeepOriginStatus(app));
        assertTrue(SharePreferenceUtils.getRemoveWatermarkStatus(app));

        // A fresh instance must show the saved, toggled state.
        Activity again = launch(SettingActivity.class);
        assertFalse(again.findViewById(R.id.img_keep_origin_switch).isSelected());
        assertTrue(again.findViewById(R.id.img_watermark_switch).isSelected());
        again.findViewById(R.id.close).performClick();
        assertTrue(again.isFinishing());
        // Close finishes the screen with result code 201.
        assertEquals(201, shadowOf(again).getResultCode());
    }

    /** The web page opened: its title, the asset page it shows (which must hold that title), then close. */
    private static void checkPage(String title, String asset) throws Exception {
        // Picks up the WebViewActivity that the preceding link click started.
        Activity page = open(WebViewActivity.class);
        assertEquals(title, MineTest.text(page, R.id.tv_title));
        assertEquals("file:///android_asset/" + asset,
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Reads the asset as UTF-8 and requires an h2 heading with the shown title, so the title
        // and the page file must match.
        try (InputStream in = page.getAssets().open(asset)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>" + title + "</h2>"));
        }
        page.findViewById(R.id.tv_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheirPages() throws Exception {
        // Both links are clicked on the same settings instance, because checkPage closes each page
        // before the next click.
        Activity settings = launch(SettingActivity.class);
        settings.findViewById(R.id.agreement).performClick();
        checkPage("用户协议", "agreement.html");
        settings.findViewById(R.id.privacy).performClick();
        checkPage("隐私政策", "privacy.html");
    }

    @Test
    public void aboutShowsTheVersionAndContactUsLeaves() {
        Activity mine = launch(MineActivity.class);
        mine.findViewById(R.id.rl_version).performClick();
        // Opens the AboutUsActivity that the version row started.
        Activity about = open(AboutUsActivity.class);
        // The version line must read exactly 当前版本：1.0.0.
        assertEquals("当前版本：1.0.0", MineTest.text(about, R.id.tv_version));
        about.findViewById(R.id.tv_back).performClick();
        assertTrue(about.isFinishing());

        mine.findViewById(R.id.rl_customer).performClick();
        Activity contact = open(ContactUsActivity.class);
        contact.findViewById(R.id.tv_back).performClick();
        assertTrue(contact.isFinishing());
    }
}
