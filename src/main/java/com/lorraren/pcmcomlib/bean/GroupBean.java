/*
 * Represents one measurement group: survey settings read from a PcmGroupDb row, an optional
 * remark, a selection flag and the list of AMeasureBean points that belong to it. The database
 * constructor fills only the scalar settings. The point list and remark therefore start empty and
 * must be attached afterwards through setMeasureBean, getMeasureBean or setRemarkBean.
 */
package com.lorraren.pcmcomlib.bean;

import com.blankj.utilcode.util.TimeUtils;
import com.lorraren.pcmcomlib.db.PcmGroupDb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupBean implements Serializable {

    //group id
    private long id;
    //传入分组名称
    private String groupName;
    //传入分组添加时间
    private long groupAddTime;
    //传入员工名称
    private String workerName;

    /**
     * Unlike AMeasureBean.getRemarkBean, this returns null when no remark was set.
     */
    public RemarkBean getRemarkBean() {
        return remarkBean;
    }

    public void setRemarkBean(RemarkBean remarkBean) {
        this.remarkBean = remarkBean;
    }

    //传入公司名称
    private String companyName;
    //传入分组点距
    private int pointDistance;
    //传入分组ff
    private int ff;
    //分组备注
    private RemarkBean remarkBean;

    public int getPipeRadius() {
        return pipeRadius;
    }

    public void setPipeRadius(int pipeRadius) {
        this.pipeRadius = pipeRadius;
    }

    private int pipeRadius;


    private List<AMeasureBean> measureBean;

    /**
     * Selection state that starts false; the database constructor also sets it to false.
     */
    private boolean IsChecked;

    public GroupBean() {
    }

    /**
     * Leaves the point list and remark null and the checked flag false; callers attach points
     * later.
     */
    public GroupBean(PcmGroupDb group){
        setId(group.getId());
        setGroupAddTime(group.getGroup_add_time());
        setGroupName(group.getGroup_name());
        setWorkerName(group.getWorker_name());
        setCompanyName(group.getCompany_name());
        setPointDistance(group.getPoint_distance());
        setFf(group.getFf());
        setPipeRadius(group.getPipe_radius());
        setChecked(false);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGroupAddTime() {
        return groupAddTime;
    }

    public void setGroupAddTime(long groupAddTime) {
        this.groupAddTime = groupAddTime;
    }

    public String getWorkerName() {
        return workerName;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public String getCompanyName() {
        return companyName;
    }


    public int getPointDistance() {
        return pointDistance;
    }

    public void setPointDistance(int pointDistance) {
        this.pointDistance = pointDistance;
    }

    public int getFf() {
        return ff;
    }

    public void setFf(int ff) {
        this.ff = ff;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getGroupName() {
        return groupName;
    }


    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    /**
     * Creates and keeps an empty list on first call, so callers can add points straight to the
     * returned list; setMeasureBean(null) brings back the lazy creation.
     */
    public List<AMeasureBean> getMeasureBean() {
        if(measureBean == null){
            measureBean = new ArrayList<>();
        }
        return measureBean;
    }

    public void setMeasureBean(List<AMeasureBean> measureBean) {
        this.measureBean = measureBean;
    }

    /**
     * Points are printed through each AMeasureBean.toString, so the output grows with the list; a
     * list never requested prints as null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PcmProject{");
        sb.append("id=").append(getId());
        sb.append("groupAddTime=").append(TimeUtils.millis2String(groupAddTime));
        sb.append(", groupName='").append(groupName).append('\'');
        sb.append(", workerName='").append(workerName).append('\'');
        sb.append(", companyName='").append(companyName).append('\'');
        sb.append(", measureBean='").append(measureBean).append('\'');
        sb.append(", remarkBean='").append(remarkBean).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public boolean isChecked() {
        return IsChecked;
    }

    public void setChecked(boolean checked) {
        IsChecked = checked;
    }

}
