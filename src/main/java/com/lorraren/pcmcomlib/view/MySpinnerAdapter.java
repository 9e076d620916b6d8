/*
 * Adapts an array to a Spinner through the platform ArrayAdapter, which builds each row from the
 * given layout resource. A static factory creates one typed to SpinnerCommonBean items, and
 * drop-down rows come straight from the base class.
 */
package com.lorraren.pcmcomlib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lorraren.pcmcomlib.bean.SpinnerCommonBean;

public class MySpinnerAdapter<T> extends ArrayAdapter<T> {
    private int selectedPostion;

    public void setSelectedPostion(int selectedPostion) {
        this.selectedPostion = selectedPostion;
    }

    public MySpinnerAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        return view;
    }

    /**
     * Takes the array before the layout id, the reverse of the constructor's argument order.
     */
    public static MySpinnerAdapter<SpinnerCommonBean> createFromResource(Context context, SpinnerCommonBean[] objects, int resource) {
        return new MySpinnerAdapter<SpinnerCommonBean>(context, resource, objects);
    }
}
