/*
 * Application subclass that sets up shared app state when the process starts and offers separate
 * methods to start third-party SDKs. onCreate stores the static instance, configures AppCache and
 * local storage, and restores the user id from KxUserInfo. initThirdSdk (crash reporting, the X5
 * web core, the calling service) and initImSdk (chat login) are not called from onCreate, and both
 * rely on instance and appContext having been set there. A weak-network timer is shared between
 * initImSdk's listener and onTerminate.
 */
package com.lorraren.kxsuper;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.LogUtils;
import com.lorraren.cmylib.AppCache;
import com.lorraren.cmylib.CmyTools;
import com.lorraren.cmylib.PreferencesTools;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.liteav.trtccalling.model.impl.ServiceInitializer;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;

import org.litepal.LitePal;

import java.util.HashMap;

public class KDApp extends Application {
    private final String TAG = "cmy_:" + this.getClass().getSimpleName();
    @SuppressLint("StaticFieldLeak")
    private static KDApp instance;

    /**
     * Runs for 25 seconds with 5-second ticks. CountDownTimer calls onTick at start and then about
     * every 5 seconds, so one failed connection shows the weak-network toast about five times
     * unless a successful connection cancels it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(25 * 1000, 5 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            ToastUtil.toastShortMessage("网络不佳，请检查设置！");
        }

        @Override
        public void onFinish() {
        }
    };


    private static Context appContext;//app的上下文



    public static KDApp instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because KxUserInfo and BlogCategoryInfo reach the preferences through
        // KDApp.instance().
        instance=this;
        // Must be in place before KxUserInfo.getInstance below, which reads the saved user through
        // AppCache.getContext().
        AppCache.setContext(this);
        TUIChatService.init(this);
        AppCache.setBaseUrl(BuildConfig.SERVER_URL);
        AppCache.setBaseUrlH5(BuildConfig.SERVER_URL_H5);
        CmyTools.setPackageMateProductValue();
        LitePal.initialize(this);

        // Restores the user id only when a saved user exists; on a first launch it stays unset.
        if(KxUserInfo.getInstance().getKxUser()!=null)
            AppCache.setUserId(KxUserInfo.getInstance().getKxUser().getRyId());

        appContext = getApplicationContext();

        LogUtils.e("lcy_test:"+TAG);
        BaseLightActivity.setIsBigText(PreferencesTools.isLargeText(this));
    }


    public void initQbSdk() {
        //在调用TBS初始化、创建WebView之前进行如下配置
        //允许在非wifi网络下下载x5内核
        QbSdk.setDownloadWithoutWifi(true);
        //TBS内核首次使用下载，缓存的提前初始化
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        //设置监听器
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                //下载完成监听，结果码为-122时只重新下载一次
                LogUtils.e("QbSdk", "onDownloadFinish -->下载X5内核完成：" + i);
                // Retries the download only on result -122, and only once per process, guarded by
                // downStart.
                if (i == -122 && downStart == false) {
                    downStart = true;
                    TbsDownloader.startDownload(instance);
                }
            }

            @Override
            public void onInstallFinish(int i) {
                //安装进度监听
                LogUtils.e("QbSdk", "onInstallFinish -->安装X5内核进度：" + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                LogUtils.e("QbSdk", "onDownloadProgress -->下载X5内核进度：" + i);
            }
        });
        //初始化x5内核环境
        QbSdk.initX5Environment(instance, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                //x5内核初始化完成的回调
                LogUtils.e("QbSdk");
            }

            @Override
            public void onViewInitFinished(boolean success) {
                if (success == false)
                    LogUtils.e("QbSdk:" + success);
            }
        });
    }

    private boolean downStart = false;

    public void initThirdSdk() {
        // Logging is switched off before the SDKs start, so the LogUtils calls in the X5 listeners
        // below produce no output.
        LogUtils.getConfig().setLogSwitch(false);
        // The crash reporter's debug mode follows BuildConfig.DEBUG.
        CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", BuildConfig.DEBUG);
        initQbSdk();
        TUIConfig.initPath();
        serviceInitializer = new ServiceInitializer();
        serviceInitializer.init(appContext);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void initImSdk(int sdkAppId) {
        LogUtils.e(TAG);
        TUILogin.init(this, sdkAppId, null, new V2TIMSDKListener() {
            @Override
            public void onConnecting() {
                super.onConnecting();
                LogUtils.e(TAG);
            }

            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                // A successful connection stops the weak-network toasts started by an earlier
                // failed connection.
                countDownTimer.cancel();
                LogUtils.e(TAG);
            }

            @Override
            public void onConnectFailed(int code, String error) {
                super.onConnectFailed(code, error);
                countDownTimer.start();
                LogUtils.e(TAG);
            }

            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                Intent intent = new Intent();
                // Broadcasts the kick-out only inside this process through LocalBroadcastManager;
                // receivers must register for the action "onKickedOffline" with the same manager.
                intent.setAction("onKickedOffline");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                LogUtils.e(TAG);
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                LogUtils.e(TAG);
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);
                LogUtils.e(TAG);
            }
        });
    }

    /**
     * Held in a static field so the calling service set up by initThirdSdk stays referenced for
     * the life of the process.
     */
    private static ServiceInitializer serviceInitializer;
}
