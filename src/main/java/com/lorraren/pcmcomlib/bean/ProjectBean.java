/*
 * Represents a project that owns a list of GroupBean groups, built empty or from a PcmProjectDb
 * row. The row constructor copies only the id, add time, name and remark text. Groups are attached
 * afterwards through addGroupBean or setGroupBeans.
 */
package com.lorraren.pcmcomlib.bean;

import com.lorraren.pcmcomlib.db.PcmProjectDb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProjectBean implements Serializable {

    //project id
    private long id;
    //add time
    private long projectAddTime;
    //project name
    private String projectName;
    //remark
    private String remarkMessage;

    //GroupBean
    private List<GroupBean> groupBeans;

    public ProjectBean() {
    }

    public ProjectBean(PcmProjectDb pcmProjectDb) {
        setId(pcmProjectDb.getId());
        setProjectAddTime(pcmProjectDb.getProject_add_time());
        setProjectName(pcmProjectDb.getProject_name());
        setRemarkMessage(pcmProjectDb.getRemark_message());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProjectAddTime() {
        return projectAddTime;
    }

    public void setProjectAddTime(long projectAddTime) {
        this.projectAddTime = projectAddTime;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Returns null until a group is added or a list is set, unlike GroupBean.getMeasureBean, which
     * creates its list on demand.
     */
    public List<GroupBean> getGroupBeans() {
        return groupBeans;
    }

    public void setGroupBeans(List<GroupBean> groupBeans) {
        this.groupBeans = groupBeans;
    }

    /**
     * Creates the list on first use; duplicates and null entries are added as given, since no
     * check is made.
     */
    public void addGroupBean(GroupBean groupBean) {
        if (groupBeans == null) {
            groupBeans = new ArrayList<>();
        }
        groupBeans.add(groupBean);
    }

    public String getRemarkMessage() {
        return remarkMessage;
    }

    public void setRemarkMessage(String remarkMessage) {
        this.remarkMessage = remarkMessage;
    }

    /**
     * Leaves out the groups and prints the add time as raw milliseconds.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ProjectBean{");
        sb.append("id=").append(id);
        sb.append(", projectAddTime=").append(projectAddTime);
        sb.append(", projectName='").append(projectName).append('\'');
        sb.append(", remarkMessage='").append(remarkMessage).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
