/*
 * Shows each PhoneAttributeBean as a row with an icon and a name, and with its column list shown
 * in a nested GridView.
 */
package com.pelvomex.daka.adapter;

import android.widget.GridView;

import com.pelvomex.daka.R;
import com.pelvomex.daka.base.recyclerviewbase.BaseQuickAdapter;
import com.pelvomex.daka.base.recyclerviewbase.BaseViewHolder;
import com.pelvomex.daka.bean.PhoneAttributeBean;

import java.util.List;

/**
 * Description:手机属性适配器
 */
public class PhoneAttributeAdapter extends BaseQuickAdapter<PhoneAttributeBean, BaseViewHolder> {
    public PhoneAttributeAdapter(List<PhoneAttributeBean> data){
        super(R.layout.listitem_phone_attribute,data);
    }
    @Override
    public void convert(BaseViewHolder helper, PhoneAttributeBean bean) {
        helper.setImageResource(R.id.img_icon,bean.getImageResource());
        helper.setText(R.id.tv_name,bean.getName());
        // Runs only when the bean has at least one column. The first column's name and value fill
        // the row's fixed fields, and the whole list, first column included, goes to a new
        // PhoneColumnAdapter on the row's GridView at every bind.
        if(null != bean.getColumnBeans() && bean.getColumnBeans().size() > 0){
            helper.setText(R.id.tv_columnName,bean.getColumnBeans().get(0).getName())
                    .setText(R.id.tv_columnValue,bean.getColumnBeans().get(0).getValue());
            PhoneColumnAdapter adapter = new PhoneColumnAdapter(mContext,bean.getColumnBeans());
            GridView gridView = helper.getView(R.id.gv_column);
            gridView.setAdapter(adapter);
        }
    }

}
