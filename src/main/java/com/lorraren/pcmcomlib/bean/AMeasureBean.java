/*
 * Holds one pipe measurement point as plain ints. It is filled either from a stored
 * PcmAMeasurePointDb row or from a live ElectricMeasure reading plus a remark, and toString turns
 * it into a multi-line label. The stored path copies columns as they are, while the live path
 * rounds and rescales the reading's doubles into ints. The remark may still be null after
 * construction, and getRemarkBean fills it in on first call. MeasureMode decides which fields the
 * label shows.
 */
package com.lorraren.pcmcomlib.bean;

import com.lorraren.pcmcomlib.MeasureConst;
import com.lorraren.pcmcomlib.PcmConst;
import com.lorraren.pcmcomlib.config.PcmPreference;
import com.lorraren.pcmcomlib.db.PcmAMeasurePointDb;
import com.lorraren.pcmcomlib.db.PcmRemarkDb;
import com.lorraren.pcmcomlib.event.ElectricMeasure;
import com.lorraren.pcmcomlib.utils.PcmLibUtil;

import java.io.Serializable;

public class AMeasureBean implements Serializable {
    //添加时间
    private long addTime;
    //定位电流
    private int PosDBmA;
    //超低频电流
    private int PowLowFfmA;
    //深度
    private int Depth;
    //天线模式
    private int ttModel;
    //A字架信号db值
    private int aSupportDb;
    //定位频率
    private int ffModel;
    //备注
    private RemarkBean remarkBean;

    private int MeasureMode;

    private int DbValue;

    private int Gain;

    /**
     * Set only through setAbnormalFlag; neither constructor assigns it.
     */
    private int abnormalFlag;


    public AMeasureBean() {
        addTime = System.currentTimeMillis();
    }

    /**
     * Copies every stored column, including id. The remark is wrapped only when the row has one,
     * so remarkBean can stay null, and abnormalFlag keeps its default of 0.
     */
    public AMeasureBean(PcmAMeasurePointDb pointDb) {
        id = pointDb.getId();
        addTime = pointDb.getProject_add_time();
        PosDBmA = pointDb.getPos_db_ma();
        PowLowFfmA = pointDb.getPow_low_ff_ma();
        Depth = pointDb.getDepth();
        aSupportDb = pointDb.getA_support_db();
        ffModel = pointDb.getFf_model();
        ttModel = pointDb.getTt_model();
        MeasureMode = pointDb.getMeasure_mode();
        Gain = pointDb.getGain();
        DbValue = pointDb.getDb_value();
        PcmRemarkDb remarkDb = pointDb.getRemark_db();
        if (remarkDb != null) {
            remarkBean = new RemarkBean(remarkDb);
        }
    }

    /**
     * Builds a new unsaved point: id stays 0, addTime is now, and PowLowFfmA stays 0 because this
     * path never assigns it.
     */
    public AMeasureBean(ElectricMeasure electricMeasure, RemarkBean remarkBean) {
        addTime = System.currentTimeMillis();
        double PosDbMa = electricMeasure.getPosDBmA();
        // Scales the current by 10000 and rounds, e.g. 0.01234 becomes 123.4 and is stored as 123;
        // Math.round returns a long that is narrowed to int.
        PosDBmA = (int) Math.round(PosDbMa * 10000d);
        double Depth = electricMeasure.getH();
        // Divides by 10 and rounds half up, e.g. 1234 gives 123.4 and stores 123, while 1235 gives
        // 123.5 and stores 124.
        this.Depth = (int) Math.round(Depth / 10d);
        aSupportDb = electricMeasure.getA6();
        ffModel = electricMeasure.getFfModel();
        ttModel = electricMeasure.getTtModel();
        this.remarkBean = remarkBean;
        MeasureMode = electricMeasure.getMeasureMode();
        DbValue = electricMeasure.getDbValue();
        Gain = electricMeasure.getGain();
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getPosDBmA() {
        return PosDBmA;
    }

    public void setPosDBmA(int posDBmA) {
        PosDBmA = posDBmA;
    }


    public int getPowLowFfmA() {
        return PowLowFfmA;
    }

    public void setPowLowFfmA(int powLowFfmA) {
        PowLowFfmA = powLowFfmA;
    }

    public int getDepth() {
        return Depth;
    }

    public void setDepth(int depth) {
        Depth = depth;
    }

    public int getaSupportDb() {
        return aSupportDb;
    }

    public void setaSupportDb(int aSupportDb) {
        this.aSupportDb = aSupportDb;
    }

    public int getFfModel() {
        return ffModel;
    }

    public void setFfModel(int ffModel) {
        this.ffModel = ffModel;
    }

    /**
     * Never returns null: a missing remark is replaced by an empty RemarkBean kept on this object,
     * so after this call toString also sees a non-null remark.
     */
    public RemarkBean getRemarkBean() {
        if (remarkBean == null) {
            remarkBean = new RemarkBean();
        }
        return remarkBean;
    }


    public void setRemarkBean(RemarkBean measureBean) {
        this.remarkBean = measureBean;
    }


    /**
     * Stays 0 for points built from a live reading until setId is called.
     */
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // ACVG points show only the add time, the A-frame db value and the positioning current.
        // Every other mode gets the full label, with depth shown in the unit read from
        // PcmPreference.
        if(MeasureMode == MeasureConst.MODE.ACVG){
            final StringBuilder sb = new StringBuilder();
            sb.append("添加时间:").append(PcmLibUtil.longToDate(addTime)).append("\n");
            sb.append("A字架db值:").append(aSupportDb).append("\n");
            sb.append("定位电流:").append(PcmLibUtil.electToString(PosDBmA)).append("");
            return sb.toString();
        }else{
            final StringBuilder sb = new StringBuilder();
            sb.append("添加时间:").append(PcmLibUtil.longToDate(addTime)).append("\n");
            sb.append("定位电流:").append(PcmLibUtil.electToString(PosDBmA)).append("\n");
            sb.append("超低频电流:").append(PcmLibUtil.electToString(PowLowFfmA)).append("\n");
            sb.append("深度:").append(PcmLibUtil.depthToString(Depth, PcmPreference.getDepthUnit())).append("\n");
            sb.append("天线模式:").append(PcmConst.getTTModelStr(ttModel)).append("\n");
            sb.append("A字架db值:").append(aSupportDb).append("\n");
            sb.append("定位频率:").append(PcmConst.getFFModelStr(ffModel)).append("\n");
            sb.append("测量模式:").append(PcmConst.getPatternStr(MeasureMode)).append("\n");
            sb.append("信号强度:").append(DbValue).append("\n");
            sb.append("增益:").append(Gain).append("\n");
            // Latitude and longitude print only when a remark exists and the value is above 0;
            // otherwise the label shows 无.
            sb.append("纬度:").append((remarkBean != null && remarkBean.getGpsLat() > 0) ? "" + remarkBean.getGpsLat() : "无").append("\n");
            sb.append("经度:").append((remarkBean != null && remarkBean.getGpsLong() > 0) ? "" + remarkBean.getGpsLong() : "无");
            return sb.toString();
        }

    }

    public int getMeasureMode() {
        return MeasureMode;
    }

    public void setMeasureMode(int measureMode) {
        MeasureMode = measureMode;
    }

    public int getDbValue() {
        return DbValue;
    }

    public void setDbValue(int dbValue) {
        DbValue = dbValue;
    }

    public int getGain() {
        return Gain;
    }

    public void setGain(int gain) {
        Gain = gain;
    }

    public int getTtModel() {
        return ttModel;
    }

    public void setTtModel(int ttModel) {
        this.ttModel = ttModel;
    }

    public int getAbnormalFlag() {
        return abnormalFlag;
    }

    public void setAbnormalFlag(int abnormalFlag) {
        this.abnormalFlag = abnormalFlag;
    }

}
