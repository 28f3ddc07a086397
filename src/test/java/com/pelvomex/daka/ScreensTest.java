/*
 * Walks the app from a launcher start through every screen in one test and checks that each tap
 * starts the expected activity without a crash. click taps a view on the current activity and
 * hands off to follow, which opens the activity that tap started and lets the device settle.
 * Because each call returns the new activity, calls nest, and one caller such as the settings
 * screen is reused for several branches. The steps must run in order: the server, cameras,
 * permissions and location fix come first, and the sign-in must finish before the pay button on
 * the VIP screen is tapped.
 */
package com.pelvomex.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvomex.daka.activity.*;
import com.pelvomex.daka.host.Device;
import com.pelvomex.daka.host.ServerStandIn;
import com.pelvomex.daka.widget.TemplateView;
import com.pelvomex.daka.wxapi.WXEntryActivity;
import com.pelvomex.daka.wxapi.WXPayEntryActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Every activity of the manifest opens from its caller, as a user reaches it, without a crash. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    /**
     * Runs after each test so that the server started by Device.startServer does not carry over
     * into the next test.
     */
    @After
    public void stopServer() {
        ServerStandIn.stop();
    }

    /**
     * Opens through LoginTest.open the activity the last action started, expecting it to be of the
     * given class, then settles so that its startup work runs before the next tap.
     */
    private static Activity follow(Class<? extends Activity> expected) {
        Activity activity = LoginTest.open(expected);
        Device.settle(200);
        return activity;
    }

    /**
     * Taps the view with the given id and follows to the activity it starts. For example,
     * click(click(mine, rl_setting, SettingActivity), agreement, WebViewActivity) opens settings
     * and then, from settings, the agreement page.
     */
    private static Activity click(Activity activity, int id, Class<? extends Activity> expected) {
        activity.findViewById(id).performClick();
        return follow(expected);
    }

    @Test
    public void everyScreenOpensFromItsCaller() throws Exception {
        // Sets up the server, cameras, granted permissions and a fixed location at 31.24, 121.49
        // before the launch, so that the screens that need these can open.
        Device.startServer();
        Device.installCameras();
        Device.grantAll();
        Device.setFix(31.2400, 121.4900);

        // On a fresh start with every permission granted, the splash screen goes on to the guide.
        SplashTest.startFromLauncher();
        Activity guide = follow(GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(3);
        // The pager is moved to item 3 and allowed to idle before tv_enter is tapped.
        Device.idle(100);
        Activity camera = click(guide, R.id.tv_enter, RecordedActivity.class);

        // The settings screen is the caller for every branch below, and each click starts a new
        // activity from that same instance.
        Activity mine = click(camera, R.id.img_setting, MineActivity.class);
        click(click(mine, R.id.rl_setting, SettingActivity.class), R.id.agreement, WebViewActivity.class);
        click(mine, R.id.rl_suggest, SuggestionActivity.class);
        click(mine, R.id.rl_customer, ContactUsActivity.class);
        click(mine, R.id.rl_version, AboutUsActivity.class);
        Activity vip = click(mine, R.id.img_vip, VipActivity.class);
        // The login button on the settings screen opens LoginWxActivity, whose own tv_login starts
        // WXEntryActivity. The long settle lets sign-in finish, so the user is no longer a
        // visitor.
        click(click(mine, R.id.tv_login, LoginWxActivity.class), R.id.tv_login, WXEntryActivity.class);
        Device.settle(2000);
        assertFalse(MyApplication.getUserInfo().isVisitor());
        click(vip, R.id.tv_pay, WXPayEntryActivity.class);

        // From the city search screen, tv_alter leads on to the address setting screen.
        click(click(camera, R.id.tv_area, SearchCityActivity.class), R.id.tv_alter, SettingAddressActivity.class);

        // The gallery button starts MatisseActivity, which in turn asks the system with
        // GET_CONTENT. The test answers that request with a media uri and passes the picker's
        // result back to the camera screen, which then starts EditLocalPictureActivity.
        camera.findViewById(R.id.tv_galley).performClick();
        Intent toPicker = Device.nextStarted(0);
        assertEquals(MatisseActivity.class.getName(), toPicker.getComponent().getClassName());
        Activity picker = Device.launch(toPicker);
        Intent toSystem = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, toSystem.getAction());
        shadowOf(picker).receiveResult(toSystem, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The result goes back for the same intent toPicker, so the camera screen receives it as
        // the reply to its own request.
        shadowOf(camera).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        follow(EditLocalPictureActivity.class);

        // The touch lands 5 pixels inside the template's left and top distances on the watermark
        // layer, which opens the template editor.
        TemplateView template = camera.findViewById(R.id.tmv_watermark);
        CameraTest.touch(camera.findViewById(R.id.twm_watermark), template.getLeftDistance() + 5, template.getTopDistance() + 5,
                template.getLeftDistance() + 5);
        Activity edit = follow(TemplateEditActivity.class);
        ((RecyclerView) edit.findViewById(R.id.rv_attrs)).getChildAt(0).performClick();
        // Tapping the first attribute row of the editor opens the attribute editor.
        follow(TemplateAttrEditActivity.class);

        // Pressing the shutter and then delivering one 64x48 frame to the camera view takes the
        // photo, which leads to RecordAfterActivity.
        camera.findViewById(R.id.img_camera).performClick();
        Device.deliverFrame(camera.findViewById(R.id.camera_view), Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        follow(RecordAfterActivity.class);

        // Nothing in the app starts these two: they open from an intent as their callers would build it.
        Device.launch(new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("path", "/sdcard/DCIM/clip.mp4"));
        Device.launch(new Intent(RuntimeEnvironment.getApplication(), SelectActivity.class));
    }
}
