/** Stand-in for the chat kit's TUIConfig (com.tencent.qcloud.tuicore, not served): the app context and the kit's directories under the app's files dir. */
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * All directories sit under files/tuikit/ and their paths end with "/", so callers may append a
 * file name directly. initPath creates them; each getter also creates its own on demand.
 */
public class TUIConfig {
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /** The context given by TUILogin.init, or before that the running Application. */
    public static Context getAppContext() {
        if (appContext == null) {
            return Utils.getApp();
        }
        return appContext;
    }

    public static void initPath() {
        getDefaultAppDir();
        getPictureDirectory();
        getKxTemplateDownloadDir();
        getKxFileDownloadDir();
        getKxImageDownloadDir();
    }

    public static String getDefaultAppDir() {
        return dir(new File(getAppContext().getFilesDir(), "tuikit"));
    }

    public static String getPictureDirectory() {
        return dir(new File(getDefaultAppDir(), "image"));
    }

    public static String getKxTemplateDownloadDir() {
        return dir(new File(getDefaultAppDir(), "kx_template"));
    }

    public static String getKxFileDownloadDir() {
        return dir(new File(getDefaultAppDir(), "kx_file"));
    }

    public static String getKxImageDownloadDir() {
        return dir(new File(getDefaultAppDir(), "kx_image"));
    }

    private static String dir(File file) {
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }
}
