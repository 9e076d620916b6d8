/*
 * Carries five text fields describing the host device, its user and the probe for a report;
 * ReportInfoCreator fills all of them in one call.
 */
package com.lorraren.pcmcomlib.bean;

public class ReportInfoBean {
    private String host_info;
    private String host_ban_type;
    private String host_user;
    private String probe_info;
    /**
     * The only field ReportInfoCreator takes from its caller; it sets the others to fixed strings.
     */
    private String probe_type;

    public String getHost_info() {
        return host_info;
    }

    public void setHost_info(String host_info) {
        this.host_info = host_info;
    }

    public String getHost_ban_type() {
        return host_ban_type;
    }

    public void setHost_ban_type(String host_ban_type) {
        this.host_ban_type = host_ban_type;
    }

    public String getHost_user() {
        return host_user;
    }

    public void setHost_user(String host_user) {
        this.host_user = host_user;
    }

    public String getProbe_info() {
        return probe_info;
    }

    public void setProbe_info(String probe_info) {
        this.probe_info = probe_info;
    }

    public String getProbe_type() {
        return probe_type;
    }

    public void setProbe_type(String probe_type) {
        this.probe_type = probe_type;
    }
}
