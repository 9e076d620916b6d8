/*
 * A single-choice dialog built from caller-made RadioButtons: the constructor loads the layout,
 * sets a title from selectFlag and the device language, adds the buttons to the RadioGroup in list
 * order and checks the one whose id is buttonid. Confirm reports the checked button and its id to
 * the callback, then dismisses; cancel only dismisses. Each button's id must equal its position in
 * the list, because confirm looks the button up with views.get(id).
 */
package com.lorraren.cmylib.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fanwe.lib.dialog.impl.SDDialogBase;
import com.lorraren.cmylib.R;

import java.util.List;

public class TemplateSelectDialog extends SDDialogBase {
    private RadioGroup RG_one;
    private TextView dialogTitle;
    private SetSelectCallBack callMethod;
    public interface SetSelectCallBack {
        void OnSetBack(RadioButton item,int checkedid);

    }
    public TemplateSelectDialog(Activity activity, int selectFlag, SetSelectCallBack selectMethod, List<RadioButton> views, int buttonid) {
        super(activity, R.style.CustomDialog);

        callMethod = selectMethod;
        initView(selectFlag,views);
        initData(views,buttonid);
    }
    private void initView(int selectFlag,List<RadioButton> views) {
        super.setContentView(R.layout.dialog_template_group_select);
        dialogTitle = (TextView) findViewById(R.id.dialog_select_title);
        Configuration cfg = getContext().getResources().getConfiguration();
        String systemLanguage = cfg.locale.getLanguage();
        // Any language code ending in "zh" gets Chinese titles; selectFlag values other than 0 and
        // 1 keep the layout's own title.
        if (systemLanguage.endsWith("zh")) {
            switch (selectFlag){
                case 0:
                    dialogTitle.setText("模板选择");
                    break;
                case 1:
                    dialogTitle.setText("测量分组选择");
                    break;
            }
        }else {
            switch (selectFlag){
                case 0:
                    dialogTitle.setText("Template selection");
                    break;
                case 1:
                    dialogTitle.setText("Group selection");
                    break;
            }
        }
        RG_one=(RadioGroup)findViewById(R.id.rg_template_choose);
        Button SetButSave =(Button) findViewById(R.id.set_save);
        SetButSave.setOnClickListener((v) -> {
            if (callMethod != null) {
                int id = RG_one.getCheckedRadioButtonId();//选中按钮的id，即其在列表中的位置
                // The checked id doubles as the list index, e.g. the third button has id 2 and
                // views.get(2) returns it.
                callMethod.OnSetBack(views.get(id),id);
            }
            dismiss();
        });
        Button SetButCancel =(Button) findViewById(R.id.set_cancel);
        SetButCancel.setOnClickListener((v) ->  dismiss());
    }
    private void initData(List<RadioButton> views,int buttonid) {
        for (int i=0;i< views.size();i++){
            RG_one.addView(views.get(i), i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // check selects by view id, so buttonid must be one of the ids given to the buttons for
        // one to start checked.
        RG_one.check(buttonid);
        RG_one.invalidate();
    }

}
