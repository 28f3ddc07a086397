/*
 * Binds each DeviceInfo to a listitem_device row, showing its icon resource in the image view and
 * its type name as the label.
 */
package com.pelvomex.daka.adapter;

import com.pelvomex.daka.R;
import com.pelvomex.daka.base.recyclerviewbase.BaseQuickAdapter;
import com.pelvomex.daka.base.recyclerviewbase.BaseViewHolder;
import com.pelvomex.daka.bean.DeviceInfo;

import java.util.List;

/**
 * Description:设备列表适配器
 */
public class DeviceListAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {
    public DeviceListAdapter(List<DeviceInfo> data){
        super(R.layout.listitem_device,data);
    }
    @Override
    public void convert(BaseViewHolder helper, DeviceInfo bean) {
        helper.setImageResource(R.id.imageView,bean.getResourceId());
        helper.setText(R.id.tv_name,bean.getTypeName());

    }

}
