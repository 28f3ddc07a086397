/*
 * Gives direct field access to a ViewPager and a continue text view found under the given root,
 * and leaves all data binding hooks empty because the binding carries no variables.
 */
package com.pelvomex.daka.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.pelvomex.daka.R;

/** Hand-written binding for activity_app_guide.xml. */
public class ActivityAppGuideBinding extends ViewDataBinding {
    @NonNull public final ViewPager viewPager;
    @NonNull public final TextView tvContinue;

    public ActivityAppGuideBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // The declared field type is applied on assignment, so a view of another class under that
        // id throws ClassCastException here.
        viewPager = root.findViewById(R.id.view_pager);
        tvContinue = root.findViewById(R.id.tv_continue);
    }

    @Override protected void executeBindings() {}
    @Override public void invalidateAll() {}
    @Override public boolean hasPendingBindings() { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override public boolean setVariable(int variableId, @Nullable Object value) { return false; }
}
