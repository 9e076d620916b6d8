/*
 * Runs shell commands as root by starting su and writing the command, then exit, to its standard
 * input. execRootCmd collects the standard output into one string, while execRootCmdSilent ignores
 * output and returns the shell's exit status. The other methods build on these two to list
 * packages, copy an installed APK into /system/app and uninstall the user copy, or reboot and
 * power off the device.
 */
package com.lorraren.pcmcomlib.port;

import android.util.Log;

import com.blankj.utilcode.util.LogUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CmdSuTools {

    static String TAG="CmdSuTools";



    /**
     * Returns the stdout lines joined with no separator, or whatever was collected before an
     * exception, which is logged rather than thrown. Standard error is not read.
     */
    public static String execRootCmd(String cmd) {
        String result = "";
        DataOutputStream dos = null;
        DataInputStream dis = null;

        try {
            Process p = Runtime.getRuntime().exec("su");
            dos = new DataOutputStream(p.getOutputStream());
            dis = new DataInputStream(p.getInputStream());
            Log.e(TAG,cmd);
            dos.writeBytes(cmd + "\n");
            dos.flush();
            // Writing exit ends the su shell after the command; without it the shell would wait
            // for more input and the readLine loop below would not reach end of stream.
            dos.writeBytes("exit\n");
            dos.flush();
            String line = null;
            while ((line = dis.readLine()) != null) {
                Log.e("result", line);
                result += line;
            }
            p.waitFor();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            e.printStackTrace();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    LogUtils.e(e.getMessage());
                    e.printStackTrace();
                }
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    LogUtils.e(e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns the su shell's exit status, which after a bare exit is the status of the command, so
     * 0 means it succeeded; -1 means starting or writing to su threw. Output is never read.
     */
    public static int execRootCmdSilent(String cmd) {
        int result = -1;
        DataOutputStream dos = null;

        try {
            Process p = Runtime.getRuntime().exec("su");
            dos = new DataOutputStream(p.getOutputStream());

            Log.e(TAG,cmd);
            dos.writeBytes(cmd + "\n");
            dos.flush();
            dos.writeBytes("exit\n");
            dos.flush();
            p.waitFor();
            result = p.exitValue();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            e.printStackTrace();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    LogUtils.e(e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    private String[] getInstallApp3(){
        String output=CmdSuTools.execRootCmd("pm list packages -3");
        Log.e(TAG,"  "+output);
        // Because lines are joined without separators, package:a and package:b arrive as
        // package:apackage:b, so splitting on the prefix gives an empty first entry followed by
        // one entry per package.
        String[]   split=output.split("package:");
        for (String entry : split) {
            Log.e(TAG, "split:" +entry);
        }
        return split;
    }

    public static String[] getInstallAppSysAndPath(){
        String output=CmdSuTools.execRootCmd("pm list packages -f");
        Log.e(TAG,"  "+output);
        // Split the same way as getInstallApp3; the -f flag makes each entry also carry the
        // package's APK file.
        String[]   split=output.split("package:");
        for (String entry : split) {
            Log.e(TAG, "split:" +entry);
        }
        return split;
    }

    /**
     * Copies the APK into /system/app under the package name with its dots removed (com.a.b
     * becomes comab.apk), then uninstalls the user copy. Returns 1, or -1 without uninstalling if
     * the copy fails.
     */
    public static int InstallByPackageNameToSys(String pkgname,String pathName) {
        String appname=pkgname.replaceAll("\\.","")+".apk";
        Log.e(TAG,"cmy:"+appname);


        CmdSuTools.execRootCmd("pm path "+pkgname);
        // Remounts /system read-write so that the cp below can write into /system/app.
        CmdSuTools.execRootCmd("mount  -o  rw,remount /system");
        // The cp's failure becomes the shell's exit status and so is caught here; a failed su
        // start returns -1 and lands here too.
        if (CmdSuTools.execRootCmdSilent("cp "+pathName+" /system/app/"+appname) != 0) {
            return -1;
        }
        CmdSuTools.execRootCmd("chmod 644 /system/app/"+appname);
        CmdSuTools.execRootCmd("pm uninstall "+pkgname);
        return 1;
    }

    public static String  Reboot(){
        return  CmdSuTools.execRootCmd("reboot");
    }

    public static String  PowerOff(){
        return  CmdSuTools.execRootCmd("poweroff");
    }
}
