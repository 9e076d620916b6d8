/*
 * Holds one named group of GatherBean readings with a count and an averaging flag, and computes
 * the group's average on demand from the collected readings.
 */
package com.lorraren.cmylib.bean;

import com.lorraren.mc3adevicelib.GatherBean;
import com.lorraren.mc3adevicelib.Tools;

import java.util.ArrayList;
import java.util.List;

public class TemplateGroup {

     private String name;

     public void setName(String name) {
         this.name = name;
     }

     public String getName() {
         return name;
     }

     private int num;

     public void setNum(int num) {
         this.num = num;
     }

     public int getNum() {
         return num;
     }

     private boolean avg;

     public void setAvg(boolean avg) {
         this.avg = avg;
     }

     public boolean getAvg() {
         return avg;
     }

     private List<GatherBean> dataList;

     public List<GatherBean> getDataList() {
         return dataList;
     }

     public void setDataList(List<GatherBean> dataList) {
         this.dataList = dataList;
     }

    /**
     * Creates the list on first use, so beans can be added without calling setDataList first.
     */
    public void addToDataList(GatherBean bean) {
         if(dataList==null){
             dataList=new ArrayList<>();
         }
        dataList.add(bean);
    }

    private GatherBean avgBaen;

    /**
     * Recomputes on every call, replacing any value stored by setAvgBaen. Readings whose
     * getInt_src is 0 are skipped: 10, 0 and 15 give 25 over 2 readings, an integer average of 12,
     * which is passed to Tools.anayGatherData. With no list, or with no nonzero reading, a new
     * default GatherBean is returned.
     */
    public GatherBean getAvgBaen() {
        avgBaen=new GatherBean();
        if(dataList!=null){
            int total=0;
            int lastCount=0;
            for (GatherBean dataBean : dataList) {
                if(dataBean.getInt_src()!=0){
                    total =total+dataBean.getInt_src();
                    lastCount++;
                }
            }
            if(lastCount!=0){
                avgBaen = Tools.anayGatherData(total / lastCount);
            }

        }

         return avgBaen;
     }

     public void setAvgBaen(GatherBean avgBaen) {
         this.avgBaen = avgBaen;
     }
}
