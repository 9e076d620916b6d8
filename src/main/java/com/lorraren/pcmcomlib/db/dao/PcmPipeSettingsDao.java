/*
 * Saves, updates and deletes pipe settings rows through LitePal, and can link a new row to a
 * group.
 */
package com.lorraren.pcmcomlib.db.dao;

import com.lorraren.pcmcomlib.bean.GroupBean;
import com.lorraren.pcmcomlib.bean.PipeSettingsBean;
import com.lorraren.pcmcomlib.db.PcmGroupDb;
import com.lorraren.pcmcomlib.db.PcmPipeSettingsDb;

import org.litepal.LitePal;

public class PcmPipeSettingsDao {
    public static long insertOne(GroupBean groupBean, PipeSettingsBean pipeSettingsBean) {
        PcmPipeSettingsDb pcmPipeSettingsDb = new PcmPipeSettingsDb(pipeSettingsBean);
        if(groupBean!=null)
            pcmPipeSettingsDb.setGroupDb(new PcmGroupDb(groupBean,true));
        // Returns the generated id, or -1 when the save fails. A null group leaves the row without
        // a group link.
        return pcmPipeSettingsDb.save() ? pcmPipeSettingsDb.getId() : -1;
    }

    public static long updataOne(long id, PipeSettingsBean pipeSettingsBean) {
        PcmPipeSettingsDb pcmPipeSettingsDb = new PcmPipeSettingsDb(pipeSettingsBean);
        // The int row count from LitePal update is widened to long.
        return pcmPipeSettingsDb.update(id);
    }

    public static long deleteOne(long id) {
        return LitePal.delete(PcmPipeSettingsDb.class, id);
    }
}
