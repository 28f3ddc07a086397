/*
 * Robolectric tests of the watermark on the camera screen and on the local picture editor:
 * choosing templates in the dialog, the time and place texts they show, the minute refresh,
 * dragging, tapping to edit, keeping the choice across restarts and the gallery path. Each test
 * builds the camera screen through cameraController, which prepares two cameras, all permissions
 * and a GPS fix before setup. The helpers then drive the screen as a user would. open taps a
 * button to show the template dialog, pick selects a tab and a row in it, and choose adds the
 * confirm tap. touch sends raw MotionEvents, and shown flattens the visible texts of the watermark
 * into one string for the asserts.
 */
package com.pelvomex.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvomex.daka.activity.EditLocalPictureActivity;
import com.pelvomex.daka.activity.RecordedActivity;
import com.pelvomex.daka.activity.SearchCityActivity;
import com.pelvomex.daka.activity.TemplateEditActivity;
import com.pelvomex.daka.bean.templateWatermark.TemplateWatermark;
import com.pelvomex.daka.host.Device;
import com.pelvomex.daka.utils.DateUtils;
import com.pelvomex.daka.widget.TemplateView;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {
    /**
     * The place text the watermark is expected to show for the fix set in cameraController.
     */
    static final String PLACE = "北京市东城区 · 天安门广场";

    /** The camera screen with a GPS fix at Tian'anmen; the watermark has located itself. */
    static ActivityController<RecordedActivity> cameraController() {
        // Cameras, permissions and the location fix are prepared before the activity is built, so
        // they are already in place when setup creates and resumes it.
        Device.installCameras();
        Device.grantAll();
        Device.setFix(39.9087, 116.3975);
        ActivityController<RecordedActivity> controller = Robolectric.buildActivity(RecordedActivity.class).setup();
        // settle is used rather than idle so the app's worker threads get real time to finish
        // before the watermark is read.
        Device.settle(300);
        return controller;
    }

    static RecordedActivity camera() {
        return cameraController().get();
    }

    static TemplateView watermarkOf(Activity activity) {
        return activity.findViewById(R.id.tmv_watermark);
    }

    /** The visible texts of the view, each followed by "|". */
    static String shown(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree adds
        // nothing at all.
        if (!view.isShown()) {
            return "";
        }
        // Texts appear in tree order, each closed by "|": a visible group holding TextViews
        // "07:09" and a date gives "07:09|<date>|". Testing instanceof in the loop condition makes
        // plain views skip the loop.
        StringBuilder texts = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** What the watermark of the screen shows. */
    static String watermarkText(Activity activity) {
        return shown(watermarkOf(activity).getWatermark());
    }

    /** Taps the tab, then the template at the position on its page, in the open template dialog. */
    static RecyclerView.ViewHolder pick(Activity activity, boolean work, int position) {
        activity.findViewById(work ? R.id.tv_work : R.id.tv_common).performClick();
        Device.idle(300);
        ViewPager pager = activity.findViewById(R.id.vp_viewpager);
        // The work tab is page 0 and holds 8 templates. The common tab is page 1 and holds 10.
        // Each pick re-checks this layout.
        assertEquals(work ? 0 : 1, pager.getCurrentItem());
        assertTrue(activity.findViewById(work ? R.id.tv_work : R.id.tv_common).isSelected());
        RecyclerView list = pager.getChildAt(work ? 0 : 1).findViewById(R.id.rv_templateList);
        assertEquals(work ? 8 : 10, list.getAdapter().getItemCount());
        // Scrolling first gets a view bound for the position. findViewHolderForAdapterPosition
        // gives null for rows that are not laid out, and the click below would then throw.
        list.scrollToPosition(position);
        Device.idle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        holder.itemView.performClick();
        Device.idle(100);
        return holder;
    }

    /** Taps the view (the watermark button) and lets the template dialog open. */
    static void open(Activity activity, int button) {
        activity.findViewById(button).performClick();
        Device.idle(300);
    }

    /** Opens the template dialog of the camera screen, picks a template and confirms. */
    static TemplateView choose(Activity camera, boolean work, int position) {
        open(camera, R.id.tv_water);
        pick(camera, work, position);
        camera.findViewById(R.id.img_confirm).performClick();
        Device.idle(300);
        return watermarkOf(camera);
    }

    static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0. The 50 ms idle lets anything
        // the gesture posts run before the next event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        Device.idle(50);
    }

    /** Taps the watermark of the screen near its top-left corner. */
    static void tapWatermark(Activity activity) {
        TemplateView watermark = watermarkOf(activity);
        View area = activity.findViewById(R.id.twm_watermark);
        // DOWN and UP at the same point, 10 px inside the watermark's top-left corner, with no
        // MOVE between them, make a tap rather than a drag.
        touch(area, MotionEvent.ACTION_DOWN, watermark.getLeftDistance() + 10, watermark.getTopDistance() + 10);
        touch(area, MotionEvent.ACTION_UP, watermark.getLeftDistance() + 10, watermark.getTopDistance() + 10);
    }

    @Test
    public void dialogChoosesATemplateAndConfirmOrCancelClosesIt() {
        RecordedActivity camera = camera();
        TemplateView watermark = watermarkOf(camera);
        open(camera, R.id.tv_water);
        assertTrue(watermark.isOpenedForDialog());

        // Common tab position 6 is template 14. The watermark already previews it, with the place,
        // while the dialog is still open.
        pick(camera, false, 6);
        assertEquals(14, watermark.getWatermarkId());
        assertTrue(watermarkText(camera).contains(PLACE));
        camera.findViewById(R.id.img_confirm).performClick();
        Device.idle(300);
        assertFalse(watermark.isOpenedForDialog());
        // After confirming, the dialog is closed and the watermark view is a child of the
        // twm_watermark container on the camera screen.
        assertEquals(R.id.twm_watermark, ((View) watermark.getWatermark().getParent()).getId());

        open(camera, R.id.tv_water);
        // Work tab position 2 is template 2. Its row's edit button starts the template editor with
        // that template as the "watermark_id" extra.
        RecyclerView.ViewHolder work = pick(camera, true, 2);
        assertEquals(2, watermark.getWatermarkId());
        work.itemView.findViewById(R.id.tv_edit).performClick();
        // With 0 ms, nextStarted checks the started activities once, skipping any outside the app,
        // and gives null if none is pending.
        Intent edit = Device.nextStarted(0);
        assertEquals(TemplateEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, ((TemplateWatermark) edit.getParcelableExtra("watermark_id")).getId());
        // scrolling the grid hands the edited row's view to other templates, without the overlay
        pick(camera, true, 0);
        RecyclerView list = (RecyclerView) work.itemView.getParent();
        // Twenty 40 px steps down, then twenty back, checking every attached row after each step.
        // The template just picked sits at adapter position 0, and only that row may show a
        // visible edit button.
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, step < 20 ? 40 : -40);
            Device.idle(20);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                assertTrue(list.getChildAdapterPosition(row) == 0 || !row.findViewById(R.id.tv_edit).isShown());
            }
        }
        // Cancel closes the dialog and leaves the earlier row's edit button GONE, not merely
        // hidden by an ancestor.
        camera.findViewById(R.id.img_cancel).performClick();
        Device.idle(300);
        assertFalse(watermark.isOpenedForDialog());
        assertEquals(View.GONE, work.itemView.findViewById(R.id.tv_edit).getVisibility());
    }

    @Test
    public void theFourGeneralTemplatesShowTimeAndPlaceLikeTheirSiblings() {
        RecordedActivity camera = camera();
        // Pairs of a common-tab position and the template id it selects.
        int[][] positionAndId = {{0, 8}, {1, 9}, {6, 14}, {9, 17}};
        for (int[] template : positionAndId) {
            // The time is read both before and after choosing, so a minute that turns over in
            // between still matches one of the two readings.
            String before = DateUtils.getDateOfHM();
            TemplateView watermark = choose(camera, false, template[0]);
            String texts = watermarkText(camera);
            boolean now = texts.contains(before) || texts.contains(DateUtils.getDateOfHM());

            assertEquals(template[1], watermark.getWatermarkId());
            // Every template except 9 shows the current time, and every one except 8 shows the
            // place. The texts serve as the failure message.
            assertEquals(texts, template[1] != 9, now);
            assertEquals(texts, template[1] != 8, texts.contains(PLACE));
        }
    }

    @Test
    public void minuteTickRefreshesTheShownTime() {
        RecordedActivity camera = camera();
        choose(camera, false, 6);
        // An edited template 14 posted on the EventBus replaces the shown time with the value set
        // on its first attribute. That value is shown as a time text followed by a
        // date-with-weekday text.
        TemplateWatermark edited = new TemplateWatermark(14);
        edited.getDefaultAttrList().get(0).setValue("2024.03.05 07:09");
        EventBus.getDefault().post(edited);
        assertTrue(watermarkText(camera).startsWith("07:09|2024.03.05 星期二|"));

        String before = DateUtils.getDateOfHM();
        // A minute tick broadcast puts the current time back at the start, replacing the edited
        // value.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Device.idle(100);
        String texts = watermarkText(camera);
        assertTrue(texts, texts.startsWith(before) || texts.startsWith(DateUtils.getDateOfHM()));
    }

    @Test
    public void draggingMovesTheWatermarkAndTappingOpensItsEditor() {
        RecordedActivity camera = camera();
        TemplateView watermark = watermarkOf(camera);
        View area = camera.findViewById(R.id.twm_watermark);
        int left = watermark.getLeftDistance();
        int top = watermark.getTopDistance();

        // The finger moves from (left+20, top+20) to (left+80, top-100), so the watermark should
        // move 60 px right and 120 px up. The top is held at 0 when it would otherwise go above
        // the area.
        touch(area, MotionEvent.ACTION_DOWN, left + 20, top + 20);
        touch(area, MotionEvent.ACTION_MOVE, left + 50, top - 40);
        touch(area, MotionEvent.ACTION_MOVE, left + 80, top - 100);
        touch(area, MotionEvent.ACTION_UP, left + 80, top - 100);
        assertEquals(left + 60, watermark.getLeftDistance());
        assertEquals(Math.max(0, top - 120), watermark.getTopDistance());
        // A drag starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        tapWatermark(camera);
        Intent edit = Device.nextStarted(0);
        assertEquals(TemplateEditActivity.class.getName(), edit.getComponent().getClassName());
        // Untouched, the watermark is template 0, and a tap opens its editor.
        assertEquals(0, ((TemplateWatermark) edit.getParcelableExtra("watermark_id")).getId());

        // Common position 1 is template 9, and tapping it opens the city search instead of the
        // editor.
        choose(camera, false, 1);
        tapWatermark(camera);
        assertEquals(SearchCityActivity.class.getName(), Device.nextStarted(0).getComponent().getClassName());
    }

    @Test
    public void draggedWatermarkStaysWhereTheFingerLeftItThroughLaterLayouts() {
        RecordedActivity camera = camera();
        TemplateView watermark = watermarkOf(camera);
        View area = camera.findViewById(R.id.twm_watermark);
        int left = watermark.getLeftDistance();
        int top = watermark.getTopDistance();
        touch(area, MotionEvent.ACTION_DOWN, left + 20, top + 20);
        touch(area, MotionEvent.ACTION_MOVE, left + 60, top + 10);
        touch(area, MotionEvent.ACTION_UP, left + 60, top + 10);
        // The net movement is 40 px right and 10 px up, from the DOWN at +20,+20 to the UP at
        // +60,+10.
        left += 40;
        top -= 10;
        assertEquals(left, watermark.getLeftDistance());

        // The dragged position must survive a minute tick and a dialog that is opened and then
        // cancelled.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Device.idle(100);
        open(camera, R.id.tv_water);
        camera.findViewById(R.id.img_cancel).performClick();
        Device.idle(300);
        assertEquals(left, watermark.getLeftDistance());
        assertEquals(top, watermark.getTopDistance());
    }

    @Test
    public void chosenTemplateIsKeptAcrossRestarts() {
        ActivityController<RecordedActivity> first = cameraController();
        choose(first.get(), false, 9);
        // Destroying the screen leaves watermark.dat in the app's files directory, and a new
        // camera screen shows template 17 again.
        first.pause().stop().destroy();
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "watermark.dat").isFile());

        RecordedActivity again = camera();
        assertEquals(17, watermarkOf(again).getWatermarkId());
        assertTrue(watermarkText(again).contains(PLACE));
    }

    @Test
    public void galleryPicksAnImageIntoTheEditScreenWhoseWatermarkShowsThePlace() {
        RecordedActivity camera = camera();
        camera.findViewById(R.id.tv_galley).performClick();
        // The gallery button starts the picker for a result. The picker in turn asks the system
        // for any image with ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult toPicker = shadowOf(camera).getNextStartedActivityForResult();
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, toPicker.intent).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        assertEquals("image/*", system.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The system's answer goes to the picker, which finishes. Its result code and intent are
        // then handed to the camera, as the system would do.
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(image));
        assertTrue(picker.isFinishing());
        shadowOf(camera).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());

        // The camera then starts the local picture editor with the chosen uri, and Device.launch
        // builds that screen from the intent.
        Intent edit = Device.nextStarted(0);
        assertEquals(EditLocalPictureActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(image, edit.getParcelableExtra("uri"));
        Activity editor = Device.launch(edit);
        // In the editor, the watermark dialog opens from ll_watermark instead of tv_water, and
        // template 14 shows the place there as well.
        open(editor, R.id.ll_watermark);
        pick(editor, false, 6);
        editor.findViewById(R.id.img_confirm).performClick();
        Device.idle(300);
        assertTrue(watermarkText(editor).contains(PLACE));
    }
}
