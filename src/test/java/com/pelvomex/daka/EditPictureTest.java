/*
 * Robolectric tests for EditLocalPictureActivity, opened on a red picture saved to the cache and
 * passed as the "uri" extra. open() waits until the picture view has loaded, so each test acts on
 * a drawn picture. The checks cover filtering and saving, the screen's EventBus unregistration on
 * destroy, the watermark panel, and the VIP prompt. Filter choice and colour checks reuse
 * CameraTest's helpers.
 */
package com.pelvomex.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvomex.daka.activity.EditLocalPictureActivity;
import com.pelvomex.daka.host.Device;
import com.pelvomex.daka.widget.TemplateView;
import com.svkj.basemvvm.utils.FileUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPictureTest {
    /** Opens the screen with a picked red picture, as the camera screen does after the picker. */
    static ActivityController<EditLocalPictureActivity> open() {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // The picture is a frame-sized solid red (200, 40, 40), written again on each open.
        FileUtils.saveBitmap(picked.getPath(), CameraTest.solid(Color.rgb(200, 40, 40)));
        ActivityController<EditLocalPictureActivity> controller = Robolectric.buildActivity(EditLocalPictureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditLocalPictureActivity.class).putExtra("uri", Uri.fromFile(picked)));
        // setup() runs the activity through create, start and resume before the picture view is
        // awaited.
        RecordAfterTest.loaded(controller.setup().get().findViewById(R.id.img_picture));
        return controller;
    }

    @Test
    public void theFilteredPictureIsSavedAsANewJpeg() {
        ActivityController<EditLocalPictureActivity> controller = open();
        FragmentActivity edit = controller.get();
        edit.findViewById(R.id.ll_filter).performClick();
        // Filter position 2 is expected to turn this red into the same grey as in the camera test.
        CameraTest.pickFilter(edit, 2);

        edit.findViewById(R.id.tv_save).performClick();

        // Saving shows the success toast, finishes the screen and scans one new daka_N.jpg.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertTrue(saved.getName(), saved.getName().matches("daka_\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        View shown = edit.findViewById(R.id.fl_photo_parent);
        // The saved JPEG takes the size of the on-screen photo container, not of the picked file.
        assertEquals(shown.getWidth(), picture.getWidth());
        assertEquals(shown.getHeight(), picture.getHeight());
        int centre = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        assertTrue(Integer.toHexString(centre), CameraTest.near(centre, Color.rgb(88, 88, 88), 6));

        controller.pause().stop().destroy();
        // After the full teardown the screen must no longer be registered on the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(edit));
    }

    @Test
    public void theWatermarkPanelOpensAndClosesAndAVipTemplateAsksToJoin() {
        FragmentActivity edit = open().get();
        TemplateView watermark = edit.findViewById(R.id.tmv_watermark);
        // The watermark button opens the template panel, which is checked after 1000 of idle.
        edit.findViewById(R.id.ll_watermark).performClick();
        Device.idle(1000);
        assertTrue(watermark.isOpenedForDialog());

        ViewPager pages = watermark.findViewById(R.id.vp_viewpager);
        RecyclerView general = pages.getChildAt(1).findViewById(R.id.rv_templateList);
        // Picks the second template on the second page, which must give an id above 0.
        general.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(watermark.getWatermarkId() > 0);
        // With the panel open, the first save press only closes it and the screen stays.
        edit.findViewById(R.id.tv_save).performClick();
        Device.idle(1000);
        assertFalse(watermark.isOpenedForDialog());
        assertFalse(edit.isFinishing());

        // The second save, with this template, opens "VipDialog" instead of saving, and the screen
        // still does not finish.
        edit.findViewById(R.id.tv_save).performClick();
        Device.idle(100);
        assertNotNull(edit.getSupportFragmentManager().findFragmentByTag("VipDialog"));
        assertFalse(edit.isFinishing());
    }
}
