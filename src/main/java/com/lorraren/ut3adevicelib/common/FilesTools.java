/*
 * Saves and loads whole text files in one fixed directory on external storage. saveToSDCard writes
 * the string's bytes to the named file, and readTextFile reads all of that file's bytes and
 * decodes them back into a string.
 */
package com.lorraren.ut3adevicelib.common;

import android.app.Activity;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FilesTools {
    public static File dir = new File("/sdcard/Lorraren/");

    public static void saveToSDCard(Activity mActivity,String filename,String data) {
        // Writing happens only when external storage is mounted; otherwise the user sees a toast
        // and nothing is written.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            File file;
            OutputStream output;
            try {
                // This creates the directory and any missing parents; if it already exists, the
                // call does nothing.
                dir.mkdirs();
                file = new File(dir, filename);
                // Opening the stream this way truncates an existing file, so each save replaces
                // the previous content.
                output = new FileOutputStream(file);
                output.write(data.getBytes());
                output.close();
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else {
            ToastTools.ShowToast(mActivity,"SD卡不存在或者为写保护状态");
        }
    }

    /**
     * 读取文本文件
     */
    public static String readTextFile(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            File file = new File(dir + "/" + fileName);
            if (!file.exists()) {
                // A missing file reads as an empty string.
                return "";
            }
            InputStream inputStream = new FileInputStream(file);
            int c;
            // Bytes are collected and decoded together with the same default charset used when
            // saving, so multi-byte text such as Chinese reads back intact.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // The file is read one byte at a time until read returns -1 at end of file.
            while ((c = inputStream.read()) != -1) {
                buffer.write(c);
            }
            stringBuilder.append(buffer.toString());
            inputStream.close();
        } catch (Exception e) {
            // The text is appended only after a complete read, so any error also results in an
            // empty string.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
