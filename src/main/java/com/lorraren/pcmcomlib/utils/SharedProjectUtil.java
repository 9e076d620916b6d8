/*
 * Saves a ProjectBean as JSON at report/<add time>/<add time>.json under the external storage
 * root, replacing that folder first. It also deletes a project folder under a root the caller
 * gives. Errors in either method are caught and logged, and the save also shows them in a toast,
 * so callers get no exception.
 */
package com.lorraren.pcmcomlib.utils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.pcmcomlib.bean.ProjectBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class SharedProjectUtil {
    public static void saveProjectJsonFile(ProjectBean data) {
        String projectJson = GsonUtils.toJson(data);
        String filePath = SDCardUtils.getSDCardPathByEnvironment() + "/report/" + data.getProjectAddTime() + "/" + data.getProjectAddTime() + ".json";
        LogUtils.e("lcy:" + data.getProjectName() + ":" + filePath);
        String path = SDCardUtils.getSDCardPathByEnvironment() + "/report/" + data.getProjectAddTime();

        try {
            File file = new File(path);
            // An existing folder for the same add time goes to FileUtil.deleteDir before mkdirs,
            // so files from an earlier save of that project do not remain beside the new JSON.
            if (file.exists()) {
                FileUtil.deleteDir(file);
                LogUtils.e("lcy:存在");
            }
            file.mkdirs();
            LogUtils.e("lcy:不存在");
            file = new File(filePath);
            file.createNewFile();
            Writer writer = null;
            // The explicit UTF-8 keeps the file's encoding independent of the platform default
            // charset.
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(projectJson);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            LogUtils.e("lcy:异常" + e.getMessage());
            e.printStackTrace();
            ToastUtils.showShort(e.getMessage());
        }

    }


    /**
     * 删除项目文件
     */
    public static void deleteProjectJsonFile(ProjectBean data, String rootPath) {

        // The bean is appended through string conversion, so the folder name is whatever its
        // toString returns.
        String path = SDCardUtils.getSDCardPathByEnvironment() + "/" + rootPath + "/cmy/" + data;

        try {
            File file = new File(path);
            // A missing folder is not an error, and nothing happens.
            if (file.exists()) {
                FileUtil.deleteDir(file);
            }

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            e.printStackTrace();
        }
    }
}
