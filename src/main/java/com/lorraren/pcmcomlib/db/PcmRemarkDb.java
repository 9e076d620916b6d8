/*
 * Stores a remark as a LitePal row: a GPS position, a distance and three file-path lists kept as
 * JSON text, converted to and from RemarkBean. The bean constructor turns each list into JSON with
 * GsonUtils, and the getters parse that text again on every call, so each get returns a newly
 * built list. The owning group or measure point is linked through its setter before the row is
 * saved.
 */
package com.lorraren.pcmcomlib.db;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.lorraren.pcmcomlib.bean.RemarkBean;

import java.util.List;

import org.litepal.crud.LitePalSupport;

// PCM 备注，属于一个组或一个测量点
@SuppressWarnings("unused")
public class PcmRemarkDb extends LitePalSupport {

    private PcmGroupDb groupDb;
    private PcmAMeasurePointDb aMeasurePointDb;

    private double gps_lat;
    private double gps_long;
    private int distance;
    // file path lists, stored as JSON text
    private String pics;
    private String voices;
    private String videos;

    public PcmRemarkDb() {}

    /**
     * Keeps no id from the bean, so saving creates a new row; the owner is set with setGroupDb or
     * setaMeasurePointDb.
     */
    public PcmRemarkDb(RemarkBean bean) {
        gps_lat = bean.getGpsLat();
        gps_long = bean.getGpsLong();
        distance = bean.getDistance();
        pics = toJson(bean.getPics());
        voices = toJson(bean.getVoices());
        videos = toJson(bean.getVideos());
    }

    /**
     * A null list is kept as a null column, and fromJson turns a null column back into null, so
     * "no files" survives the round trip through the database.
     */
    private static String toJson(List<String> list) {
        return list == null ? null : GsonUtils.toJson(list);
    }

    private static List<String> fromJson(String json) {
        return json == null ? null : GsonUtils.fromJson(json, new TypeToken<List<String>>() {}.getType());
    }

    public void setGroupDb(PcmGroupDb groupDb) {
        this.groupDb = groupDb;
    }

    public void setaMeasurePointDb(PcmAMeasurePointDb aMeasurePointDb) {
        this.aMeasurePointDb = aMeasurePointDb;
    }

    public double getGps_lat() {
        return gps_lat;
    }

    public double getGps_long() {
        return gps_long;
    }

    public int getDistance() {
        return distance;
    }

    public List<String> getPics() {
        return fromJson(pics);
    }

    public List<String> getVoices() {
        return fromJson(voices);
    }

    public List<String> getVideos() {
        return fromJson(videos);
    }

    /**
     * The id is LitePal's row id, assigned when the row is saved; RemarkBean(PcmRemarkDb) copies
     * it from here.
     */
    public long getId() {
        return getBaseObjId();
    }
}
