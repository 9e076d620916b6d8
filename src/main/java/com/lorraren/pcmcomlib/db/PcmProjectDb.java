/*
 * Persists a project, the top of the project, group and point hierarchy. The constructor copies a
 * project bean and can also adopt its id. Groups are not held in memory. They are queried by this
 * project's id through the foreign key that LitePal derives from PcmGroupDb's projectDb field.
 */
package com.lorraren.pcmcomlib.db;

import com.lorraren.pcmcomlib.bean.ProjectBean;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class PcmProjectDb extends LitePalSupport {

    @Column(unique = true)
    private long project_add_time;

    @Column(nullable = false)
    private String project_name;

    private String remark_message;

    private List<PcmGroupDb> groupDbs;

    public PcmProjectDb() {}

    /**
     * The bean is dereferenced immediately, so it must not be null. When is_create_ordinal is
     * true, the bean's id becomes the LitePal id.
     */
    public PcmProjectDb(ProjectBean bean, boolean is_create_ordinal) {
        if (is_create_ordinal) {
            assignBaseObjId(bean.getId());
        }
        project_add_time = bean.getProjectAddTime();
        project_name = bean.getProjectName();
        remark_message = bean.getRemarkMessage();
    }

    public long getProject_add_time() {
        return project_add_time;
    }

    public void setProject_add_time(long project_add_time) {
        this.project_add_time = project_add_time;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public List<PcmGroupDb> getGroup_dbs() {
        // Returns the groups whose pcmprojectdb_id equals this id, without their associations,
        // using a new query on each call.
        return LitePal
                .where("pcmprojectdb_id=?", getId() + "")
                .find(PcmGroupDb.class, false);
    }

    public String getRemark_message() {
        return remark_message;
    }

    public void setRemark_message(String remark_message) {
        this.remark_message = remark_message;
    }

    public long getId() {
        return getBaseObjId();
    }
}
