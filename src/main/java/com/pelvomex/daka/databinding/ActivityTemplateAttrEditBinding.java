/*
 * Keeps a header view and an EditText from the root as final fields; the binding has no variables,
 * so its data binding overrides are empty.
 */
package com.pelvomex.daka.databinding;

import android.view.View;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.pelvomex.daka.R;

/** Hand-written binding for activity_template_attr_edit.xml. */
public class ActivityTemplateAttrEditBinding extends ViewDataBinding {
    @NonNull public final View llHead;
    @NonNull public final EditText editText;

    public ActivityTemplateAttrEditBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // llHead is kept as plain View, so the header may be any view class without a cast error.
        llHead = root.findViewById(R.id.ll_head);
        editText = root.findViewById(R.id.edit_text);
    }

    @Override protected void executeBindings() {}
    @Override public void invalidateAll() {}
    @Override public boolean hasPendingBindings() { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    /**
     * false marks every variable id as unknown to this binding.
     */
    @Override public boolean setVariable(int variableId, @Nullable Object value) { return false; }
}
