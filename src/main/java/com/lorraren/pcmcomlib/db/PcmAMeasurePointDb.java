/*
 * Persists one measurement point as a LitePal row that belongs to a PcmGroupDb. The bean
 * constructor copies a measurement bean's readings and can also adopt the bean's id. The caller
 * links the group with setGroupDb before saving. The group later finds its points through the
 * foreign-key column LitePal derives from the groupDb field. The remark is not held in memory; it
 * is queried by this point's id on each call.
 */
package com.lorraren.pcmcomlib.db;

import com.lorraren.pcmcomlib.bean.AMeasureBean;

import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

// PCM A-Measure Point 测量点
@SuppressWarnings("unused")
public class PcmAMeasurePointDb extends LitePalSupport {

    /**
     * Unique column, so the database rejects a second point saved with the same add time.
     */
    @Column(unique = true)
    private long project_add_time;

    /**
     * Declared non-null, so setGroupDb has to be called before the first save.
     */
    @Column(nullable = false)
    private PcmGroupDb groupDb;

    private int pos_db_ma;
    private int pow_low_ff_ma;
    private int depth;
    private int a_support_db;
    private PcmRemarkDb remark_db;

    private int ff_model;
    private int tt_model;

    private int measure_mode;
    private int gain;
    private int db_value;

    private int abnormal_flag;

    public PcmAMeasurePointDb() {}


    /**
     * A null bean leaves every field at its default (0 or null) and assigns no id. When
     * is_create_ordinal is true, the bean's id becomes this object's LitePal id, so getId returns
     * the same value as the source record.
     */
    public PcmAMeasurePointDb(AMeasureBean bean, boolean is_create_ordinal) {
        if (bean == null) {
            return;
        }

        if (is_create_ordinal) {
            assignBaseObjId(bean.getId());
        }

        // groupDb is not copied from the bean; the owning group is attached separately.
        project_add_time = bean.getAddTime();
        pos_db_ma = bean.getPosDBmA();
        pow_low_ff_ma = bean.getPowLowFfmA();
        depth = bean.getDepth();
        a_support_db = bean.getaSupportDb();
        ff_model = bean.getFfModel();
        tt_model = bean.getTtModel();
        measure_mode = bean.getMeasureMode();
        gain = bean.getGain();
        db_value = bean.getDbValue();
        abnormal_flag = bean.getAbnormalFlag();
    }

    public long getProject_add_time() {
        return project_add_time;
    }

    public void setProject_add_time(long project_add_time) {
        this.project_add_time = project_add_time;
    }

    public int getPos_db_ma() {
        return pos_db_ma;
    }

    public void setPos_db_ma(int pos_db_ma) {
        this.pos_db_ma = pos_db_ma;
    }

    public int getPow_low_ff_ma() {
        return pow_low_ff_ma;
    }

    public void setPow_low_ff_ma(int pow_low_ff_ma) {
        this.pow_low_ff_ma = pow_low_ff_ma;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getA_support_db() {
        return a_support_db;
    }

    public void setA_support_db(int a_support_db) {
        this.a_support_db = a_support_db;
    }

    public PcmRemarkDb getRemark_db() {
        // Looks up the remark whose LitePal-generated foreign key equals this row's id. The id is
        // passed as text because where() arguments are strings. false skips loading the remark's
        // own associations, and the call yields null when no remark is linked.
        return LitePal.where("pcmameasurepointdb_id=?", getBaseObjId() + "").findFirst(PcmRemarkDb.class, false);
    }

    /**
     * Either the id LitePal assigned on save or the bean id adopted in the constructor.
     */
    public long getId() {
        return getBaseObjId();
    }

    public int getFf_model() {
        return ff_model;
    }

    public void setFf_model(int ff_model) {
        this.ff_model = ff_model;
    }

    public int getMeasure_mode() {
        return measure_mode;
    }

    public void setMeasure_mode(int measure_mode) {
        this.measure_mode = measure_mode;
    }

    public void setGroupDb(PcmGroupDb groupDb) {
        this.groupDb = groupDb;
    }

    public int getDb_value() {
        return db_value;
    }

    public void setDb_value(int db_value) {
        this.db_value = db_value;
    }

    public int getGain() {
        return gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public int getTt_model() {
        return tt_model;
    }

    public void setTt_model(int tt_model) {
        this.tt_model = tt_model;
    }

    public int getAbnormal_flag() {
        return abnormal_flag;
    }

    public void setAbnormal_flag(int abnormal_flag) {
        this.abnormal_flag = abnormal_flag;
    }
}
