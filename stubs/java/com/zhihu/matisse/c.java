// Stand-in for the Matisse image picker: the selection builder; it opens the system picker.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

public class c {
    private final Activity activity;
    private final Set<b> mimeTypes;

    c(Activity activity, Set<b> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    public c b(int maxSelectable) {
        return this;
    }

    public c c(float thumbnailScale) {
        return this;
    }

    /** Opens the picker; the picked Uri comes back under "extra_result_selection". */
    public void a(int requestCode) {
        String type = mimeTypes.size() == 1 ? mimeTypes.iterator().next().mimeType : "*/*";
        Intent intent = new Intent(activity, MatisseActivity.class).putExtra(MatisseActivity.EXTRA_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }
}
