/*
 * Robolectric tests, with native graphics, of RecordAfterActivity, the screen shown after a
 * capture. open launches it with a file path and a watermark id. loaded waits in real time for the
 * image loader, and photo writes a solid green JPEG to a fresh path from Constants. The tests
 * cover the photo preview, the share chooser, the back key, the retake dialog, MP4 playback driven
 * by the seek bar, and saving. Saved collects the Integer that a successful save posts on
 * EventBus.
 */
package com.pelvomex.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pelvomex.daka.activity.RecordAfterActivity;
import com.pelvomex.daka.activity.VipActivity;
import com.pelvomex.daka.host.Device;
import com.svkj.basemvvm.utils.FileUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordAfterTest {
    /** Opens the screen as the camera screen's launcher does. */
    static FragmentActivity open(String path, int watermarkId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordAfterActivity.class)
                .putExtra("path", path).putExtra("watermark_id", watermarkId);
        FragmentActivity after = (FragmentActivity) Device.launch(intent);
        Device.settle(500);
        return after;
    }

    /** Lets the image loader (in real time) put the picture into the view. */
    static BitmapDrawable loaded(ImageView view) {
        // Settles in 100 ms steps, for up to 3000 rounds, until the view holds a BitmapDrawable.
        // If none arrives, the cast below returns null or throws for another drawable type.
        for (int i = 0; i < 3000 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Device.settle(100);
        }
        return (BitmapDrawable) view.getDrawable();
    }

    static String photo() {
        // System.nanoTime in the name gives each call its own file, so photos from one test do not
        // overwrite each other.
        String path = Constants.getPath("", "daka_" + System.nanoTime() + ".jpg");
        FileUtils.saveBitmap(path, CameraTest.solid(Color.GREEN));
        return path;
    }

    public static class Saved {
        /**
         * Stays null until an Integer is posted on the default EventBus while this object is
         * registered. The save test reads null as no save having happened.
         */
        Integer code;

        @Subscribe
        public void onSaved(Integer event) {
            code = event;
        }
    }

    @Test
    public void photoIsShownSharedAndRetakenAfterAConfirm() {
        String photo = photo();
        FragmentActivity after = open(photo, 0);
        ImageView preview = after.findViewById(R.id.img_preview);
        assertEquals(View.GONE, after.findViewById(R.id.video_view).getVisibility());
        // Pixel (5, 5) lies inside the solid image. near allows a tolerance of 4, since JPEG
        // compression is lossy and can shift colours slightly.
        assertTrue(CameraTest.near(Color.GREEN, loaded(preview).getBitmap().getPixel(5, 5), 4));

        after.findViewById(R.id.tv_operation_share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));

        // Back is refused with a toast until the user picks an action.
        after.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("请先完成操作！", ShadowToast.getTextOfLatestToast());
        assertFalse(after.isFinishing());

        after.findViewById(R.id.tv_operation_repeat).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("重拍会丢失刚才拍的照片", ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
        // Cancel keeps both the screen and the file. Only confirming on a second retake dialog
        // deletes the photo and finishes the screen.
        tip.findViewById(R.id.tv_cancel).performClick();
        assertFalse(after.isFinishing());
        assertTrue(new File(photo).exists());
        after.findViewById(R.id.tv_operation_repeat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(after.isFinishing());
        assertFalse(new File(photo).exists());
    }

    @Test
    public void mp4PlaysWithSeekBarAndPlayPause() throws Exception {
        String path = Constants.getPath("record/", "daka_video_1.mp4");
        // jcodec writes a real MP4 of three 64x48 frames at 25 fps, so a file exists at the path
        // that is opened.
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(new File(path), 25);
        for (int i = 0; i < 3; i++) {
            encoder.encodeNativeFrame(Picture.create(64, 48, ColorSpace.RGB));
        }
        encoder.finish();
        FragmentActivity after = open(path, 0);
        VideoView video = after.findViewById(R.id.video_view);
        SeekBar seekBar = after.findViewById(R.id.seek_bar);
        View play = after.findViewById(R.id.img_play);
        assertEquals(View.GONE, after.findViewById(R.id.img_preview).getVisibility());
        Device.idle(1000);
        assertEquals(path, shadowOf(video).getVideoPath());

        // Robolectric's MediaPlayer needs registered media info for a data source. Registering
        // 65000 ms lets setDataSource and prepare succeed and report that duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        shadowOf(video).setDuration(65000);
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        // The seek bar max and the total time both come from the duration: 65000 ms is 65 s, shown
        // as "01:05".
        assertEquals(65000, seekBar.getMax());
        assertEquals("01:05", ((TextView) after.findViewById(R.id.tv_total_time)).getText().toString());
        assertTrue(player.isPlaying());

        // After this click the video is playing and the play icon is hidden; the second click
        // below pauses it and shows the icon.
        video.performClick();
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, play.getVisibility());
        // Touching the middle of the bar moves progress to about half of 65000, hence the 20000 to
        // 45000 range. The video is sought to the same position.
        CameraTest.touch(seekBar, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f, seekBar.getWidth() / 2f);
        assertEquals(seekBar.getProgress(), video.getCurrentPosition());
        assertTrue(seekBar.getProgress() > 20000 && seekBar.getProgress() < 45000);
        Device.idle(600);
        // The current time shows the progress in whole seconds; for example 32500 ms gives
        // "00:32".
        assertEquals(String.format("00:%02d", seekBar.getProgress() / 1000),
                ((TextView) after.findViewById(R.id.tv_current_time)).getText().toString());

        video.performClick();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    @Test
    public void savingAVipWatermarkAsksANonMemberToJoin() {
        Saved saved = new Saved();
        EventBus.getDefault().register(saved);
        try {
            // With watermark id 3, a non-member's save stops at the VIP dialog. With id 0, as
            // below, the save goes through at once.
            FragmentActivity after = open(photo(), 3);
            after.findViewById(R.id.tv_operation_save).performClick();
            Device.idle(100);
            DialogFragment vip = (DialogFragment) after.getSupportFragmentManager().findFragmentByTag("VipDialog");
            assertFalse(after.isFinishing());
            // Nothing was posted, so no save took place while the dialog was open.
            assertNull(saved.code);
            vip.requireView().findViewById(R.id.tv_confirm).performClick();
            assertEquals(VipActivity.class.getName(), Device.nextStarted(0).getComponent().getClassName());

            FragmentActivity plain = open(photo(), 0);
            plain.findViewById(R.id.tv_operation_save).performClick();
            assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
            // A plain save posts 200 on EventBus, shows the success toast and finishes the screen.
            assertEquals(Integer.valueOf(200), saved.code);
            assertTrue(plain.isFinishing());
        } finally {
            // Unregistering in finally keeps the subscriber off the default bus for later tests,
            // even when an assertion fails.
            EventBus.getDefault().unregister(saved);
        }
    }
}
