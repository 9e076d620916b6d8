/*
 * Shows a dialog for choosing one of the unit, material, direction or probe options from a list.
 * The constructor fills the title and seeds CommonConst.SelectInt from the stored configuration
 * bytes. It then attaches the list adapter. Tapping a row records its position and writes the
 * chosen bean into CommonConst. Save hands the last recorded position to the callback. Callers
 * fill the list through setListAndIndex after construction.
 */
package com.lorraren.yd3adevicelib.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fanwe.lib.dialog.impl.SDDialogBase;
import com.lorraren.yd3adevicelib.R;
import com.lorraren.yd3adevicelib.adapter.ProbeAndCailiaoAdapter;
import com.lorraren.yd3adevicelib.bean.ProbeAndCailiaoBean;
import com.lorraren.yd3adevicelib.common.CommonConst;
import com.lorraren.yd3adevicelib.yd3a.Agreement;
import com.lorraren.yd3adevicelib.yd3a.Preferences;

import java.util.List;

public class HardUnSetDialog extends SDDialogBase {

    private TextView dialogTitle;
    private ListView list;
    private int title;//dialog title
    private ProbeAndCailiaoAdapter adapter;
    /**
     * Index of the row last tapped; stays 0 if the user saves without tapping a row.
     */
    private int pos;//ListView position
    private SetCaiLiaoCallBack callBack;

    public HardUnSetDialog(Activity activity, int title, SetCaiLiaoCallBack callBack) {
        super(activity, R.style.CustomDialog);
        this.callBack = callBack;
        this.title = title;
        // initView must run before initData, because it assigns list, which initData attaches the
        // adapter to.
        initView(title);
        initData();
    }

    private void initView(int title) {
        super.setContentView(R.layout.dialog_speed_select);
        dialogTitle = (TextView) findViewById(R.id.dialog_speed_title);

        // Each of the first four configuration bytes holds the stored choice for one title code,
        // so b must have at least title + 1 entries.
        byte[] b = Agreement.str2Bytes(Preferences.getPeiZhi());
        String language = getContext().getResources().getConfiguration().locale.getLanguage();
        // The locale language code chooses between Chinese and English titles; both branches seed
        // the same value.
        if (language.endsWith("zh")) {
            // Title codes outside 0 to 3 match no case, so the title text and
            // CommonConst.SelectInt are left unchanged.
            switch (title) {
                case 0://Unit
                    dialogTitle.setText("单位选择");
                    CommonConst.SelectInt = b[0];
                    break;
                case 1://Material
                    dialogTitle.setText("材料选择");
                    CommonConst.SelectInt = b[1];
                    break;
                case 2://Direction
                    dialogTitle.setText("方向选择");
                    CommonConst.SelectInt = b[2];
                    break;
                case 3://Probe
                    dialogTitle.setText("探头选择");
                    CommonConst.SelectInt = b[3];
                    break;
            }
        } else {
            switch (title) {
                case 0://Unit
                    dialogTitle.setText("Unit selection");
                    CommonConst.SelectInt = b[0];
                    break;
                case 1://Material
                    dialogTitle.setText("Material selection");
                    CommonConst.SelectInt = b[1];
                    break;
                case 2://Direction
                    dialogTitle.setText("Direction selection");
                    CommonConst.SelectInt = b[2];
                    break;
                case 3://Probe
                    dialogTitle.setText("Probe selection");
                    CommonConst.SelectInt = b[3];
                    break;
            }
        }
        list = (ListView) findViewById(R.id.speed_select);
        //Add listening
        ((Button) findViewById(R.id.set_save)).setOnClickListener(v -> {
            //Callback for parameters
            if (callBack != null) {
                // Reports the recorded row index, not the bean; the bean itself was already placed
                // in CommonConst.SelectBean on tap.
                callBack.OnSetBack(pos);
            }
            dismiss();
        });

        ((Button) findViewById(R.id.set_cancel)).setOnClickListener(v -> {
            dismiss();
        });


    }

    //Array Adapter
    private void initData() {

        adapter = new ProbeAndCailiaoAdapter(getContext());
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap overwrites pos and the shared CommonConst selection, so the last row
                // tapped is the one Save reports.
                pos = position;
                CommonConst.SelectInt = adapter.getBean(position).getType_int();
                CommonConst.SelectBean = adapter.getBean(position);
                // Refreshes the rows after the shared selection changes.
                adapter.notifyDataSetChanged();
            }
        });

    }

    // Set the list data and selected index
    public void setListAndIndex(List<ProbeAndCailiaoBean> DBList, int index) {

        // Needs the adapter built in initData, so it can only be called on a constructed dialog.
        adapter.setDatas(DBList, index);
    }

    //Callback for parameters
    public interface SetCaiLiaoCallBack {

        public void OnSetBack(int pos);
    }

}
