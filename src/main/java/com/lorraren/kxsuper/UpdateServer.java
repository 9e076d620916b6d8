/*
 * Bound service that checks the server for the newest package for the current screen orientation
 * and reports the result through UpdateServerListener. The check starts inside onBind, and the
 * response arrives later on the main thread. A result is delivered only if a client has already
 * fetched the instance through LocalBinder and set a listener. Static helpers ask for storage
 * permission and download a package URL using the shared progress listener.
 */
package com.lorraren.kxsuper;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.kxsuper.bean.AppPackageEntity;
import com.lorraren.kxsuper.common.DownloadUtil;
import com.lorraren.kxsuper.http.BaseEntity;
import com.lorraren.kxsuper.http.BaseObserver;
import com.lorraren.kxsuper.http.RetrofitFactory;
import com.tencent.qcloud.tuicore.util.CmyUtilCore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UpdateServer extends Service {
    /**
     * Log prefix built from the runtime class name.
     */
    String TAG = "cmy_" + getClass().getSimpleName();
    private LocalBinder binder = new LocalBinder();
    private int timeCount = 0;
    /**
     * Static, so the listener is shared by every instance and used by the static downLoadApk.
     * release clears it, and any download started after that gets a null listener.
     */
    private static DownloadUtil.OnDownloadListener progressListener;
    private Activity context;
    private UpdateServerListener mListener;

    /**
     * Writes the static field, so the listener applies to every download started through
     * downLoadApk until release clears it.
     */
    public void setProgressListener(DownloadUtil.OnDownloadListener mProgressListener) {
        UpdateServer.progressListener = mProgressListener;
    }

    public void setUpdateServerListener(UpdateServerListener mListener) {
        this.mListener = mListener;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.e(TAG);
        // File type "1" is requested in portrait and "2" in landscape, so the server can return a
        // package for each orientation.
        String mFileTypeId = "1";
        if (CmyUtilCore.isLandscape()) {
            mFileTypeId = "2";
        }
        RetrofitFactory.getInstance().API().updateCheckDetailed(mFileTypeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AppPackageEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity<AppPackageEntity> baseEntity) {
                        if (baseEntity.getData() != null) {
                            String url = baseEntity.getData().getPackageUrl();
                            String reason = baseEntity.getData().getUpdateContent();
                            // An empty URL means no update, and the reason becomes a fixed
                            // up-to-date message. A URL with empty update text gets the fix_bug
                            // string. noUpdate is called in both cases.
                            if (StringUtils.isEmpty(url)) {
                                reason = "当前为最新版本，暂无更新";
                            } else {
                                if (StringUtils.isEmpty(reason)) {
                                    reason = getString(R.string.fix_bug);
                                }
                            }
                            LogUtils.e(TAG + baseEntity.getData().toString() + ";");
                            if (mListener != null) {
                                mListener.noUpdate(url, reason);
                            }
                        } else {
                            // No data at all is reported with a null URL, which callers treat the
                            // same as no update.
                            if (mListener != null) {
                                mListener.noUpdate(null, "无更新数据");
                            }
                        }
                    }

                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        if (mListener != null) {
                            mListener.onHttpError(e);
                        }
                    }

                    @Override
                    protected void onApiError(BaseEntity<AppPackageEntity> baseEntity) throws Exception {
                        if (mListener != null) {
                            mListener.onApiError(baseEntity);
                        }
                    }
                });
        // Returned at once while the request is still pending, so the client receives the binder
        // before any result exists.
        return binder;
    }

    private boolean stop;

    /**
     * Needs storage permission first. A grant starts the download; a denial (temporary or
     * permanent) only shows a toast.
     */
    public static void checkPermissionToDownLoad(final String path) {
        PermissionUtils.permission(PermissionConstants.STORAGE).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> granted) {
                downLoadApk(path);
            }

            @Override
            public void onDenied(List<String> deniedForever, List<String> denied) {
                ToastUtils.showShort(R.string.required_storage_permission);
            }
        }).request();
    }

    /**
     * The file is saved under "download", and progress goes to the listener current at call time,
     * which may be null.
     */
    public static void downLoadApk(final String url) {
        DownloadUtil.get().download(url, "download",progressListener);
    }

    /**
     * Service is a Context, so this override runs when the service itself unbinds a connection it
     * holds. It then clears the shared listener.
     */
    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        release();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e(TAG);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e(TAG);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG);
        // Clears the static listener so it does not outlive this service instance.
        release();
    }

    /**
     * 释放监听
     */
    private void release() {
        progressListener = null;
        timeCount = 0;
        stop = true;
    }

    public class LocalBinder extends Binder {
        /**
         * Package-private, so only classes in this package can get the service instance from the
         * binder.
         */
        UpdateServer getService() {
            return UpdateServer.this;
        }
    }

    public interface UpdateServerListener {
        //版本检查结果，url为空表示没有版本更新
        void noUpdate(String url, String reason);

        //网络错误
        void onHttpError(Throwable e);

        //接口调用错误
        void onApiError(BaseEntity<AppPackageEntity> baseEntity);
    }
}
