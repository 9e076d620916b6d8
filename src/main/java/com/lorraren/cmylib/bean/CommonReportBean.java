package com.lorraren.cmylib.bean;

/**
 * @description： 可发送的报告文件：报告名称与文件路径
 * A report file offered in the file chooser: the report's name (null for files found only in the
 * report folder), its path, the database row id and the time it was added.
 */
public class CommonReportBean {
    /**
     * id and report_add_time are set only through their setters and stay 0 until then.
     */
    private long id;
    private String report_info_name;
    private String path;
    private long report_add_time;

    public CommonReportBean(String reportInfoName, String path) {
        this.report_info_name = reportInfoName;
        this.path = path;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    /**
     * Can be null; see the class comment.
     */
    public String getReport_info_name() {
        return report_info_name;
    }

    public void setReport_add_time(long report_add_time) {
        this.report_add_time = report_add_time;
    }
}
