/*
 * Holds a preview image, a VideoView, a play view, current and total time texts and a SeekBar
 * found under the root, for callers to drive playback themselves; the binding declares no
 * variables, so all data binding callbacks do nothing.
 */
package com.pelvomex.daka.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.pelvomex.daka.R;

/** Hand-written binding for activity_record_after.xml. */
public class ActivityRecordAfterBinding extends ViewDataBinding {
    @NonNull public final ImageView imgPreview;
    @NonNull public final VideoView videoView;
    /**
     * imgPlay is typed as plain View, so any view class at that id is accepted without a cast
     * failure.
     */
    @NonNull public final View imgPlay;
    @NonNull public final TextView tvCurrentTime;
    @NonNull public final SeekBar seekBar;
    @NonNull public final TextView tvTotalTime;

    public ActivityRecordAfterBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        imgPreview = root.findViewById(R.id.img_preview);
        videoView = root.findViewById(R.id.video_view);
        imgPlay = root.findViewById(R.id.img_play);
        tvCurrentTime = root.findViewById(R.id.tv_current_time);
        seekBar = root.findViewById(R.id.seek_bar);
        tvTotalTime = root.findViewById(R.id.tv_total_time);
    }

    @Override protected void executeBindings() {}
    @Override public void invalidateAll() {}
    @Override public boolean hasPendingBindings() { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    /**
     * Returning false tells the caller that the variable id is not part of this binding.
     */
    @Override public boolean setVariable(int variableId, @Nullable Object value) { return false; }
}
