/*
 * Copies a file or a whole folder tree from the app's assets to a path under external storage on a
 * background thread, then reports the result on the main thread. copyAssetsToSD starts the thread,
 * which presets isSuccess, runs the recursive copy and posts a SUCCESS or FAILED message to a
 * main-looper Handler. The handler passes the result to whatever callback is set when the message
 * arrives. isSuccess and errorStr are fields shared by every copy started on the single instance.
 */
package com.lorraren.pcmcomlib.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * copy assets file to sdcard
 */
public class AssetsCopyTOSDcard {
    private Context context;

    private static final int SUCCESS = 1;
    private static final int FAILED = 0;
    private FileOperateCallback callback;
    private volatile boolean isSuccess;
    private String errorStr;
    private static AssetsCopyTOSDcard instance = null;

    /**
     * Creates one instance lazily from the first Context passed; later calls return that instance
     * and ignore their argument, so it keeps the first Context.
     */
    public static AssetsCopyTOSDcard getInstance(Context context) {
        if (instance == null) {
            instance = new AssetsCopyTOSDcard(context);
        }
        return instance;
    }

    private AssetsCopyTOSDcard(Context context) {
        this.context = context;
    }

    /**
     * Returns at once, before any file is copied. The callback is read only when the result
     * message is handled, so setFileOperateCallback may be called after this as long as it runs
     * before that message.
     */
    public AssetsCopyTOSDcard copyAssetsToSD(final String srcPath, final String sdPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                isSuccess = true;
                copyAssetsToDst(context, srcPath, sdPath);
                if (isSuccess) {
                    handler.obtainMessage(SUCCESS).sendToTarget();
                } else {
                    handler.obtainMessage(FAILED, errorStr).sendToTarget();
                }
            }
        }).start();
        return this;
    }

    public void setFileOperateCallback(FileOperateCallback callback) {
        this.callback = callback;
    }

    /**
     * Built on the main Looper, so callback methods run on the main thread whichever thread
     * posted; with no callback set, results are dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callback != null) {
                if (msg.what == SUCCESS) {
                    callback.onSuccess();
                }
                if (msg.what == FAILED) {
                    // msg.obj is errorStr, which is null when the exception had no message.
                    callback.onFailed(String.valueOf(msg.obj));
                }
            }

        }
    };

    /**
     * 从assets目录中复制整个文件夹内容
     *
     * @param context Context
     * @param srcPath  String  原文件路径  如：/aa
     * @param dstPath  String  复制后路径  如：xx:/bb/cc
     */

    private void copyAssetsToDst(Context context, String srcPath, String dstPath) {
        try {
            String fileNames[] = context.getAssets().list(srcPath);//获取assets目录下的所有文件及目录名
            // An asset path that lists children is treated as a folder; a file lists nothing and
            // goes to the else branch.
            if (fileNames.length > 0) {//如果是目录
                File file = new File(Environment.getExternalStorageDirectory(), dstPath);
                if (!file.exists()) {//如果文件夹不存在，则创建
                    file.mkdirs();
                }
                for (String fileName : fileNames) {
                    // When srcPath is the assets root, the child name is used on its own rather
                    // than being prefixed with a separator.
                    if (!srcPath.equals("")) {//srcPath不为根目录则在尾部加分隔符
                        // Each child call catches its own exception, so one failing entry clears
                        // isSuccess but its siblings are still copied, and errorStr holds the
                        // message of the last failure.
                        copyAssetsToDst(context, srcPath + File.separator + fileName, dstPath + File.separator + fileName);
                    } else {//为根目录
                        copyAssetsToDst(context, fileName, dstPath + File.separator + fileName);
                    }
                }
            } else {//如果是文件
                File file = new File(Environment.getExternalStorageDirectory(), dstPath);
                // Existing destination files are left untouched, so rerunning the copy neither
                // overwrites nor refreshes them.
                if (!file.exists()) {
                    InputStream is = context.getAssets().open(srcPath);
                    FileOutputStream fos = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    while ((len = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                        fos.write(buffer, 0, len);//将读取的输入流写入到输出流
                    }
                    fos.flush();
                    is.close();
                    fos.close();
                }
            }
            // Success is preset before the pass; any failing file or folder clears it.
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            e.printStackTrace();
            errorStr = e.getMessage();
            isSuccess = false;
        }
    }

    public interface FileOperateCallback {
        void onSuccess();

        void onFailed(String error);
    }
}
