/*
 * Exposes seven views of a dialog layout as final fields: a close image, price, discount and pay
 * time texts, two payment LinearLayouts and a pay image. They are found under the root once in the
 * constructor, and the binding itself evaluates nothing since it has no variables.
 */
package com.pelvomex.daka.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.pelvomex.daka.R;

/** Hand-written binding for dialog_vip_retention.xml. */
public class DialogVipRetentionBinding extends ViewDataBinding {
    @NonNull public final ImageView imgClose;
    @NonNull public final TextView tvPrice;
    @NonNull public final TextView tvDiscount;
    @NonNull public final TextView tvPayTime;
    @NonNull public final LinearLayout llWechatPay;
    @NonNull public final LinearLayout llAlipay;
    @NonNull public final ImageView imgPay;

    public DialogVipRetentionBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 0 local fields tells ViewDataBinding there are no observables to register, so
        // onFieldChange has nothing to report.
        super(component, root, 0);
        imgClose = root.findViewById(R.id.img_close);
        tvPrice = root.findViewById(R.id.tv_price);
        tvDiscount = root.findViewById(R.id.tv_discount);
        tvPayTime = root.findViewById(R.id.tv_pay_time);
        // The two payment rows have no separate image fields here; only one pay image is bound.
        llWechatPay = root.findViewById(R.id.ll_wechat_pay);
        llAlipay = root.findViewById(R.id.ll_alipay);
        imgPay = root.findViewById(R.id.img_pay);
    }

    @Override protected void executeBindings() {}
    @Override public void invalidateAll() {}
    @Override public boolean hasPendingBindings() { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override public boolean setVariable(int variableId, @Nullable Object value) { return false; }
}
