/*
 * Holds a close image, three price texts and a confirm image found under a dialog's root view,
 * assigned once in the constructor; the layout has no variables, so every data binding override is
 * a no-op or returns false.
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

/** Hand-written binding for dialog_vip_coupon.xml. */
public class DialogVipCouponBinding extends ViewDataBinding {
    @NonNull public final ImageView imgClose;
    @NonNull public final TextView tvForeverPrice;
    @NonNull public final TextView tvYearPrice;
    @NonNull public final TextView tvMonthPrice;
    @NonNull public final ImageView imgConfirm;

    public DialogVipCouponBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // The root need not be attached to a window; findViewById searches its subtree directly.
        super(component, root, 0);
        imgClose = root.findViewById(R.id.img_close);
        tvForeverPrice = root.findViewById(R.id.tv_forever_price);
        tvYearPrice = root.findViewById(R.id.tv_year_price);
        tvMonthPrice = root.findViewById(R.id.tv_month_price);
        imgConfirm = root.findViewById(R.id.img_confirm);
    }

    @Override protected void executeBindings() {}
    @Override public void invalidateAll() {}
    @Override public boolean hasPendingBindings() { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    /**
     * Returning false rejects any variable id, as none is declared.
     */
    @Override public boolean setVariable(int variableId, @Nullable Object value) { return false; }
}
