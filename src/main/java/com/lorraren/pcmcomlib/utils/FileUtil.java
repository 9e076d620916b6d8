/*
 * File helpers: recursive folder deletion, and zipping one path into an archive through ZipUtils.
 */
package com.lorraren.pcmcomlib.utils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ZipUtils;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /**
     * 递归删除文件夹
     */
    public static boolean deleteDir(File delPath) {
        // Children are deleted depth-first before the folder itself; the first failure returns
        // false at once and leaves the remaining entries in place.
        if (delPath.isDirectory()) {
            String[] chiFiles = delPath.list();
            for (int i = 0; i < chiFiles.length; i++) {
                File delFile = new File(delPath, chiFiles[i]);
                boolean success = deleteDir(delFile);
                if (!success) {
                    return false;
                }
            }
        }
        return delPath.delete();
    }

    public static void zipFile(String filePath, String zipFilePath) {
        try {
            // An IOException is only logged, so callers cannot tell a failed zip from a successful
            // one.
            ZipUtils.zipFile(new File(filePath), new File(zipFilePath));
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
            e.printStackTrace();
        }
    }
}
