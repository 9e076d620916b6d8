/*
 * RecyclerView adapter for a list of GatherBean measurements; each row of
 * view_template_measure_item shows the bean's getReShow text.
 */
package com.lorraren.cmylib.view;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorraren.cmylib.R;
import com.lorraren.mc3adevicelib.GatherBean;

import java.util.List;

public class TemplateMeasureDataAdapter extends BaseQuickAdapter<GatherBean, BaseViewHolder> {

    /**
     * Log tag that reads cmy_TemplateMeasureDataAdapter.
     */
    private static final String TAG = "cmy_" + TemplateMeasureDataAdapter.class.getSimpleName();

    public TemplateMeasureDataAdapter(List<GatherBean> data) {
        super(R.layout.view_template_measure_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final GatherBean bean) {
        // Only this one text is bound per row; no other GatherBean field is shown.
        holder.setText(R.id.tv_measure_data, bean.getReShow());
    }
}
