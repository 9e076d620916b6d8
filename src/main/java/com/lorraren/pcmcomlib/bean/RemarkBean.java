package com.lorraren.pcmcomlib.bean;

import com.lorraren.pcmcomlib.db.PcmRemarkDb;

import java.io.Serializable;
import java.util.List;

/**
 * Remark of a group or a measure point: where it was taken, its distance from the previous point
 * and the attached pictures, voices and videos (file paths, null when none).
 */
public class RemarkBean implements Serializable {
    /**
     * Stays 0 for a bean built with the empty constructor; only the PcmRemarkDb constructor fills
     * it.
     */
    private long id;
    // -1 means no GPS fix
    private double gpsLat = -1;
    /**
     * -1 applies only to a new bean; one read from a PcmRemarkDb takes the stored coordinates.
     */
    private double gpsLong = -1;
    //距上一个点的距离
    private int distance;
    /**
     * Each list may be null rather than empty, so readers must check before iterating.
     */
    private List<String> pics;
    private List<String> voices;
    private List<String> videos;

    public RemarkBean() {
    }

    /**
     * The id is the row's LitePal id. PcmRemarkDb(RemarkBean) does not take it back, so saving a
     * bean built from it makes a new row.
     */
    public RemarkBean(PcmRemarkDb remarkDb) {
        id = remarkDb.getId();
        gpsLat = remarkDb.getGps_lat();
        gpsLong = remarkDb.getGps_long();
        distance = remarkDb.getDistance();
        pics = remarkDb.getPics();
        voices = remarkDb.getVoices();
        videos = remarkDb.getVideos();
    }

    public long getId() {
        return id;
    }

    public double getGpsLat() {
        return gpsLat;
    }

    public void setGpsLat(double gpsLat) {
        this.gpsLat = gpsLat;
    }

    public double getGpsLong() {
        return gpsLong;
    }

    public void setGpsLong(double gpsLong) {
        this.gpsLong = gpsLong;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public List<String> getPics() {
        return pics;
    }

    public List<String> getVoices() {
        return voices;
    }

    public List<String> getVideos() {
        return videos;
    }
}
