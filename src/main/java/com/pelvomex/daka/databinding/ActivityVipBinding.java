/*
 * Binds fifteen views of the VIP layout to final fields: a header, three package rows each with a
 * price text and a second text, two payment rows each with an image, and a pay text. No variables
 * exist, so the binding's own hooks are empty and callers fill every view themselves.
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

/** Hand-written binding for activity_vip.xml. */
public class ActivityVipBinding extends ViewDataBinding {
    @NonNull public final View llHead;
    @NonNull public final RelativeLayout rlForeverVip;
    @NonNull public final TextView tvForeverPrice;
    @NonNull public final TextView tvForeverEvery;
    @NonNull public final RelativeLayout rlYearVip;
    @NonNull public final TextView tvYearPrice;
    @NonNull public final TextView tvYearEvery;
    @NonNull public final RelativeLayout rlMonthVip;
    @NonNull public final TextView tvMonthPrice;
    @NonNull public final TextView tvMonthEvery;
    @NonNull public final LinearLayout llWechatPay;
    @NonNull public final ImageView imgWechatPay;
    @NonNull public final LinearLayout llAlipay;
    @NonNull public final ImageView imgAlipay;
    @NonNull public final TextView tvPay;

    public ActivityVipBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // With 0 local fields the base class observes nothing, so prices change on screen only
        // when callers set the texts.
        super(component, root, 0);
        llHead = root.findViewById(R.id.ll_head);
        // The package groups follow forever, year, month order; each row's price and second text
        // are separate lookups from root, not children searched within the row.
        rlForeverVip = root.findViewById(R.id.rl_forever_vip);
        tvForeverPrice = root.findViewById(R.id.tv_forever_price);
        tvForeverEvery = root.findViewById(R.id.tv_forever_every);
        rlYearVip = root.findViewById(R.id.rl_year_vip);
        tvYearPrice = root.findViewById(R.id.tv_year_price);
        tvYearEvery = root.findViewById(R.id.tv_year_every);
        rlMonthVip = root.findViewById(R.id.rl_month_vip);
        tvMonthPrice = root.findViewById(R.id.tv_month_price);
        tvMonthEvery = root.findViewById(R.id.tv_month_every);
        // Payment rows pair a LinearLayout with its ImageView; both are looked up from root, so
        // the ids must be unique across the layout.
        llWechatPay = root.findViewById(R.id.ll_wechat_pay);
        imgWechatPay = root.findViewById(R.id.img_wechat_pay);
        llAlipay = root.findViewById(R.id.ll_alipay);
        imgAlipay = root.findViewById(R.id.img_alipay);
        tvPay = root.findViewById(R.id.tv_pay);
    }

    @Override protected void executeBindings() {}
    @Override public void invalidateAll() {}
    @Override public boolean hasPendingBindings() { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override public boolean setVariable(int variableId, @Nullable Object value) { return false; }
}
