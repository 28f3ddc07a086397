/*
 * Binds twelve views found under the root to final fields in declaration order: an avatar image,
 * login text and tips, VIP images and text, a linear layout, four relative layouts and a version
 * text. Callers read the fields after construction; the empty overrides mean no expressions,
 * variables or observers take part.
 */
package com.pelvomex.daka.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.pelvomex.daka.R;

/** Hand-written binding for activity_mine.xml. */
public class ActivityMineBinding extends ViewDataBinding {
    @NonNull public final ImageView avatar;
    @NonNull public final TextView tvLogin;
    @NonNull public final ImageView imgVipLogo;
    @NonNull public final TextView tvLoginTips;
    @NonNull public final ImageView imgVip;
    @NonNull public final TextView tvVip;
    @NonNull public final LinearLayout nvMidden;
    @NonNull public final RelativeLayout rlSuggest;
    @NonNull public final RelativeLayout rlCustomer;
    @NonNull public final RelativeLayout rlVersion;
    @NonNull public final TextView tvVersion;
    @NonNull public final RelativeLayout rlSetting;

    public ActivityMineBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Passing 0 local fields to ViewDataBinding leaves it with no observed objects, which is
        // why onFieldChange can simply return false.
        super(component, root, 0);
        avatar = root.findViewById(R.id.avatar);
        tvLogin = root.findViewById(R.id.tv_login);
        imgVipLogo = root.findViewById(R.id.img_vip_logo);
        tvLoginTips = root.findViewById(R.id.tv_login_tips);
        imgVip = root.findViewById(R.id.img_vip);
        tvVip = root.findViewById(R.id.tv_vip);
        nvMidden = root.findViewById(R.id.nv_midden);
        rlSuggest = root.findViewById(R.id.rl_suggest);
        rlCustomer = root.findViewById(R.id.rl_customer);
        rlVersion = root.findViewById(R.id.rl_version);
        // tvVersion is searched for across the whole tree from root, not only inside rlVersion; if
        // its id repeats in the layout, the first match in the tree walk is taken.
        tvVersion = root.findViewById(R.id.tv_version);
        rlSetting = root.findViewById(R.id.rl_setting);
    }

    @Override protected void executeBindings() {}
    @Override public void invalidateAll() {}
    @Override public boolean hasPendingBindings() { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override public boolean setVariable(int variableId, @Nullable Object value) { return false; }
}
