/*
 * Persists and reads measurement points through LitePal, keeping each point's optional remark row
 * in step with it. A new point is linked to its group record and saved before its remark, so the
 * remark can be tied to a saved point row. deleteOne removes the remark before the point, and
 * getListByGroupId rebuilds beans with their remarks from the group foreign key.
 */
package com.lorraren.pcmcomlib.db.dao;

import com.lorraren.pcmcomlib.bean.AMeasureBean;
import com.lorraren.pcmcomlib.bean.GroupBean;
import com.lorraren.pcmcomlib.bean.RemarkBean;
import com.lorraren.pcmcomlib.db.PcmAMeasurePointDb;
import com.lorraren.pcmcomlib.db.PcmGroupDb;
import com.lorraren.pcmcomlib.db.PcmRemarkDb;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class PcmAMeasurePointDao {
    public static boolean insertOne(GroupBean groupBean, AMeasureBean measureBean) {
        PcmGroupDb pcmGroupDb = new PcmGroupDb(groupBean, true);
        PcmAMeasurePointDb pcmAMeasurePointDb = new PcmAMeasurePointDb(measureBean, false);
        pcmAMeasurePointDb.setGroupDb(pcmGroupDb);
        // The remark is saved only after the point save succeeds. A false from either save yields
        // false, and a point already saved before a failed remark save is not removed here.
        if (pcmAMeasurePointDb.save()) {
            if (measureBean.getRemarkBean() == null) return true;
            PcmRemarkDb pcmRemarkDb = new PcmRemarkDb(measureBean.getRemarkBean());
            pcmRemarkDb.setaMeasurePointDb(pcmAMeasurePointDb);
            return pcmRemarkDb.save();
        }
        return false;
    }

    public static AMeasureBean getOneById(long id) {
        PcmAMeasurePointDb pcmAMeasurePointDb = LitePal.find(PcmAMeasurePointDb.class, id, false);
        if (pcmAMeasurePointDb == null) return null;
        AMeasureBean measureBean = new AMeasureBean(pcmAMeasurePointDb);
        return measureBean;
    }

    public static int deleteOne(long id) {
        AMeasureBean bean = getOneById(id);
        if (null != bean && bean.getRemarkBean() != null)
            PcmRemarkDao.deleteOne(bean.getRemarkBean().getId());
        // Returns the number of rows LitePal deleted, so 0 when no point has this id.
        return LitePal.delete(PcmAMeasurePointDb.class, id);
    }

    public static List<AMeasureBean> getListByGroupId(long groupId,boolean eager) {
        // The group id is passed as a string bind argument, and eager is handed to LitePal to
        // choose whether associated rows are loaded with each point.
        List<PcmAMeasurePointDb> pcmAMeasurePointDbs = LitePal.where("pcmgroupdb_id=?",groupId + "").find(PcmAMeasurePointDb.class, eager);
        List<AMeasureBean> mAMeasureBeans = new ArrayList<>();
        for (PcmAMeasurePointDb pcmAMeasurePointDb : pcmAMeasurePointDbs) {
            AMeasureBean measureBean = new AMeasureBean(pcmAMeasurePointDb);
            if (pcmAMeasurePointDb.getRemark_db() != null)
                measureBean.setRemarkBean(new RemarkBean(pcmAMeasurePointDb.getRemark_db()));
            mAMeasureBeans.add(measureBean);
        }
        return mAMeasureBeans;
    }
}
