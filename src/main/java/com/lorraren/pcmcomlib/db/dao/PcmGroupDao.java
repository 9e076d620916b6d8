/*
 * Stores, reads, edits and deletes group records and their dependents through LitePal. A group
 * sits under a project, owns measurement points and may carry one remark. getOne assembles that
 * whole tree into a GroupBean, and both updateOne and deleteOne start from it. deleteOne clears
 * point remarks, points and the group remark before the group row itself.
 */
package com.lorraren.pcmcomlib.db.dao;

import com.lorraren.pcmcomlib.bean.AMeasureBean;
import com.lorraren.pcmcomlib.bean.GroupBean;
import com.lorraren.pcmcomlib.bean.ProjectBean;
import com.lorraren.pcmcomlib.bean.RemarkBean;
import com.lorraren.pcmcomlib.db.PcmAMeasurePointDb;
import com.lorraren.pcmcomlib.db.PcmGroupDb;
import com.lorraren.pcmcomlib.db.PcmProjectDb;
import com.lorraren.pcmcomlib.db.PcmRemarkDb;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class PcmGroupDao {
    /**
     * Returns the new group's generated id, or -1 when the group or its remark fails to save. If
     * only the remark save fails, the group row stays saved.
     */
    public static long insertOne(ProjectBean projectBean, GroupBean groupBean) {
        PcmProjectDb pcmProjectDb = new PcmProjectDb(projectBean, true);
        PcmGroupDb pcmGroupDb = new PcmGroupDb(groupBean, true);
        pcmGroupDb.setProjectDb(pcmProjectDb);
        if (pcmGroupDb.save()) {
            if (groupBean.getRemarkBean() == null)
                return pcmGroupDb.getId();
            PcmRemarkDb remarkDb = new PcmRemarkDb(groupBean.getRemarkBean());
            remarkDb.setGroupDb(pcmGroupDb);
            return remarkDb.save() ? pcmGroupDb.getId() : -1;
        }
        return -1;
    }

    //更新原则只更新组名，检测人，单位
    public static int updateOne(long id, GroupBean groupBean) {
        // Reading the stored group first keeps every other field at its stored value when written
        // back, so only the three fields set below change.
        GroupBean dbOne = getOne(id);
        if (null != dbOne) {
            dbOne.setGroupName(groupBean.getGroupName());
            dbOne.setWorkerName(groupBean.getWorkerName());
            dbOne.setCompanyName(groupBean.getCompanyName());
            PcmGroupDb groupDb = new PcmGroupDb(dbOne, false);
            // Returns the row count from LitePal update, while the -1 below marks that no group
            // has this id.
            return groupDb.update(id);
        }
        return -1;//没做更新直接返回-1
    }

    public static GroupBean getOne(long id) {
        // Loaded with eager set to false, and the point and remark data are then read through the
        // record's own getters.
        PcmGroupDb groupDb = LitePal.find(PcmGroupDb.class, id, false);
        if (null != groupDb) {
            GroupBean groupBean = new GroupBean(groupDb);
            //加载连接的点位信息
            List<PcmAMeasurePointDb> pointDbs = groupDb.getPointDbs();
            if (null != pointDbs) {
                List<AMeasureBean> groupBeanList = new ArrayList<>();
                for (PcmAMeasurePointDb pointDb : pointDbs) {
                    AMeasureBean measureBean = new AMeasureBean(pointDb);
                    PcmRemarkDb remarkDb = pointDb.getRemark_db();
                    if (null != remarkDb) {
                        measureBean.setRemarkBean(new RemarkBean(remarkDb));
                    }
                    groupBeanList.add(measureBean);
                }
                // A null point list leaves the bean's measure list unset rather than empty.
                groupBean.setMeasureBean(groupBeanList);
            }
            if (groupDb.getRemark_db() != null) {
                PcmRemarkDb remarkDb = groupDb.getRemark_db();
                groupBean.setRemarkBean(new RemarkBean(remarkDb));
            }
            return groupBean;
        }
        return null;
    }

    public static int deleteOne(long id) {
        // Only a group found here has its points and remarks removed. The final delete runs either
        // way and returns 0 rows for an absent id.
        GroupBean groupBean = getOne(id);
        if (groupBean != null) {
            //删除所有测量点以及备注信息
            if (groupBean.getMeasureBean() != null && groupBean.getMeasureBean().size() > 0) {
                for (AMeasureBean mb : groupBean.getMeasureBean()) {
                    if(mb.getRemarkBean()!=null)
                        PcmRemarkDao.deleteOne(mb.getRemarkBean().getId());
                    PcmAMeasurePointDao.deleteOne(mb.getId());
                }
            }
            //如果有备注，删除备注
            if (groupBean.getRemarkBean() != null) {
                PcmRemarkDao.deleteOne(groupBean.getRemarkBean().getId());
            }
        }
        return LitePal.delete(PcmGroupDb.class, id);
    }
}
