/*
 * Manages project records, the root of a project, group, measurement point and remark tree,
 * through LitePal. insertOneAll writes the tree parent first, so each child can be linked to an
 * already saved parent. getProjectBeanEager reads the tree back into beans for getOneById and for
 * eager paging. deleteOne hands each loaded group to the group DAO, which removes its points and
 * remarks, and only then deletes the project row.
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

public class PcmProjectDao {
    public static long insertOne(ProjectBean projectBean) {
        // Only the project row is written here, and any groups in the bean are ignored, unlike
        // insertOneAll.
        PcmProjectDb projectDb = new PcmProjectDb(projectBean, false);
        if (projectDb.save())
            return projectDb.getId();
        else return -1;
    }

    public static long insertOneAll(ProjectBean projectBean) {
        PcmProjectDb projectDb = new PcmProjectDb(projectBean, false);
        // Returns -1 both when the project save fails and when the group list is null, though in
        // the second case the project row has been saved. An empty list returns the new id.
        if (projectDb.save() && projectBean.getGroupBeans() != null) {
            List<GroupBean> groupBeans = projectBean.getGroupBeans();
            for (GroupBean groupBean : groupBeans) {
                PcmGroupDb pcmGroupDb = new PcmGroupDb(groupBean, false);
                pcmGroupDb.setProjectDb(projectDb);
                // A group whose save returns false is skipped together with its remark and points,
                // and the loop goes on.
                if (pcmGroupDb.save()) {
                    // 保存备注
                    if (groupBean.getRemarkBean() != null) {
                        PcmRemarkDb remarkDb = new PcmRemarkDb(groupBean.getRemarkBean());
                        remarkDb.setGroupDb(pcmGroupDb);
                        // Returning -1 here, or at a failed point or point remark save, stops the
                        // walk. Rows already written stay in the database.
                        if (!remarkDb.save()) return -1;
                    }
                    if (groupBean.getMeasureBean() != null) {
                        List<AMeasureBean> measureBeans = groupBean.getMeasureBean();
                        for (AMeasureBean measureBean : measureBeans) {
                            PcmAMeasurePointDb pcmAMeasurePointDb = new PcmAMeasurePointDb(measureBean, false);
                            pcmAMeasurePointDb.setGroupDb(pcmGroupDb);
                            if (pcmAMeasurePointDb.save()) {
                                if (measureBean.getRemarkBean() != null) {
                                    PcmRemarkDb remarkDb = new PcmRemarkDb(measureBean.getRemarkBean());
                                    remarkDb.setaMeasurePointDb(pcmAMeasurePointDb);
                                    if (!remarkDb.save()) return -1;
                                }
                            } else return -1;
                        }
                    }
                }
            }
            return projectDb.getId();
        } else return -1;
    }

    public static ProjectBean getOneById(long id) {
        PcmProjectDb dbOne = LitePal.find(PcmProjectDb.class, id, false);
        if (dbOne != null) {
            return getProjectBeanEager(dbOne);
        }
        return null;
    }
 /**更新数据
     * 请注意，只更新 项目名称，和备注信息
     * */
    public static int updateOne(long id, ProjectBean projectBean) {
        ProjectBean pb = getOneById(id);
        // Loading the full tree first gives a bean whose other fields keep their stored values
        // when written back.
        if (pb == null) return -1;//没做更新直接返回-1
        pb.setProjectName(projectBean.getProjectName());
        pb.setRemarkMessage(projectBean.getRemarkMessage());
        PcmProjectDb projectDb = new PcmProjectDb(pb, false);
        return projectDb.update(id);
    }

    public static int deleteOne(long id) {
        ProjectBean pb = getOneById(id);
        if (pb != null) {
            //如果存在组库，就先删除组库
            List<GroupBean> groupBeans = pb.getGroupBeans();
            if (groupBeans != null)
                for (GroupBean groupBean : groupBeans) {
                    // Each group's own deleteOne removes its points and remarks before the group
                    // row.
                    PcmGroupDao.deleteOne(groupBean.getId());
                }
        }
        // Runs even when no project was found, and then returns 0 rows.
        return LitePal.delete(PcmProjectDb.class, id);
    }

    public static List<ProjectBean> getAllPcmDBBySql(int maxNum, int offset, boolean isEager) {

        // Sorted newest first by add time, with maxNum and offset giving paging. For example,
        // maxNum 20 with offset 40 returns the third page of twenty.
        List<PcmProjectDb> pcmDbs = LitePal.order("project_add_time desc").limit(maxNum).offset(offset).find(PcmProjectDb.class, isEager);
        // Returns null rather than an empty list when the page holds no projects.
        if (pcmDbs == null || pcmDbs.size() <= 0) return null;
        List<ProjectBean> pcmDBs = new ArrayList<>();
        for (PcmProjectDb pr : pcmDbs) {
            ProjectBean projectBean = new ProjectBean(pr);
            // 加载group数据
            if (isEager) {
                // With isEager, the plain bean is replaced by one carrying groups, points and
                // remarks.
                projectBean = getProjectBeanEager(pr);
            }
            pcmDBs.add(projectBean);
        }
        return pcmDBs;
    }

    /**
     * Turns a loaded project record into a bean tree. Each group gets its points, each point its
     * remark, and each group its own remark. A null group or point list leaves that list unset on
     * the bean.
     */
    private static ProjectBean getProjectBeanEager(PcmProjectDb dbOne) {
        ProjectBean pb = new ProjectBean(dbOne);
        // 加载group数据
        List<PcmGroupDb> groupDbList = dbOne.getGroup_dbs();
        if (groupDbList != null) {
            List<GroupBean> groupBeanList = new ArrayList<>();
            for (PcmGroupDb pcmGroupDb : groupDbList) {
                GroupBean groupBean = new GroupBean(pcmGroupDb);
                //加载连接的点位信息
                List<PcmAMeasurePointDb> pointDbs = pcmGroupDb.getPointDbs();
                if (pointDbs != null) {
                    List<AMeasureBean> groupBeans = new ArrayList<>();
                    for (PcmAMeasurePointDb pointDb : pointDbs) {
                        AMeasureBean measureBean = new AMeasureBean(pointDb);
                        if (pointDb.getRemark_db() != null) {
                            measureBean.setRemarkBean(new RemarkBean(pointDb.getRemark_db()));
                        }
                        groupBeans.add(measureBean);
                    }
                    groupBean.setMeasureBean(groupBeans);
                }
                PcmRemarkDb remarkDb = pcmGroupDb.getRemark_db();
                if (remarkDb != null)
                    groupBean.setRemarkBean(new RemarkBean(remarkDb));
                groupBeanList.add(groupBean);
            }
            pb.setGroupBeans(groupBeanList);
        }
        return pb;
    }
}
