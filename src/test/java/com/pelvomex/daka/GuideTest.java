/*
 * Robolectric tests of the guide screen. Each test opens GuideActivity through Device.launch and
 * clicks its views. The tests then check the pager's page index, whether the continue button is
 * visible, and which activity class each button starts.
 */
package com.pelvomex.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.pelvomex.daka.activity.GuideActivity;
import com.pelvomex.daka.activity.RecordedActivity;
import com.pelvomex.daka.activity.VipActivity;
import com.pelvomex.daka.host.Device;
import com.pelvomex.daka.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private static Activity openGuide() {
        return Device.launch(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
    }

    @Test
    public void continuePagesOnAndHidesOnTheLastPage() {
        Activity guide = openGuide();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        View next = guide.findViewById(R.id.tv_continue);
        // The app-start flag from SharePreferenceUtils must already be true once the guide is
        // open.
        assertTrue(SharePreferenceUtils.getAppStart(guide));

        // Three clicks step the pager from page 0 to page 3, and after each click the index equals
        // the loop counter. The button must be visible before each of these clicks and gone once
        // page 3 is reached.
        for (int page = 1; page <= 3; page++) {
            assertEquals(View.VISIBLE, next.getVisibility());
            next.performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void vipPageOffersMembershipAndEntersTheCamera() {
        Activity guide = openGuide();
        ((ViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(3);
        // Idles after the jump to page 3 so the page's buttons are in place before they are
        // clicked.
        Device.idle(100);

        guide.findViewById(R.id.tv_open_vip).performClick();
        assertEquals(VipActivity.class.getName(), Device.nextStarted(0).getComponent().getClassName());

        guide.findViewById(R.id.tv_enter).performClick();
        assertEquals(RecordedActivity.class.getName(), Device.nextStarted(0).getComponent().getClassName());
        // Tapping enter both starts the camera screen and finishes the guide.
        assertTrue(guide.isFinishing());
    }
}
