/*
 * Copies one asset file, or a whole asset folder tree, to a path under external storage on a
 * background thread, then reports the result on the main thread. copyAssetsToSD starts a thread
 * that resets isSuccess, runs the recursive copyAssetsToDst, and posts SUCCESS or FAILED to a
 * Handler bound to the main looper. That Handler calls the FileOperateCallback if one is set. The
 * callback is read only when the message is handled, so it can be set just after copyAssetsToSD
 * returns. The class is a single shared instance, so copies that overlap share isSuccess and
 * errorStr.
 */
package com.lorraren.ut3adevicelib.common;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetsCopyTOSDcard {
	private Context context;
	private static AssetsCopyTOSDcard instance;
	private String errorStr;
	private volatile boolean isSuccess;
	private FileOperateCallback callback;
	private static final int SUCCESS = 1;
	private static final int FAILED = 0;
	/**
	 * Creates the instance lazily with the first Context passed in; the Context given on later
	 * calls is ignored.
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
	 * Returns at once, before any file is copied, so calls can be chained with
	 * setFileOperateCallback; the result arrives only through the callback.
	 */
	public AssetsCopyTOSDcard copyAssetsToSD(final String srcPath, final String sdPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				isSuccess = true;
				copyAssetsToDst(context, srcPath, sdPath);
				// isSuccess stays false once any file or directory fails, so a later success
				// cannot hide an earlier failure.
				if (isSuccess) {
					handler.obtainMessage(SUCCESS).sendToTarget();
				}else {
					handler.obtainMessage(FAILED, errorStr).sendToTarget();
				}
			}
		}).start();
		return this;
	}

	public void setFileOperateCallback(final FileOperateCallback callback) {
		this.callback = callback;
	}

	public interface FileOperateCallback {
		void onSuccess();
		void onFailed(String error);
	}

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (callback != null) {
				if (msg.what == SUCCESS) {
					callback.onSuccess();
				}
				if (msg.what == FAILED) {
					// A FAILED message always carries errorStr as obj; a null exception message
					// is passed on as the text "null".
					callback.onFailed(String.valueOf(msg.obj));
				}
			}
		}
	};

	private void copyAssetsToDst(Context context, String srcPath, String dstPath) {
		try {
			// An empty list means srcPath is a single file, or a missing path whose open call
			// below then throws and is recorded as the failure.
			String fileNames[] = context.getAssets().list(srcPath);
			if (fileNames.length > 0) {
				File file = new File(Environment.getExternalStorageDirectory(), dstPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				for (String fileName : fileNames) {
					// An empty srcPath is the asset root; joining it would give a leading
					// separator, so for "" and "a" the child is "a", not "/a".
					if (!srcPath.equals("")) {
						copyAssetsToDst(context, srcPath + File.separator + fileName, dstPath + File.separator + fileName);
					}else {
						copyAssetsToDst(context, fileName, dstPath + File.separator + fileName);
					}
				}
			}else {
				File outFile = new File(Environment.getExternalStorageDirectory(), dstPath);
				// A destination file that already exists is left untouched, so running the copy
				// again never overwrites earlier output.
				if (!outFile.exists()) {
					outFile.getParentFile().mkdirs();
					InputStream is = context.getAssets().open(srcPath);
					FileOutputStream fos = new FileOutputStream(outFile);
					byte[] buffer = new byte[1024];
					int byteCount = 0;
					while ((byteCount = is.read(buffer)) != -1) {
						fos.write(buffer, 0, byteCount);
					}
					fos.flush();
					is.close();
					fos.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Each recursive call catches its own exception, so sibling entries still copy;
			// errorStr keeps only the most recent failure message.
			errorStr = e.getMessage();
			isSuccess = false;
		}
	}

}
