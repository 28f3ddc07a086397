/*
 * Exposes a header view, a RecyclerView and a finish text found under the root; adapters and
 * listeners are attached by the caller, since this binding holds no variables and its hooks do
 * nothing.
 */
package com.pelvomex.daka.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.pelvomex.daka.R;

/** Hand-written binding for activity_template_edit.xml. */
public class ActivityTemplateEditBinding extends ViewDataBinding {
    @NonNull public final View llHead;
    @NonNull public final RecyclerView rvAttrs;
    @NonNull public final TextView tvFinish;

    public ActivityTemplateEditBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        llHead = root.findViewById(R.id.ll_head);
        // This class sets no adapter on the RecyclerView; rows appear only after the caller
        // attaches one.
        rvAttrs = root.findViewById(R.id.rv_attrs);
        tvFinish = root.findViewById(R.id.tv_finish);
    }

    @Override protected void executeBindings() {}
    @Override public void invalidateAll() {}
    @Override public boolean hasPendingBindings() { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override public boolean setVariable(int variableId, @Nullable Object value) { return false; }
}
