/*
 * Persists a measurement group that sits between a PcmProjectDb and its measurement points. The
 * constructor copies a group bean and can also adopt its id. setProjectDb has to be called before
 * saving because the project column is non-null. The pointDbs and remark_db fields are never
 * filled in memory: getPointDbs and getRemark_db query by this group's id on each call, so they
 * only find rows that were saved with their link to this group set.
 */
package com.lorraren.pcmcomlib.db;

import com.lorraren.pcmcomlib.bean.GroupBean;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

// PCM 组群
@SuppressWarnings("unused")
public class PcmGroupDb extends LitePalSupport {

    /**
     * Unique column, so two groups with the same add time cannot both be saved.
     */
    @Column(unique = true)
    private long group_add_time;

    @Column(nullable = false)
    private PcmProjectDb projectDb;

    @Column(nullable = false)
    private String group_name;
    private String company_name;
    private String worker_name;
    private int point_distance;
    private int ff;
    private int pipe_radius;

    private PcmRemarkDb remark_db;
    private List<PcmAMeasurePointDb> pointDbs;

    public PcmGroupDb() {}

    /**
     * A null bean gives an object with default fields and no id. When is_create_ordinal is true,
     * the bean's id becomes the LitePal id.
     */
    public PcmGroupDb(GroupBean bean, boolean is_create_ordinal) {
        if (bean == null) {
            return;
        }
        if (is_create_ordinal) {
            assignBaseObjId(bean.getId());
        }
        group_add_time = bean.getGroupAddTime();
        group_name = bean.getGroupName();
        company_name = bean.getCompanyName();
        worker_name = bean.getWorkerName();
        point_distance = bean.getPointDistance();
        ff = bean.getFf();
        pipe_radius = bean.getPipeRadius();
    }

    public PcmRemarkDb getRemark_db() {
        // Returns the first remark whose generated pcmgroupdb_id equals this id, or null if there
        // is none. false leaves the remark's own associations unloaded.
        return LitePal.where("pcmgroupdb_id=?", getId() + "")
                .findFirst(PcmRemarkDb.class, false);
    }

    public List<PcmAMeasurePointDb> getPointDbs() {
        // Runs a fresh query on each call, with no ordering clause, so changes made to the
        // returned points persist only if each point is saved again.
        return LitePal
                .where("pcmgroupdb_id = ?", getId() + "")
                .find(PcmAMeasurePointDb.class, false);
    }

    public int getPoint_distance() {
        return point_distance;
    }

    public void setPoint_distance(int point_distance) {
        this.point_distance = point_distance;
    }

    public int getFf() {
        return ff;
    }

    public void setFf(int ff) {
        this.ff = ff;
    }

    public long getGroup_add_time() {
        return group_add_time;
    }

    public void setGroup_add_time(long group_add_time) {
        this.group_add_time = group_add_time;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getWorker_name() {
        return worker_name;
    }

    public void setWorker_name(String worker_name) {
        this.worker_name = worker_name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public long getId() {
        return getBaseObjId();
    }

    public void setProjectDb(PcmProjectDb projectDb) {
        this.projectDb = projectDb;
    }


    public int getPipe_radius() {
        return pipe_radius;
    }

    public void setPipe_radius(int pipe_radius) {
        this.pipe_radius = pipe_radius;
    }
}
