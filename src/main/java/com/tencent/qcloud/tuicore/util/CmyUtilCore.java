/*
 * Static helpers that share no state. isLandscape compares the design width and height declared as
 * app meta-data, and execRootCmd pipes one command into a su shell and returns what it prints.
 */
package com.tencent.qcloud.tuicore.util;

import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MetaDataUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CmyUtilCore {
    public static final String WIDTH = "design_width_in_dp";
    public static final String HEIGHT = "design_height_in_dp";

    /**
     * 根据清单文件内配置的设计宽高判断是否为横屏
     *
     * @return true:横屏
     */
    public static boolean isLandscape() {
        String mDesignWidth = MetaDataUtils.getMetaDataInApp(WIDTH);
        String mDesignHeight = MetaDataUtils.getMetaDataInApp(HEIGHT);
        try {
            // A missing or non-numeric value makes parseInt throw, which lands in the catch and
            // returns false. For example, 1280 by 800 gives true, and equal values give false.
            int width = Integer.parseInt(mDesignWidth);
            int height = Integer.parseInt(mDesignHeight);
            return width > height;
        } catch (Exception e) {
            LogUtils.e("lcy:" + e.getMessage());
        }
        return false;
    }


    /**
     * 获取Root权限执行shell命令
     *
     * @param command shell命令
     * @return 执行结果
     */
    public static String execRootCmd(String command) {
        String result = "";
        DataOutputStream dos = null;
        DataInputStream dis = null;

        try {
            Process p = Runtime.getRuntime().exec("su");// 经过Root处理的android系统即有su命令
            dos = new DataOutputStream(p.getOutputStream());
            dis = new DataInputStream(p.getInputStream());

            dos.writeBytes(command + "\n");
            dos.flush();
            // Exit ends the su shell, so its output closes and the read loop below reaches end of
            // stream instead of blocking.
            dos.writeBytes("exit\n");
            dos.flush();
            String line = null;
            while ((line = dis.readLine()) != null) {
                Log.e("result", line);
                // Only standard output is read, and the lines are joined with no separator.
                result += line;
            }
            // On any exception, the text gathered so far is returned, or the empty string if
            // nothing was read.
            p.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
