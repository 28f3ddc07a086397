/*
 * Adapter for ExampleTestInfo rows in a layout the caller chooses; convert binds no fields, so
 * each row shows the layout as inflated.
 */
package com.pelvomex.daka.adapter;

import com.pelvomex.daka.base.recyclerviewbase.BaseQuickAdapter;
import com.pelvomex.daka.base.recyclerviewbase.BaseViewHolder;
import com.pelvomex.daka.bean.ExampleTestInfo;

import java.util.List;

/**
 * Description: 自测项适配器
 */
public class ExampleTestAdapter extends BaseQuickAdapter<ExampleTestInfo, BaseViewHolder> {
    public ExampleTestAdapter(int layoutResId, List<ExampleTestInfo> data){
        super(layoutResId,data);
    }
    @Override
    public void convert(BaseViewHolder helper, ExampleTestInfo bean) {
    }
}
