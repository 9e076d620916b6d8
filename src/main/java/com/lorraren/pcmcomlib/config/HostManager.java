/*
 * Builds server request URLs from the IP stored in PcmPreference, with a fixed port of 8088. Each
 * getter rebuilds its URL on every call, so a new IP saved through PcmPreference.saveIP applies to
 * the next request. The results are String.format templates whose %s and %d placeholders the
 * caller fills in.
 */
package com.lorraren.pcmcomlib.config;

public class HostManager {
    private static final String HOSTDIR = "/kdInterface/device";

    private String HOST;
    private String LOGINPATH;
    private String ADDREPORT;
    private String SetPCStatus;
    private String DissmissRoom;
    private String GetCallState;
    private String UpdateCallTime;
    private String GenerateQRCodeUrl;

    public static String getHOST() {
        return "http://" + PcmPreference.getIP() + ":8088";
    }

    public static String getLOGINPATH() {
        return getHOST() + HOSTDIR + "/deviceLogin?u_name=%s&u_pawd=%s";
    }

    public static String getADDREPORT() {
        return getHOST() + HOSTDIR + "/pcmReportAdd?client_id=%s&key_add_time=%s";
    }

    public static String getSetPCStatus() {
        return getHOST() + HOSTDIR + "/getpciotstatus?pcid=%s";
    }

    public static String getDissmissRoom() {
        // %d needs an integral argument; passing a String to String.format throws
        // IllegalFormatConversionException.
        return getHOST() + HOSTDIR + "/dissmissroom?room_id=%d";
    }

    public static String getGetCallState() {
        return getHOST() + HOSTDIR + "/getcallstate?parent_id=%s";
    }

    public static String getUpdateCallTime() {
        return getHOST() + HOSTDIR + "/updatecost?cost_id=%d&cost_value=%d";
    }

    public static String getGenerateQRCodeUrl() {
        // This URL uses the "/kdsystem/report" path instead of HOSTDIR.
        return getHOST() + "/kdsystem/report/deviceShare?keyAddDate=%d";
    }
}
