/*
 * Runs a measuring session over one JSON template: initData parses it into a CommonTemplateBean,
 * buckets its groups in groupMap by the name part before '#', and shows the first group in a
 * three-column grid. addMeasure moves each live reading to the UI thread and hands it to one
 * device handler, which stores it as a GatherBean in adapter slot currentPos and copies the
 * adapter list into currentTemplateGroup. Saving advances currentPos and writes the template to an
 * in-progress JSON file; completing builds an Excel file and deletes that file. initData must run
 * first, since every button and handler reads the current template and group.
 */
package com.lorraren.cmylib.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fanwe.lib.dialog.impl.SDDialogBase;
import com.lorraren.cmylib.CmyTools;
import com.lorraren.cmylib.ExcelUtils;
import com.lorraren.cmylib.R;
import com.lorraren.cmylib.bean.CommonTemplateBean;
import com.lorraren.cmylib.bean.TemplateGroup;
import com.lorraren.mc3adevicelib.GatherBean;
import com.lorraren.mc3adevicelib.bean.DataAll;
import com.lorraren.mc3adevicelib.bean.DataDetail;
import com.lorraren.pcmcomlib.event.MultiMeasure;
import com.lorraren.yd3adevicelib.bean.TransmissionClass;
import com.tencent.qcloud.tuicore.TUIConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TemplateMeasureView extends SDDialogBase {
    private TextView tv_template_name;
    private TextView tv_current_measure,tv_current_avg;
    private TextView tv_group_name, tv_group_num;

    //存放从json解析出的分组信息
    private LinkedHashMap<String, List<TemplateGroup>> groupMap = new LinkedHashMap<>();

    private Button btn_save_measure, btn_preview_report,btn_complete,btn_exit;
    /**
     * File-name suffix of the in-progress JSON, used both where saveGroup writes it and where
     * completeReport deletes it, so the two paths match.
     */
    private String suffix_incomplete = "未完成测量";
    private String suffix_report = "报告";

    private RecyclerView measure_list;
    private TemplateMeasureDataAdapter templateMeasureDataAdapter;
    private Activity activity;

    //当前模板文件
    private CommonTemplateBean currentTemplateBean;
    /**
     * The group whose slots the grid shows and whose data list the handlers update; it is either
     * the object held in groupMap or, after a group number is picked, a JSON copy of one.
     */
    private TemplateGroup currentTemplateGroup;
    /**
     * Radio id of the chosen prefix in the group dialog; prefixes get ids in groupMap key order,
     * so the default 0 matches the first key that initData selects.
     */
    private int checkedGroupIndex;
    /**
     * Together with checkedGroupNumIndex this is where saveGroup puts currentTemplateGroup back in
     * groupMap, so both must change whenever currentTemplateGroup does.
     */
    private String checkedMapKey;
    private int checkedGroupNumIndex;
    /**
     * Next slot to fill, from 0 up to the group's num; readings overwrite this slot until the save
     * button moves it on, and once it reaches num readings are no longer stored.
     */
    private int currentPos;//当前测点位置

    /**
     * Shows full screen and cannot be closed by the back key or an outside touch, so only the exit
     * and complete buttons dismiss it.
     */
    public TemplateMeasureView(Activity context) {
        super(context);
        activity = context;
        setContentView(R.layout.view_template_measure);
        initView();
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);
        setCancelable(false);
        setFullScreen();
    }

    private void initView() {
        tv_template_name = findViewById(R.id.tv_template_name);
        tv_current_measure = findViewById(R.id.tv_current_measure);
        tv_current_avg = findViewById(R.id.tv_current_avg);
        tv_group_name = findViewById(R.id.tv_group_name);
        tv_group_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectGroupDialog();
            }
        });

        tv_group_num = findViewById(R.id.tv_group_num);
        tv_group_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectGroupNumDialog();
            }
        });

        btn_save_measure = findViewById(R.id.btn_save_measure);
        btn_save_measure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound keeps currentPos at most num, so after the last slot the handlers stop
                // storing readings; the file is still written on every press.
                if (currentPos<currentTemplateGroup.getNum()){
                    currentPos++;
                }
                saveGroup();
            }
        });

        btn_preview_report = findViewById(R.id.btn_preview_report);
        btn_preview_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewGroup();
            }
        });

        btn_complete = findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeReport();
            }
        });

        btn_exit = findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        measure_list = findViewById(R.id.measure_list);
        templateMeasureDataAdapter = new TemplateMeasureDataAdapter(null);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        measure_list.setLayoutManager(layoutManager);
        measure_list.setItemAnimator(new DefaultItemAnimator());
        measure_list.setAdapter(templateMeasureDataAdapter);
        templateMeasureDataAdapter.bindToRecyclerView(measure_list);
    }

    /**
     * Builds the Excel from currentTemplateBean as it stands, then removes the in-progress JSON
     * that saveGroup writes. Readings held in a group copied from the number dialog reach the bean
     * only through saveGroup.
     */
    private void completeReport() {
        //完成后：1.生成对应的excel. 2.删除当前模板文件
        ExcelUtils.CreateExcel(currentTemplateBean);
        File file = new File(TUIConfig.getKxTemplateDownloadDir()+currentTemplateBean.getTemplateName()+"_"+suffix_incomplete+".json");
        if(file.exists()){
            file.delete();
        }
        dismiss();
        ToastUtils.showShort("保存成功");
    }


    /**
     * 根据json初始化数据
     *
     * @param jsonData json
     */
    public void initData(final String jsonData) {

        // Each group is appended to the list under its name part before '#', so "A#1", "B#1",
        // "A#2" give A with [A#1, A#2] and B with [B#1]; groupMap is not cleared, so a second call
        // adds to the first. A parse or split error is only logged, leaving the view as far as it
        // got.
        try {
            currentTemplateBean = GsonUtils.fromJson(jsonData, CommonTemplateBean.class);
            tv_template_name.setText("模板：" + currentTemplateBean.getTemplateName());
            for (int i = 0; i < currentTemplateBean.getGroup().size(); i++) {
                TemplateGroup group = currentTemplateBean.getGroup().get(i);
                String[] groupName = group.getName().split("#");
                String key = groupName[0];
                List<TemplateGroup> groupList = groupMap.get(key);
                if (groupList == null) {
                    groupList = new ArrayList<>();
                }
                groupList.add(group);
                groupMap.put(key, groupList);
                // The first group in file order is shown; its key is also the first key in
                // groupMap, matching group id 0 and number index 0.
                if (i == 0) {
                    checkedMapKey = key;
                    checkedGroupNumIndex = 0;
                    initGroup(group);
                }
            }

        } catch (Exception e) {
            LogUtils.e("lcy_test1111" + e.getMessage());
        }

    }

    /**
     * Offers one radio button per groupMap key, its id equal to its position; picking one shows
     * the first group under that key by reference, not a copy, and resets the number index to 0.
     */
    private void showSelectGroupDialog() {
        List<RadioButton> buttons = new ArrayList<>();
        int i = 0;
        for (String key : groupMap.keySet()) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setText(key);
            radioButton.setId(i);
            buttons.add(radioButton);
            i++;
        }
        TemplateSelectDialog.SetSelectCallBack callBack = new TemplateSelectDialog.SetSelectCallBack() {
            @Override
            public void OnSetBack(RadioButton radioButton, int id) {
                List<TemplateGroup> list = groupMap.get(radioButton.getText());
                currentTemplateGroup = list.get(0);
                checkedMapKey = radioButton.getText().toString();
                checkedGroupNumIndex = 0;
                checkedGroupIndex = id;
                initGroup(currentTemplateGroup);
            }
        };

        new TemplateSelectDialog(activity, 0, callBack, buttons, checkedGroupIndex).show();
    }

    /**
     * Lists the groups under checkedMapKey, labelled with the second '#'-separated part of their
     * name, and tags each with a JSON copy of the group. The callback parses that tag back, so
     * currentTemplateGroup becomes a new object and the list entry changes only when saveGroup
     * writes it back at checkedGroupNumIndex.
     */
    private void showSelectGroupNumDialog() {
        List<RadioButton> buttons = new ArrayList<>();
        List<TemplateGroup> list = groupMap.get(checkedMapKey);
        for (int i = 0; i < list.size(); i++) {
            TemplateGroup templateGroup = list.get(i);
            RadioButton radioButton = new RadioButton(getContext());
            String[] groupName = templateGroup.getName().split("#");
            radioButton.setText(groupName[1]);
            radioButton.setTag(GsonUtils.toJson(templateGroup));
            radioButton.setId(i);
            buttons.add(radioButton);
        }
        TemplateSelectDialog.SetSelectCallBack callBack = new TemplateSelectDialog.SetSelectCallBack() {
            @Override
            public void OnSetBack(RadioButton radioButton, int radioId) {
                currentTemplateGroup = GsonUtils.fromJson(radioButton.getTag().toString(), TemplateGroup.class);
                checkedGroupNumIndex = radioId;
                initGroup(currentTemplateGroup);
            }
        };

        new TemplateSelectDialog(activity, 0, callBack, buttons, checkedGroupNumIndex).show();
    }


    /**
     * Writes the current group back at checkedMapKey and checkedGroupNumIndex, then rebuilds the
     * bean's group list by walking groupMap keys in insertion order. Groups are thus regrouped by
     * prefix: a file ordered A#1, B#1, A#2 is saved as A#1, A#2, B#1.
     */
    private void saveGroup() {
        //将变更的group到groupmap中
        groupMap.get(checkedMapKey).set(checkedGroupNumIndex, currentTemplateGroup);
        List<TemplateGroup> newGroupList = new ArrayList<TemplateGroup>();
        for (String key : groupMap.keySet()) {
            List<TemplateGroup> groupList = groupMap.get(key);
            for (TemplateGroup group : groupList) {
                newGroupList.add(group);
            }
        }

        currentTemplateBean.setGroup(newGroupList);

        //保存json为文件，先处理部分测量情况
        String fileDir = TUIConfig.getKxTemplateDownloadDir();
        File file = new File(fileDir+currentTemplateBean.getTemplateName()+"_"+suffix_incomplete+".json");
        FileIOUtils.writeFileFromString(file,GsonUtils.toJson(currentTemplateBean));
    }

    private void previewGroup() {
        TemplatePreviewDialog templatePreviewDialog = new TemplatePreviewDialog(getOwnerActivity());
        templatePreviewDialog.setTv_preview(currentTemplateBean.toString());
        templatePreviewDialog.showCenter();
    }


    /**
     * 初始化分组
     *
     * @param group
     */
    private void initGroup(TemplateGroup group) {
        currentTemplateGroup = group;
        // A name such as "A#2" shows group A and number 2; a name without '#' hides the number
        // label.
        String[] groupNameAndNum = currentTemplateGroup.getName().split("#");
        tv_group_name.setText("当前分组：" + groupNameAndNum[0]);
        if (groupNameAndNum.length > 1) {
            tv_group_num.setText("分组编号：" + groupNameAndNum[1]);
            tv_group_num.setVisibility(View.VISIBLE);
        }else{
            tv_group_num.setVisibility(View.GONE);
        }

        List<GatherBean> newGatherList = currentTemplateGroup.getDataList();
        // A group not measured yet (no list, or an empty one) gets num placeholder beans showing "0.0".
        if (newGatherList == null || newGatherList.size() == 0) {
            currentPos = 0;
            newGatherList = new ArrayList<GatherBean>();
            for (int i = 0; i < currentTemplateGroup.getNum(); i++) {
                GatherBean bean = new GatherBean();
                bean.setReShow("0.0");
                newGatherList.add(bean);
            }

        }else{
            // For a group with stored data the next slot is the count of beans with nonzero
            // int_src, e.g. values 123400, 0, 0 give currentPos 1; this is the next empty slot
            // only when filled slots come first.
            currentPos = 0;
            for (GatherBean gatherBean : newGatherList) {
                if (gatherBean.getInt_src()!=0){
                    currentPos++;
                }
            }

        }
        // Placeholder beans are not put into the group here; the group's data list is set only
        // when a handler stores a reading.
        templateMeasureDataAdapter.setNewData(newGatherList);
        templateMeasureDataAdapter.notifyDataSetChanged();

    }


    /**
     * 处理实时测量数据
     * @param json
     */
    public void addMeasure(String json) {
        // The handlers touch views, so they run on the UI thread. Null or empty JSON is dropped,
        // and the first CmyTools check that passes picks the handler; if none passes the reading
        // is ignored.
        getOwnerActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(json)) {
                    if (CmyTools.IsMc3aAI()) {
                        handleMc3aData(json);
                    } else if(CmyTools.IsHc3aAI()){
                        handleHc3aData(json);
                    }else if(CmyTools.IsHc3bAI()){
                        handleHc3bData(json);
                    }else if(CmyTools.IsYd3aAI()){
                        handleYd3aData(json);
                    }else if(CmyTools.IsPcm3aAI()){
                        handlePcm3aData(json);
                    }else if(CmyTools.IsUt3aAI()){
                        handleUt3aData(json);
                    }
                }
            }
        });
    }

    /**
     * Only a detail with state 1 is taken: the reading is shown in red and stored at currentPos;
     * any other state just turns the display blue and keeps the old text. A reading without a
     * detail is ignored.
     */
    private void handleMc3aData(String json) {
            DataAll dataAll = GsonUtils.fromJson(json, DataAll.class);
            DataDetail dataDetail = dataAll.getDetail();
            if (dataDetail!=null){
                if (dataDetail.getState()==1){
                    tv_current_measure.setTextColor(Color.RED);
                    tv_current_measure.setText(dataDetail.getSrc().getReShow());

                    GatherBean gatherBean = dataDetail.getSrc();
                    if (currentPos<currentTemplateGroup.getNum()){
                        templateMeasureDataAdapter.setData(currentPos,gatherBean);
                        templateMeasureDataAdapter.notifyDataSetChanged();
                        // Copying the adapter list into the group lets the group's average and
                        // saveGroup see the new reading.
                        currentTemplateGroup.setDataList(templateMeasureDataAdapter.getData());
                        if (currentTemplateGroup.getAvg()){
                            tv_current_avg.setText(currentTemplateGroup.getAvgBaen().getReShow());
                        }
                    }else{
                        // Past the last slot the reading still shows at the top but is not stored.
                        ToastUtils.showShort("已完成测量");
                    }
                }else{
                    tv_current_measure.setTextColor(Color.BLUE);
                }
            }


    }
    /**
     * Same flow as handleMc3aData, but the reading arrives as a text value with a unit, so a new
     * GatherBean is built from them.
     */
    private void handleHc3aData(String json) {
        com.lorraren.hc3adevicelib.bean.DataAll dataAll = GsonUtils.fromJson(json, com.lorraren.hc3adevicelib.bean.DataAll.class);
        com.lorraren.hc3adevicelib.bean.DataDetail dataDetail = dataAll.getDetail();
        if (dataDetail!=null){
            if (dataDetail.getState()==1){
                tv_current_measure.setTextColor(Color.RED);
                tv_current_measure.setText(dataDetail.getSrc());

                GatherBean gatherBean = new GatherBean();
                gatherBean.setReShow(dataDetail.getSrc());
                gatherBean.setReDanW(dataDetail.getUnit());
                // int_src is in the mc3a encoding (tenths of a μm) that the group average decodes
                // (Tools.anayGatherData), e.g. "12.34" mm gives 123400. A non-numeric string throws here.
                gatherBean.setInt_src(Math.round(Float.parseFloat(dataDetail.getSrc()) * 10000));
                if (currentPos<currentTemplateGroup.getNum()){
                    templateMeasureDataAdapter.setData(currentPos,gatherBean);
                    templateMeasureDataAdapter.notifyDataSetChanged();
                    currentTemplateGroup.setDataList(templateMeasureDataAdapter.getData());
                    if (currentTemplateGroup.getAvg()){
                        tv_current_avg.setText(currentTemplateGroup.getAvgBaen().getReShow());
                    }

                }else{
                    ToastUtils.showShort("已完成测量");
                }

            }else{
                tv_current_measure.setTextColor(Color.BLUE);
            }
        }


    }


    /**
     * Parsed with the same hc3a classes and flow as handleHc3aData.
     */
    private void handleHc3bData(String json) {
        handleHc3aData(json);
    }

    /**
     * Has no state check, so every reading is shown in red and stored; its fields are copied from
     * the yd3adevicelib GatherBean into the mc3adevicelib GatherBean the adapter holds.
     */
    private void handleYd3aData(String json) {

        TransmissionClass transmissionClass =GsonUtils.fromJson(json,TransmissionClass.class);
        com.lorraren.yd3adevicelib.GatherBean src = transmissionClass.getCurrentMeasureBean();
        tv_current_measure.setTextColor(Color.RED);
        GatherBean bean = new GatherBean();
        bean.setReShow(src.getReShow());
        bean.setReDanW(src.getReDanW());
        bean.setInt_src(src.getInt_src());
        tv_current_measure.setText(bean.getReShow());
        if (currentPos<currentTemplateGroup.getNum()){
            templateMeasureDataAdapter.setData(currentPos,bean);
            templateMeasureDataAdapter.notifyDataSetChanged();
            currentTemplateGroup.setDataList(templateMeasureDataAdapter.getData());
            if (currentTemplateGroup.getAvg()){
                tv_current_avg.setText(currentTemplateGroup.getAvgBaen().getReShow());
            }

        }else{
            ToastUtils.showShort("已完成测量");
        }

    }

    private void handlePcm3aData(String json) {
        MultiMeasure multiMeasure = GsonUtils.fromJson(json,MultiMeasure.class);
    }

    private void handleUt3aData(String json) {

    }



}
