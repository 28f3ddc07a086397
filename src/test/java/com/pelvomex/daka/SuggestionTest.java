/*
 * Tests the feedback form SuggestionActivity. The chosen types, the text and two gallery pictures
 * reach the server as a single feedback record, after which the form closes with a success toast.
 * An empty text is refused before any request, and close just leaves. addPicture stands in for the
 * system gallery by answering the form's GET_CONTENT request with a PNG written to the cache.
 */
package com.pelvomex.daka;

import static com.pelvomex.daka.LoginTest.await;
import static com.pelvomex.daka.LoginTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelvomex.daka.activity.LoginWxActivity;
import com.pelvomex.daka.activity.SuggestionActivity;
import com.pelvomex.daka.host.Device;
import com.pelvomex.daka.host.ServerStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {
    @After
    public void stopServer() {
        // Stops the server after each test, so that its recorded feedback and requests start empty
        // in the next test.
        ServerStandIn.stop();
    }

    /** The user picks a picture in the system's gallery. */
    private static void addPicture(Activity suggestion) throws Exception {
        suggestion.findViewById(R.id.tv_add_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(suggestion).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Writes a 16x16 red PNG to the activity's cache directory, so the returned file uri
        // points to a real image.
        File file = new File(suggestion.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered for the same intent, so it matches the form's own request.
        shadowOf(suggestion).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void submitSendsTheChosenTypesTextAndPictureThenLeaves() throws Exception {
        Device.startServer();
        // Signs in first, so that the feedback carries the user id checked below.
        LoginTest.signIn(launch(LoginWxActivity.class));
        Activity suggestion = launch(SuggestionActivity.class);
        RecyclerView types = suggestion.findViewById(R.id.rv_type);
        // Rows 0 and 2 are chosen by tapping their view_bg, and the server must receive them
        // joined by a comma in row order.
        types.getChildAt(0).findViewById(R.id.view_bg).performClick();
        types.getChildAt(2).findViewById(R.id.view_bg).performClick();
        ((EditText) suggestion.findViewById(R.id.et_content)).setText("水印字太小\n日期看不清\n地点不对");
        addPicture(suggestion);
        addPicture(suggestion);
        // Lets the two picked pictures load into rv_img before the count is checked.
        Device.idle(100);
        assertEquals(2, ((RecyclerView) suggestion.findViewById(R.id.rv_img)).getAdapter().getItemCount());

        // The user swipes the form up, then taps 提交 where it now shows on the screen.
        View window = suggestion.getWindow().getDecorView();
        // Sends y = 400 (DOWN), then 300, 200 and 100 (MOVE), then UP at 100: a 300-pixel upward
        // drag at x = 160.
        for (int y = 400, action = MotionEvent.ACTION_DOWN; y >= 100; y -= 100, action = MotionEvent.ACTION_MOVE) {
            WatermarkTest.touch(window, action, 160, y);
        }
        WatermarkTest.touch(window, MotionEvent.ACTION_UP, 160, 100);
        View submit = suggestion.findViewById(R.id.tv_submit);
        // Reads where submit sits in the window after the scroll and taps 10 pixels inside its
        // top-left corner.
        int[] at = new int[2];
        submit.getLocationInWindow(at);
        CameraTest.touch(window, at[0] + 10, at[1] + 10, at[0] + 10);
        // Submitting goes over the network, so the test waits until the form is finishing.
        await(suggestion::isFinishing);

        List<JsonObject> feedback = ServerStandIn.feedback();
        // Exactly one record is expected: one tap must not post twice.
        assertEquals(1, feedback.size());
        assertEquals("功能建议,拍照问题", feedback.get(0).get("types").getAsString());
        assertEquals("水印字太小\n日期看不清\n地点不对", feedback.get(0).get("content").getAsString());
        assertEquals(2, feedback.get(0).getAsJsonArray("images").size());
        assertEquals(MyApplication.getUserId_2(), feedback.get(0).get("userId").getAsString());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyTextIsRefusedAndCloseLeaves() throws Exception {
        Device.startServer();
        Activity suggestion = launch(SuggestionActivity.class);
        // With no text entered, submit must make no request, show 请输入反馈内容 and keep the form open.
        suggestion.findViewById(R.id.tv_submit).performClick();
        Device.settle(300);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(ServerStandIn.requests().isEmpty());
        assertFalse(suggestion.isFinishing());

        // Close leaves without submitting.
        suggestion.findViewById(R.id.tv_close).performClick();
        assertTrue(suggestion.isFinishing());
    }
}
