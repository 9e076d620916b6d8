/*
 * Saves a batch of correction records in one LitePal saveAll call and returns its success flag.
 */
package com.lorraren.pcmcomlib.db.dao;

import com.lorraren.pcmcomlib.db.PcmCorrectDb;

import java.util.List;

import org.litepal.LitePal;

public class PcmCorrectDao {
    public static boolean insertAll(List<PcmCorrectDb>  pcmCorrectDbs){
        return LitePal.saveAll(pcmCorrectDbs);
    }
}
