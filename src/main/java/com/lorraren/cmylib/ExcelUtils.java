/*
 * Builds the sheet in one pass inside CreateExcel. First comes a fixed header block, then a column
 * title row whose reading columns are sized by the largest group point count, then one row per
 * group filled from its GatherBean readings through valueCell. Readings that parse as numbers
 * become numeric cells; the others stay text. Any failure is logged and turns into a null result.
 * Once the workbook has been created, it is closed on every path.
 */
package com.lorraren.cmylib;

import com.blankj.utilcode.util.LogUtils;
import com.lorraren.cmylib.bean.CommonTemplateBean;
import com.lorraren.cmylib.bean.TemplateGroup;
import com.lorraren.mc3adevicelib.GatherBean;
import com.tencent.qcloud.tuicore.TUIConfig;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * @description： 模板测量结果导出Excel
 * Writes a template's measured data as an Excel sheet (.xls, through jxl) named
 * "&lt;template name&gt;_报告.xls" in TUIConfig's template folder: the template name and direction,
 * then one row per group with its name, number of points, average (or "无" when the group is not
 * averaged), unit and its readings.
 */
public class ExcelUtils {
    private static final String SUFFIX_REPORT = "报告";

    /**
     * Returns the written file, or null when it could not be written.
     */
    public static File CreateExcel(CommonTemplateBean templateBean) {
        // The folder string from TUIConfig is joined without a separator, so it has to end with
        // one.
        File file = new File(TUIConfig.getKxTemplateDownloadDir() + templateBean.getTemplateName() + "_" + SUFFIX_REPORT + ".xls");
        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(file);
            WritableSheet sheet = workbook.createSheet(SUFFIX_REPORT, 0);
            sheet.addCell(new Label(0, 0, "模板名称"));
            sheet.addCell(new Label(1, 0, templateBean.getTemplateName()));
            sheet.addCell(new Label(0, 1, "方向"));
            sheet.addCell(new Label(1, 1, templateBean.getDirection() == null ? "" : templateBean.getDirection()));
            // Rows 0 and 1 hold the name and direction, row 2 holds the column titles, and group
            // rows start at 3.
            int row = 3;
            String[] titles = {"分组", "测点数", "平均值", "单位"};
            // The widest group sets the reading columns: groups with 3 and 5 points give titles
            // 测点1 to 测点5 in columns 4 to 8.
            int maxNum = 0;
            List<TemplateGroup> groups = templateBean.getGroup();
            if (groups != null) {
                for (TemplateGroup group : groups) {
                    maxNum = Math.max(maxNum, group.getNum());
                }
            }
            for (int i = 0; i < titles.length; i++) {
                sheet.addCell(new Label(i, row - 1, titles[i]));
            }
            for (int i = 0; i < maxNum; i++) {
                sheet.addCell(new Label(titles.length + i, row - 1, "测点" + (i + 1)));
            }
            if (groups != null) {
                for (TemplateGroup group : groups) {
                    List<GatherBean> dataList = group.getDataList();
                    // The unit comes from the first reading, and an averaged group replaces it
                    // with the average's unit.
                    String unit = dataList != null && !dataList.isEmpty() ? dataList.get(0).getReDanW() : "";
                    sheet.addCell(new Label(0, row, group.getName()));
                    sheet.addCell(new Number(1, row, group.getNum()));
                    if (group.getAvg()) {
                        GatherBean avg = group.getAvgBaen();
                        sheet.addCell(valueCell(2, row, avg.getReShow()));
                        unit = avg.getReDanW();
                    } else {
                        sheet.addCell(new Label(2, row, "无"));
                    }
                    sheet.addCell(new Label(3, row, unit == null ? "" : unit));
                    if (dataList != null) {
                        // Readings are placed by list position from column 4, independent of
                        // getNum.
                        for (int i = 0; i < dataList.size(); i++) {
                            sheet.addCell(valueCell(titles.length + i, row, dataList.get(i).getReShow()));
                        }
                    }
                    row++;
                }
            }
            // Nothing is on disk until write; close follows in the finally block.
            workbook.write();
            return file;
        } catch (Exception e) {
            LogUtils.e("ExcelUtils: " + e.getMessage());
            return null;
        } finally {
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception e) {
                    LogUtils.e("ExcelUtils: " + e.getMessage());
                }
            }
        }
    }

    /**
     * A number cell for a reading such as "12.5", else a text cell.
     */
    private static WritableCell valueCell(int col, int row, String text) {
        // "12.5" gives a numeric 12.5. Text such as "--" throws NumberFormatException and null
        // throws NullPointerException; both are caught and make a text cell, which is empty for
        // null.
        try {
            return new Number(col, row, Double.parseDouble(text));
        } catch (RuntimeException e) {
            return new Label(col, row, text == null ? "" : text);
        }
    }
}
