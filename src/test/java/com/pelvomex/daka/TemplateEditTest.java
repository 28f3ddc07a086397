/*
 * Tests the template editor TemplateEditActivity, reached by tapping the camera screen's watermark
 * after choose(camera, true, 1) selects the 秒表水印 template. The edits are checked both in the
 * editor's rows and in the camera's watermark text after leaving. The tests cover a text value
 * from TemplateAttrEditActivity, a hidden row, and a time that only members may set. openEditor,
 * row and hint reach the rows, while dialogView finds a dialog by its fragment tag, so it is found
 * again after a recreate.
 */
package com.pelvomex.daka;

import static com.pelvomex.daka.WatermarkTest.PLACE;
import static com.pelvomex.daka.WatermarkTest.camera;
import static com.pelvomex.daka.WatermarkTest.choose;
import static com.pelvomex.daka.WatermarkTest.watermarkText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvomex.daka.activity.TemplateAttrEditActivity;
import com.pelvomex.daka.activity.TemplateEditActivity;
import com.pelvomex.daka.activity.VipActivity;
import com.pelvomex.daka.bean.UserInfo;
import com.pelvomex.daka.host.Device;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TemplateEditTest {
    /** Taps the camera screen's watermark (a work template) and opens the editor it starts. */
    static TemplateEditActivity openEditor(Activity camera) {
        // Launches the editor from the intent that the watermark tap just started, then idles so
        // that the rows are bound.
        WatermarkTest.tapWatermark(camera);
        TemplateEditActivity editor = (TemplateEditActivity) Device.launch(Device.nextStarted(0));
        Device.idle(100);
        return editor;
    }

    static View row(Activity editor, int position) {
        RecyclerView rows = editor.findViewById(R.id.rv_attrs);
        // The position must be bound: for a row that is not laid out, the holder is null and
        // reading itemView throws.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static String hint(Activity editor, int position) {
        // The hint is the row's shown value, or 已隐藏 when the row is hidden.
        return ((TextView) row(editor, position).findViewById(R.id.tv_hint)).getText().toString();
    }

    static View dialogView(FragmentActivity activity, String tag, int id) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Gives null when no fragment has the tag or it is no longer added. Because of this, a
        // closed dialog can be asserted with assertNull.
        return dialog == null || !dialog.isAdded() ? null : dialog.getDialog().findViewById(id);
    }

    @Test
    public void editingAValueRefusesBlankInputAndDonePostsTheTemplate() {
        Activity camera = camera();
        choose(camera, true, 1);
        TemplateEditActivity editor = openEditor(camera);
        assertEquals("秒表水印", ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());

        // Row 0 starts the attribute editor for a result with key 内容. The test builds that
        // activity itself from the intent.
        row(editor, 0).performClick();
        ShadowActivity.IntentForResult toAttr = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("内容", toAttr.intent.getStringExtra("key"));
        Activity attr = Robolectric.buildActivity(TemplateAttrEditActivity.class, toAttr.intent).setup().get();
        EditText input = attr.findViewById(R.id.edit_text);
        assertEquals("请输入内容", input.getHint().toString());
        // Input of spaces only is refused: the hint is shown as a toast and the screen stays open.
        input.setText("   ");
        attr.findViewById(R.id.tv_titleRight).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(attr.isFinishing());
        input.setText("巡逻一圈");
        attr.findViewById(R.id.tv_titleRight).performClick();
        assertTrue(attr.isFinishing());
        // Returns the attribute editor's result as the reply to the editor's own request.
        shadowOf(editor).receiveResult(toAttr.intent, shadowOf(attr).getResultCode(), shadowOf(attr).getResultIntent());
        Device.idle(100);
        assertEquals("巡逻一圈", hint(editor, 0));

        // tv_finish leaves the editor and applies the edit to the camera's watermark.
        editor.findViewById(R.id.tv_finish).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(watermarkText(camera).contains("巡逻一圈"));
    }

    @Test
    public void hidingAndShowingARowReachTheCameraByTitleBackAndBack() {
        Activity camera = camera();
        choose(camera, true, 1);
        TemplateEditActivity editor = openEditor(camera);
        // Row 2 holds PLACE, and its switch hides the row. Leaving by the title back applies the
        // hidden state, and on the second round leaving by onBackPressed applies the shown state.
        row(editor, 2).findViewById(R.id.img_switch).performClick();
        assertEquals("已隐藏", hint(editor, 2));
        editor.findViewById(R.id.rl_titleBack).performClick();
        assertTrue(editor.isFinishing());
        assertFalse(watermarkText(camera).contains(PLACE));

        editor = openEditor(camera);
        row(editor, 2).findViewById(R.id.img_switch).performClick();
        assertEquals(PLACE, hint(editor, 2));
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertTrue(watermarkText(camera).contains(PLACE));
    }

    @Test
    public void onlyMembersSetTheTimeWhichTheMinuteTickThenLeaves() {
        Activity camera = camera();
        choose(camera, true, 1);
        WatermarkTest.tapWatermark(camera);
        // Built through a controller rather than openEditor, so that recreate() can turn the
        // screen.
        ActivityController<TemplateEditActivity> controller =
                Robolectric.buildActivity(TemplateEditActivity.class, Device.nextStarted(0)).setup();
        TemplateEditActivity editor = controller.get();
        Device.idle(100);
        // Keeps the current time so the test can check that a non-member's confirm leaves it
        // unchanged.
        String time = hint(editor, 1);
        row(editor, 1).performClick();
        Device.idle(100);
        // For a non-member, confirming the time picker opens VipDialog, whose confirm starts
        // VipActivity.
        dialogView(editor, "TimePickerDialog", R.id.confirm).performClick();
        Device.idle(100);
        dialogView(editor, "VipDialog", R.id.tv_confirm).performClick();
        assertEquals(VipActivity.class.getName(), Device.nextStarted(0).getComponent().getClassName());
        // a turned screen brings the open dialog back
        editor = controller.recreate().get();
        Device.idle(100);
        // VipDialog returns after the recreate, and cancelling it changes nothing.
        dialogView(editor, "VipDialog", R.id.tv_cancel).performClick();
        assertEquals(time, hint(editor, 1));

        UserInfo member = new UserInfo();
        member.setMemberStatus("1");
        // A memberStatus of "1" makes the user a member, so the time picker's confirm now applies.
        MyApplication.setUserInfo(member);
        row(editor, 1).performClick();
        Device.idle(100);
        // The recreate restores the open time picker. The test closes it, then reopens it from the
        // row.
        editor = controller.recreate().get();
        Device.idle(100);
        dialogView(editor, "TimePickerDialog", R.id.close).performClick();
        row(editor, 1).performClick();
        Device.idle(100);
        // Year 2024, month 3, day 5, hour 7 and minute 9 give the hint 2024.03.05 07:09, with each
        // field zero-padded.
        int[] picked = {2024, 3, 5, 7, 9};
        int[] pickers = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min};
        for (int i = 0; i < pickers.length; i++) {
            ((NumberPicker) dialogView(editor, "TimePickerDialog", pickers[i])).setValue(picked[i]);
        }
        dialogView(editor, "TimePickerDialog", R.id.confirm).performClick();
        Device.idle(100);
        // After confirm, the time picker is gone.
        assertNull(dialogView(editor, "TimePickerDialog", R.id.confirm));
        assertEquals("2024.03.05 07:09", hint(editor, 1));

        editor.findViewById(R.id.tv_finish).performClick();
        // The minute tick makes the camera redraw the watermark with the set time, with seconds
        // shown as 00 and the time before the date.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Device.idle(100);
        assertTrue(watermarkText(camera).startsWith("07:09:00|2024.03.05|"));
    }
}
