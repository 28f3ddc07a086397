// The start command's host: runs the app under Robolectric from its launcher activity as a user would
// (a first start, then a later start), playing the device and the user's "allow", and shows each screen:
// its activity, its visible texts and a PNG under target/screens/. Run: mvn -B test -Dtest=StartApp
package com.pelvomex.daka.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvomex.daka.R;
import com.pelvomex.daka.activity.GuideActivity;
import com.pelvomex.daka.activity.HomeSplashActivity;
import com.pelvomex.daka.activity.RecordedActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int screens = 0;

    @Test
    public void run() throws IOException {
        Device.startServer();
        Device.installCameras();
        Device.setFix(39.9087, 116.3975);
        System.out.println("=== First start");
        assertEquals(GuideActivity.class, follow(Device.launch(launcherIntent())));
        System.out.println("=== Later start");
        assertEquals(RecordedActivity.class, follow(Device.launch(launcherIntent())));
        ServerStandIn.stop();
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HomeSplashActivity.class);
    }

    /** Shows the activity, answers its permission request, follows each activity it opens; the last one's class. */
    private Class<?> follow(Activity activity) throws IOException {
        Class<?> last = null;
        while (activity != null) {
            last = activity.getClass();
            Device.settle(1000);
            if (shadowOf(activity).getLastRequestedPermission() != null) {
                show(activity);
                System.out.println("  the user allows " + String.join(", ",
                        shadowOf(activity).getLastRequestedPermission().requestedPermissions));
                Device.answerPermissions(activity, true);
            }
            View camera = activity.findViewById(R.id.camera_view);
            if (camera != null && Device.openedCamera(camera) != null) {
                Device.deliverFrame(camera, picture());
                Device.settle(300);
            }
            show(activity);
            if (camera != null) {
                chooseTemplateWithPlace(activity);
                show(activity);
            }
            Intent next = Device.nextStarted(10000);
            activity = next == null ? null : Device.launch(next);
        }
        return last;
    }

    /** The user opens the watermark dialog and picks the general template 时间水印, which shows the place. */
    private static void chooseTemplateWithPlace(Activity camera) {
        System.out.println("  the user picks the watermark 时间水印");
        camera.findViewById(R.id.tv_water).performClick();
        Device.settle(300);
        camera.findViewById(R.id.tv_common).performClick();
        Device.settle(300);
        ViewGroup pages = camera.findViewById(R.id.vp_viewpager);
        RecyclerView templates = pages.getChildAt(1).findViewById(R.id.rv_templateList);
        templates.scrollToPosition(6);
        Device.settle(100);
        templates.findViewHolderForAdapterPosition(6).itemView.performClick();
        camera.findViewById(R.id.img_confirm).performClick();
        Device.settle(300);
    }

    private void show(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("SCREEN " + screens + ": " + activity.getClass().getName() + texts);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", screens++, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The picture the camera sees: -Dpicture=<file>, else a generated one. */
    private static Bitmap picture() {
        String path = System.getProperty("picture");
        if (path != null) {
            return BitmapFactory.decodeFile(path);
        }
        Bitmap bitmap = Bitmap.createBitmap(Device.FRAME_WIDTH, Device.FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(90, 150, 210));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(60, 140, 60));
        canvas.drawRect(0, Device.FRAME_HEIGHT * 2 / 3f, Device.FRAME_WIDTH, Device.FRAME_HEIGHT, paint);
        paint.setColor(Color.rgb(250, 220, 80));
        canvas.drawCircle(Device.FRAME_WIDTH * 0.75f, Device.FRAME_HEIGHT * 0.25f, 50, paint);
        return bitmap;
    }
}
