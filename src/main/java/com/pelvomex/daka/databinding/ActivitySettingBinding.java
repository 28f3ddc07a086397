/*
 * Finds two switch images, a close text and agreement and privacy text views under the root once
 * at construction and keeps them as final fields; with no variables or observables, the overridden
 * binding hooks return defaults and change nothing.
 */
package com.pelvomex.daka.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.pelvomex.daka.R;

/** Hand-written binding for activity_setting.xml. */
public class ActivitySettingBinding extends ViewDataBinding {
    @NonNull public final ImageView imgKeepOriginSwitch;
    @NonNull public final ImageView imgWatermarkSwitch;
    @NonNull public final TextView close;
    @NonNull public final TextView agreement;
    @NonNull public final TextView privacy;

    public ActivitySettingBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // Each field is final, so the views stay fixed for the binding's life; a newly inflated
        // layout needs a new binding.
        imgKeepOriginSwitch = root.findViewById(R.id.img_keep_origin_switch);
        imgWatermarkSwitch = root.findViewById(R.id.img_watermark_switch);
        close = root.findViewById(R.id.close);
        agreement = root.findViewById(R.id.agreement);
        privacy = root.findViewById(R.id.privacy);
    }

    /**
     * There is nothing to evaluate, so executePendingBindings on this binding has no visible
     * effect.
     */
    @Override protected void executeBindings() {}
    @Override public void invalidateAll() {}
    @Override public boolean hasPendingBindings() { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override public boolean setVariable(int variableId, @Nullable Object value) { return false; }
}
