/*
 * Writes, updates and deletes remark rows through LitePal. A new remark is linked to a group, to a
 * measurement point, to both or to neither, depending on which beans are non-null.
 */
package com.lorraren.pcmcomlib.db.dao;

import com.lorraren.pcmcomlib.bean.AMeasureBean;
import com.lorraren.pcmcomlib.bean.GroupBean;
import com.lorraren.pcmcomlib.bean.RemarkBean;
import com.lorraren.pcmcomlib.db.PcmAMeasurePointDb;
import com.lorraren.pcmcomlib.db.PcmGroupDb;
import com.lorraren.pcmcomlib.db.PcmRemarkDb;

import org.litepal.LitePal;

public class PcmRemarkDao{

    public static long insertOne(RemarkBean remarkBean, GroupBean groupBean, AMeasureBean measureBean) {
        PcmRemarkDb remarkDb = new PcmRemarkDb(remarkBean);
        if(groupBean!=null)
            remarkDb.setGroupDb(new PcmGroupDb(groupBean,true));
        if(measureBean!=null)
            remarkDb.setaMeasurePointDb(new PcmAMeasurePointDb(measureBean,true));
       // Returns the generated id, or -1 if the save fails.
       return  remarkDb.save()? remarkDb.getId():-1;
    }

    public static long updataOne(long id,RemarkBean remarkBean){
        PcmRemarkDb remarkDb = new PcmRemarkDb(remarkBean);
        // Returns the row count that LitePal update reports for this id.
        return remarkDb.update(id);
    }

    public static long deleteOne(long id){
        return LitePal.delete(PcmRemarkDb.class,id);
    }
}
