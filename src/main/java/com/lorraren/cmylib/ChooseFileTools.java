/*
 * Reads report records from another app package's SQLite database and turns each row into
 * CommonReportBean entries that pair a display name with a file path under /sdcard/Lorraren. The
 * CmyTools checks pick the database file, table and sort column in getFriendDbList, and again for
 * each row they pick which of three row mappers runs, so both places must be kept in step. Rows
 * are read newest first by the chosen column, and each row yields zero or more beans depending on
 * which file columns are filled.
 */
package com.lorraren.cmylib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.StringUtils;
import com.lorraren.cmylib.bean.CommonReportBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseFileTools {

    /**
     * Directory and extension constants used to build absolute paths from the file names stored in
     * the database. The non-final ones can be reassigned, which changes every path built
     * afterward.
     */
    public static final String PCM_ZIP_PATH = "/sdcard/Lorraren/";
    public static final String UT_REPORT_PATH = "/sdcard/Lorraren/Reports/";
    public static String reportImagesPath = "/sdcard/Lorraren/ReportImages/";
    public static String excelDir = "/sdcard/Lorraren/Excel/";
    public static String portExp = ".pdf";
    public static String reportDir = "/sdcard/Lorraren/Report/";
    public static String videoExp = ".mp4";
    public static String videosDir = "/sdcard/Lorraren/Video/";
    public static String imagesDir = "/sdcard/Lorraren/Image/";

    /**
     * Returns an empty or partly filled list rather than throwing: any failure, from a missing
     * package or database to a bad column, is printed, and the beans gathered from earlier rows
     * are returned.
     */
    public static List<CommonReportBean> getFriendDbList(Context mContext) {
        List< CommonReportBean > pathList = new ArrayList<>();
        try {
            String dbName = "tuceng.db";//数据库名称
            String tableName = "reportdb";//表名
            String orderName = "report_add_time";//排序顺序
            // The first group keeps the defaults set above. When none of the checks match, the
            // defaults are also used, but getCommonReportBeans then yields nothing, so the list
            // stays empty.
            if (CmyTools.IsMc3aAI() || CmyTools.IsHc3bAI() || CmyTools.IsHc3aAI() || CmyTools.IsYd3aAI()) {
                // 使用默认的数据库、表名和排序
            } else if (CmyTools.IsUt3aAI()) {
                dbName = "ultrasonic.db";
                tableName = "reportdb";
                orderName = "keycreatedate";
            } else if (CmyTools.IsPcm3aAI()) {
                dbName = "pcm_db.db";
                tableName = "pcmprojectdb";
                orderName = "project_add_time";
            }
            // Resolves the other package's database directory through a context created for that
            // package name.
            Context viceContext = mContext.createPackageContext(CmyTools.getLorrarenPhonePkgName(), Context.CONTEXT_IGNORE_SECURITY);
            String appDbPath = viceContext.getDatabasePath(dbName).getAbsolutePath();

            // The database and cursor are closed before this method returns.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(appDbPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = null;
            try {
                // Selects all columns of every row, ordered for example by report_add_time desc in
                // the default case.
                cursor = db.query(tableName, null, null, null, null, null, orderName + " desc");
                if (cursor.moveToFirst()) {
                    do {
                        pathList.addAll(getCommonReportBeans(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pathList;
    }

    /**
     * Repeats the same device checks as getFriendDbList so the mapper matches the table that was
     * opened.
     */
    private static List< CommonReportBean > getCommonReportBeans(Cursor cursor) {
        List< CommonReportBean > commonReportList = new ArrayList<>();
        if (CmyTools.IsMc3aAI() || CmyTools.IsHc3bAI() || CmyTools.IsHc3aAI() || CmyTools.IsYd3aAI()) {
            commonReportList = getCommonReportList(cursor);
        } else if (CmyTools.IsUt3aAI()) {
            commonReportList = getUt3aReportList(cursor);
        } else if (CmyTools.IsPcm3aAI()) {
            commonReportList = getPcm3aReportList(cursor);
        }
        return commonReportList;
    }

    /**
     * Each filled column adds one bean, so a row yields from zero to four, all named after
     * report_info_name.
     */
    private static List< CommonReportBean > getCommonReportList(Cursor cursor) {
        List< CommonReportBean > commonReportList = new ArrayList<>();

        String reportInfoName = cursor.getString(cursor.getColumnIndex("report_info_name"));
        String reportPath = cursor.getString(cursor.getColumnIndex("report_path"));
        if (!StringUtils.isEmpty(reportPath)) {
            // Appends the extension only when it is absent: report_path "abc" becomes
            // /sdcard/Lorraren/Report/abc.pdf, while "abc.pdf" keeps its name.
            if (!reportPath.endsWith(portExp))
                reportPath = reportPath + portExp;

            CommonReportBean commonReportBean = new CommonReportBean(reportInfoName, reportDir + reportPath);
            commonReportList.add(commonReportBean);
        }

        String mp4_path = cursor.getString(cursor.getColumnIndex("mp4_path"));
        if (!StringUtils.isEmpty(mp4_path)) {
            if (!mp4_path.endsWith(videoExp))
                mp4_path = mp4_path + videoExp;

            CommonReportBean commonReportBean = new CommonReportBean(reportInfoName, videosDir + mp4_path);
            commonReportList.add(commonReportBean);
        }
        // Picture and Excel names are used as stored, with no extension added.
        String pic_path = cursor.getString(cursor.getColumnIndex("pic_path"));
        if (!StringUtils.isEmpty(pic_path)) {
            CommonReportBean commonReportBean = new CommonReportBean(reportInfoName, reportImagesPath + pic_path);
            commonReportList.add(commonReportBean);
        }

        String excel_path = cursor.getString(cursor.getColumnIndex("excel_path"));
        if (!StringUtils.isEmpty(excel_path)) {
            CommonReportBean commonReportBean = new CommonReportBean(reportInfoName, excelDir + excel_path);
            commonReportList.add(commonReportBean);
        }
        return commonReportList;
    }

    /**
     * Every file lives in a folder named by reportfilename: wavepic "w.png" with reportfilename
     * "r1" gives /sdcard/Lorraren/Reports//r1/w.png, since UT_REPORT_PATH already ends with a
     * slash. A row yields up to five beans, all named after workpiecename.
     */
    private static List< CommonReportBean > getUt3aReportList(Cursor cursor) {
        List< CommonReportBean > commonReportList = new ArrayList<>();

        String reportInfoName = cursor.getString(cursor.getColumnIndex("workpiecename"));
        String reportfilename = cursor.getString(cursor.getColumnIndex("reportfilename"));

        String wavePicName = cursor.getString(cursor.getColumnIndex("wavepic"));
        if (!StringUtils.isEmpty(wavePicName)) {
            CommonReportBean commonReportBean = new CommonReportBean(reportInfoName, UT_REPORT_PATH + "/" + reportfilename + "/" + wavePicName);
            commonReportList.add(commonReportBean);
        }


        String bscanName = cursor.getString(cursor.getColumnIndex("bscan"));
        if (!StringUtils.isEmpty(bscanName)) {
            CommonReportBean commonReportBean = new CommonReportBean(reportInfoName, UT_REPORT_PATH + "/" + reportfilename + "/" + bscanName);
            commonReportList.add(commonReportBean);
        }
        String envelopeName = cursor.getString(cursor.getColumnIndex("envelope"));
        if (!StringUtils.isEmpty(envelopeName)) {
            CommonReportBean commonReportBean = new CommonReportBean(reportInfoName, UT_REPORT_PATH + "/" + reportfilename + "/" + envelopeName);
            commonReportList.add(commonReportBean);
        }
        String videoName = cursor.getString(cursor.getColumnIndex("video"));
        if (!StringUtils.isEmpty(videoName)) {
            CommonReportBean commonReportBean = new CommonReportBean(reportInfoName, UT_REPORT_PATH + "/" + reportfilename + "/" + videoName);
            commonReportList.add(commonReportBean);
        }
        String excelName = cursor.getString(cursor.getColumnIndex("excel"));
        if (!StringUtils.isEmpty(excelName)) {
            CommonReportBean commonReportBean = new CommonReportBean(reportInfoName, UT_REPORT_PATH + "/" + reportfilename + "/" + excelName);
            commonReportList.add(commonReportBean);
        }

        return commonReportList;
    }

    /**
     * Returns exactly one bean for each row, named after project_name and carrying the row id; no
     * column is checked for emptiness.
     */
    private static List< CommonReportBean > getPcm3aReportList(Cursor cursor) {
        List< CommonReportBean > commonReportList = new ArrayList<>();

        long id = cursor.getLong(cursor.getColumnIndex("id"));
        String project_name = cursor.getString(cursor.getColumnIndex("project_name"));
        // The archive file is named after project_add_time; for example, a value of 123 gives
        // "/sdcard/Lorraren/123.pcmzip".
        String reportfilename = cursor.getString(cursor.getColumnIndex("project_add_time"));


        CommonReportBean commonReportBean = new CommonReportBean(project_name, PCM_ZIP_PATH + reportfilename + ".pcmzip");
        commonReportBean.setId(id);
        commonReportList.add(commonReportBean);

        return commonReportList;
    }
}
