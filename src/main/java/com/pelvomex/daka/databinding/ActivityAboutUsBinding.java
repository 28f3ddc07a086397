/*
 * Exposes two text views of an inflated layout as final fields, looked up once by id when the
 * binding is constructed; the layout declares no variables or observables, so every binding
 * callback is a no-op.
 */
package com.pelvomex.daka.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.pelvomex.daka.R;

/** Hand-written binding for activity_about_us.xml. */
public class ActivityAboutUsBinding extends ViewDataBinding {
    @NonNull public final TextView tvBack;
    @NonNull public final TextView tvVersion;

    public ActivityAboutUsBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Zero local fields means no observable is tracked, so onFieldChange never has work.
        super(component, root, 0);
        tvBack = root.findViewById(R.id.tv_back);
        tvVersion = root.findViewById(R.id.tv_version);
    }

    @Override protected void executeBindings() {}
    @Override public void invalidateAll() {}
    @Override public boolean hasPendingBindings() { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override public boolean setVariable(int variableId, @Nullable Object value) { return false; }
}
