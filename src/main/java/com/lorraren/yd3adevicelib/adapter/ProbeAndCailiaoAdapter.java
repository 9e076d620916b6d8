/*
 * Shows ProbeAndCailiaoBean entries by name in a list, giving the row whose type_int equals the
 * shared CommonConst.SelectInt a red background and every other row a gray one. Callers load rows
 * with setDatas and read one back with getBean. While drawing, the highlighted row is also
 * published as CommonConst.SelectBean.
 */
package com.lorraren.yd3adevicelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraren.yd3adevicelib.R;
import com.lorraren.yd3adevicelib.bean.ProbeAndCailiaoBean;
import com.lorraren.yd3adevicelib.common.CommonConst;

import java.util.ArrayList;
import java.util.List;

public class ProbeAndCailiaoAdapter extends BaseAdapter {
    private Context context;
    private int type = 0;
    private List<ProbeAndCailiaoBean> dataList;
    private LayoutInflater mInflater;

    public ProbeAndCailiaoAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.apapter_yd3a_setting_prob_cailiao, parent, false);
            viewHolder = new ViewHolder();
            viewHolder. item= convertView.findViewById(R.id.ll_item);

            viewHolder.item_name = convertView.findViewById(R.id.item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.item_name.setText(dataList.get(position).getType_name());
        if (CommonConst.SelectInt == -1) {
            viewHolder.item. setBackground(context.getDrawable(R.drawable.yd3a_gray20_radius5_rec));
        } else {
            if (dataList.get(position).getType_int() ==CommonConst.SelectInt) {
                viewHolder.item. setBackground(context.getDrawable(R.drawable.yd3a__red_radius5_rec));
                CommonConst.SelectBean= dataList.get(position);
            } else {
                viewHolder.item. setBackground(context.getDrawable(R.drawable.yd3a_gray20_radius5_rec));

            }
        }
        return convertView;
    }

    /**
     * Keeps the given list by reference rather than copying it, so later changes to that list show
     * through here.
     */
    public void setDatas(List<ProbeAndCailiaoBean> data, int type) {
        this.type = type;
        this.dataList = data;

    }
    public ProbeAndCailiaoBean getBean(int position){
        return dataList.get(position);
    }
    /**
     * Holds a row's background container and name label, and is attached to each inflated row as
     * its tag.
     */
    public class ViewHolder {
        LinearLayout item ;
        TextView item_name;

    }
}
