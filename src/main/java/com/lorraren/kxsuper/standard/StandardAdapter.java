/*
 * Binds each StandardEntity row to the standard_adapter_item layout, showing the standard's name,
 * creation time and file size in megabytes.
 */
package com.lorraren.kxsuper.standard;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.bean.StandardEntity;

import java.util.List;

public class StandardAdapter extends BaseQuickAdapter<StandardEntity, BaseViewHolder> {

    /**
     * 日志标签
     */
    private static final String TAG = "cmy_" + StandardAdapter.class.getSimpleName();

    public StandardAdapter(List<StandardEntity> data) {
        super(R.layout.standard_adapter_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StandardEntity item) {
        helper.setText(R.id.item_tv_name, item.getIndustryStandardName());
        helper.setText(R.id.item_tv_time, item.getCreateTime());
        // Size is divided by 1024 twice to get megabytes, printed with one decimal; for example
        // 3,145,728 becomes 3072, then 3.0, shown as "3.0M".
        helper.setText(R.id.item_tv_size,String.format("%.1fM",item.getFileSize()/1024L/1024f));
    }
}
