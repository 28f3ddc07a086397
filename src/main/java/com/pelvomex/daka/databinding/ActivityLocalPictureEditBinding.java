/*
 * Collects the picture editing screen's views into final fields in one pass over the root at
 * construction: two text views, a frame for the photo, a WatermarkImageView, a TemplateView and
 * two linear layouts. No variables exist, so data binding has nothing to execute.
 */
package com.pelvomex.daka.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.pelvomex.daka.R;
import com.pelvomex.daka.widget.TemplateView;
import com.pelvomex.daka.widget.WatermarkImageView;

/** Hand-written binding for activity_local_picture_edit.xml. */
public class ActivityLocalPictureEditBinding extends ViewDataBinding {
    @NonNull public final TextView close;
    @NonNull public final TextView tvSave;
    @NonNull public final FrameLayout flPhotoParent;
    @NonNull public final WatermarkImageView imgPicture;
    @NonNull public final TemplateView tmvWatermark;
    @NonNull public final LinearLayout llFilter;
    @NonNull public final LinearLayout llWatermark;

    public ActivityLocalPictureEditBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // The base constructor is told there are 0 local fields, so the binding observes nothing.
        super(component, root, 0);
        close = root.findViewById(R.id.close);
        tvSave = root.findViewById(R.id.tv_save);
        flPhotoParent = root.findViewById(R.id.fl_photo_parent);
        // imgPicture and tmvWatermark use project widget types; the assignment casts whatever view
        // has each id to that type, so the layout must use those classes at these ids.
        imgPicture = root.findViewById(R.id.img_picture);
        tmvWatermark = root.findViewById(R.id.tmv_watermark);
        llFilter = root.findViewById(R.id.ll_filter);
        llWatermark = root.findViewById(R.id.ll_watermark);
    }

    @Override protected void executeBindings() {}
    @Override public void invalidateAll() {}
    @Override public boolean hasPendingBindings() { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override public boolean setVariable(int variableId, @Nullable Object value) { return false; }
}
