package com.lorraren.mc3adevicelib.bean;

import com.lorraren.mc3adevicelib.GatherBean;

import java.util.List;

/**
 * @name DataDetail.java
 * @description 数据详情对象
 */
//region >>>>>>>>>>>>>>>>>>>>> d a t a <<<<<<<<<<<<<<<<<<<<
public class DataDetail {
    //region >>>>>>>>>>>>>>>>>>>>> v a r i a b l e <<<<<<<<<<<<<<<<<<<<
    private List<GatherBean> list;
    /**
     * State has no default here; the constructor is the only place it is set before any setter
     * call.
     */
    private int state;
    /**
     * The summary beans start as fresh empty objects, so their getters return non-null until a
     * setter replaces one with null.
     */
    private GatherBean src = new GatherBean();
    private GatherBean max = new GatherBean();
    private GatherBean min = new GatherBean();
    private GatherBean avg = new GatherBean();

    /**
     * savedNum and totalNum both start at 0 and nothing here keeps savedNum at or below totalNum.
     */
    private int savedNum;    //已保存条数
    private int totalNum;    //总条数

    /**
     * 标准差
     */
    private String sd;
    //endregion

    //region >>>>>>>>>>>>>>>>>>>>> c o n s t r u c t <<<<<<<<<<<<<<<<<<<<

    /**
     * 构造方法
     *
     * @param s 状态
     */
    public DataDetail(int s) {
        this.state = s;
    }

    //endregion

    //region >>>>>>>>>>>>>>>>>>>>> e l s e <<<<<<<<<<<<<<<<<<<<
    public List<GatherBean> getList() {
        // May return null, since list is never initialised and no empty list is created.
        return list;
    }

    public void setList(List<GatherBean> list) {
        this.list = list;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public GatherBean getSrc() {
        return src;
    }

    public void setSrc(GatherBean src) {
        this.src = src;
    }

    public GatherBean getMax() {
        return max;
    }

    public void setMax(GatherBean max) {
        this.max = max;
    }

    public GatherBean getMin() {
        return min;
    }

    public void setMin(GatherBean min) {
        this.min = min;
    }

    public GatherBean getAvg() {
        return avg;
    }

    public void setAvg(GatherBean avg) {
        this.avg = avg;
    }

    public int getSavedNum() {
        return savedNum;
    }

    public void setSavedNum(int savedNum) {
        this.savedNum = savedNum;
    }

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
    //endregion
}
