/*
 * Runs shell commands through the root shell named by su. Each call starts that process, writes
 * the command and then "exit" to its standard input, and waits for it to end. execRootCmd gathers
 * the printed output, and execRootCmdSilent returns only the exit status. The package listing,
 * system install, reboot and power-off helpers build command strings and pass them through these
 * two, so every command starts a fresh shell.
 */
package com.lorraren.ut3adevicelib.common;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CmdSuTools {

    static String TAG = "CmdSuTools";
    /**
     * The root shell the commands are written to, one a line; a test without root points it at a
     * script of its own.
     */
    public static String su = "su";
    /**
     * Returns the standard-output lines joined with no separators; standard error is not read. If
     * the process cannot start, the result is "", and after a later failure it is whatever was
     * read so far.
     */
    public static String execRootCmd(String cmd) {
        String result = "";
        DataOutputStream dos = null;
        DataInputStream dis = null;

        try {
            Process p = Runtime.getRuntime().exec(su);// 经过Root处理的android系统即有su命令
            dos = new DataOutputStream(p.getOutputStream());
            dis = new DataInputStream(p.getInputStream());

            Log.e(TAG, cmd);//打印出命令
            dos.writeBytes(cmd + "\n");
            dos.flush();
            // The exit line makes the shell end, which closes its output so the read loop below
            // reaches end of stream instead of blocking.
            dos.writeBytes("exit\n");
            dos.flush();
            String line = null;
            while ((line = dis.readLine()) != null) {
                Log.e("result", line);//打印出结果
                result += line;
            }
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
    /**
     * Returns -1 if anything throws; otherwise it returns the shell's exit status. A bare exit
     * returns the status of the last command, so it is the command's own status.
     */
    public static int execRootCmdSilent(String cmd){
        int result = -1;
        DataOutputStream dos = null;
        try {
            Process p = Runtime.getRuntime().exec(su);//经过Root处理的android系统即有su命令
            dos = new DataOutputStream(p.getOutputStream());
            Log.e(TAG, cmd);
            dos.writeBytes(cmd + "\n");
            dos.flush();
            dos.writeBytes("exit\n");
            dos.flush();
            p.waitFor();
            result = p.exitValue();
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
        }
        return result;
    }

    private String[] getInstallApp3(){

        String result = execRootCmd("pm list packages -3");

        Log.e(TAG, "  "+result);

        // Output lines arrive already joined, so splitting on the prefix separates the entries,
        // and a leading empty element appears: "package:a.bpackage:c.d" gives ["", "a.b", "c.d"].
        String[] ss = result.split("package:");//将获取的所有第三方APP存到数组
        for (String string : ss) {
            Log.e(TAG, "split:"+string);
        }
     return ss;
    }

    public static String[] getInstallAppSysAndPath(){

        String result = execRootCmd("pm list packages -f");

        Log.e(TAG, "  "+result);

        // With -f, each element after the empty first one has the form apk-path=package-name.
        String[] ss = result.split("package:");//将获取的所有APP及路径存到数组
        for (String string : ss) {
            Log.e(TAG, "split:"+string);
        }
     return ss;
    }

    /**
     * Returns 1, or -1 without uninstalling if the copy fails; the other commands are not checked.
     */
    public static int InstallByPackageNameToSys(String packageName,String filePath){
        // The file name is the package name with its dots removed, so "com.x.y" becomes
        // "comxy.apk".
        String  cmy = packageName.replaceAll("\\.","") + ".apk";
        Log.e(TAG, "cmy:"+cmy);
        execRootCmd("pm path " + packageName);
        // /system must be remounted read-write before the copy into /system/app can succeed.
        execRootCmd("mount  -o  remount,rw /system");
        // The copy's exit status is the only one checked, through execRootCmdSilent.
        if (execRootCmdSilent("cp " + filePath +" /system/app/" + cmy) != 0) {
            return -1;
        }
        // 644 lets every user read the copied apk, while only its owner can write it.
        execRootCmd("chmod 644 /system/app/" + cmy);
        execRootCmd("pm uninstall " + packageName);
        return 1;
    }
    /**
     * Returns whatever the shell printed before the device went down, often "".
     */
    public static String Reboot(){
        String result = execRootCmd("reboot");
        return result;
    }
    public static String PowerOff(){
        String result = execRootCmd("poweroff");
        return result;
    }
}
