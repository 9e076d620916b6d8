/*
 * Holds a template's name, a direction string and a list of TemplateGroup entries, and renders the
 * name and the groups as multi-line text through toString.
 */
package com.lorraren.cmylib.bean;

import java.util.List;

public class CommonTemplateBean {

     private String templateName;

     public void setTemplateName(String templateName) {
         this.templateName = templateName;
     }

     public String getTemplateName() {
         return templateName;
     }

     private String direction;

     public void setDirection(String direction) {
         this.direction = direction;
     }

     public String getDirection() {
         return direction;
     }

     private List<TemplateGroup> group;

     public void setGroup(List<TemplateGroup> group) {
         this.group = group;
     }

     public List<TemplateGroup> getGroup() {
         return group;
     }

    @Override
    public String toString() {
         String result="名称："+templateName+"\n";
         result=result+"分组：\n";
         for (TemplateGroup templateGroup : group) {
             // Each group becomes name(num). When its avg flag is set, getAvgBaen is called twice,
             // recomputing the average both times, and its reShow and reDanW are appended.
             // Otherwise the line ends with 无.
             result=result+templateGroup.getName()+"("+templateGroup.getNum()+")"+(templateGroup.getAvg()?(":"+templateGroup.getAvgBaen().getReShow()+templateGroup.getAvgBaen().getReDanW()+"\n"):"无\n");
         }
        return result;
    }
}
