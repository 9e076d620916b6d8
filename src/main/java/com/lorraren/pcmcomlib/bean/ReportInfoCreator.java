/*
 * Builds a new ReportInfoBean on each call, with fixed host and probe strings and the caller's
 * probe type stored as given, null included.
 */
package com.lorraren.pcmcomlib.bean;

public class ReportInfoCreator {
    public static ReportInfoBean getReportInfoBean(String probeType){
        ReportInfoBean reportInfoBean = new ReportInfoBean();
        reportInfoBean.setHost_info("LORRAREN®PCM3A");
        reportInfoBean.setHost_ban_type("lorraren_mc_ai");
        reportInfoBean.setHost_user("device_user");
        reportInfoBean.setProbe_info("mc_ai_pro");
        reportInfoBean.setProbe_type(probeType);
        return reportInfoBean;
    }
}
