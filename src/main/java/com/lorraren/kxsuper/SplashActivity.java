/*
 * Runs the startup path from consent to the main screen. On first launch a privacy dialog must be
 * accepted; the app then requests IM config from the server, initializes the IM SDK with the
 * returned app id, exchanges the stored token for a fresh token and userSig, logs into IM, copies
 * role and level into the IM profile, and opens MainActivity. The steps run strictly in the order
 * init → toLogin → changeToken → handleData → loginIM → updateProfile → toMainActivity, each
 * started from the previous one's success callback. State passes between them through the
 * KxUserInfo singleton and mUserInfo. Auth failures clear the stored credentials and go to
 * LoginActivity.
 */
package com.lorraren.kxsuper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.lorraren.cmylib.AppCache;
import com.lorraren.cmylib.PreferencesTools;
import com.lorraren.kxsuper.bean.IMConfigEntity;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.bean.LoginEntity;
import com.lorraren.kxsuper.http.BaseEntity;
import com.lorraren.kxsuper.http.BaseObserver;
import com.lorraren.kxsuper.http.RetrofitFactory;
import com.lorraren.kxsuper.login.LoginActivity;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * 应用启动闪屏页
 */
public class SplashActivity extends BaseActivityExtendActivity implements CancelAdapt {
    /**
     * Log prefix; the simple class name comes from the runtime class, so a subclass would log
     * under its own name.
     */
    private final String TAG = "cmy_:" + this.getClass().getSimpleName();
    /**
     * Stays null until changeToken stores a valid token and userSig; handleData treats null as "no
     * user" and redirects to login.
     */
    private KxUserInfo mUserInfo;
    /**
     * Created by showUpdateProgressDialog; onDestroy dismisses it only if it was ever created.
     */
    private ProgressDialog progressDialog;
    /**
     * Delay in milliseconds before handleData redirects to the login screen when auto-login does
     * not apply.
     */
    private static final int SPLASH_TIME = 1500;

    @Override
    protected int onCreateContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //比例
        AppCache.setScreenDensity(ScreenUtils.getScreenDensity());
    }

    /**
     * Consent gate for the first launch. Agreeing initializes the third-party SDKs, records that
     * the first start is done and starts the network chain. Declining swaps in a tips dialog that
     * offers agree or back. Back reopens this dialog, so the user cycles between the two until
     * agreeing.
     */
    private void showPrivacyDialog() {
        final FirstStartPrivacyDialog privacyDialog = new FirstStartPrivacyDialog(this);
        privacyDialog.setTitle(getString(R.string.personal_information_protection));
        privacyDialog.setContent(getString(R.string.personal_information_protection_content),false);
        privacyDialog.showDisagree(true);
        privacyDialog.setCallBack(new FirstStartPrivacyDialog.PrivacyCallBack() {
            @Override
            public void isAgree(boolean isAgree) {
                if (isAgree){
                    // SDKs are initialized before setFirstStart and toLogin, so the network chain
                    // never runs before consent.
                    KDApp.instance().initThirdSdk();
                    privacyDialog.dismiss();
                    //第一次启动
                    PreferencesTools.setFirstStart(SplashActivity.this);
                    toLogin();
                    showUpdateProgressDialog();
                }else{
                    final FirstStartPrivacyDialog tipsDialog = new FirstStartPrivacyDialog(SplashActivity.this);
                    tipsDialog.setTitle(getString(R.string.warm_prompt));
                    tipsDialog.setContent(getString(R.string.warm_prompt_content),true);
                    tipsDialog.showDisagree(false);
                    tipsDialog.setCallBack(new FirstStartPrivacyDialog.PrivacyCallBack() {
                        @Override
                        public void isAgree(boolean isAgree) {
                            if (isAgree){
                                KDApp.instance().initThirdSdk();
                                tipsDialog.dismiss();
                                //第一次启动
                                PreferencesTools.setFirstStart(SplashActivity.this);
                                toLogin();
                                showUpdateProgressDialog();
                            }
                        }

                        @Override
                        public void backPrivacy() {
                            tipsDialog.dismiss();
                            showPrivacyDialog();
                        }
                    });
                    tipsDialog.show();
                    // The first dialog is dismissed only after the tips dialog is shown, so the
                    // window never goes blank between them.
                    privacyDialog.dismiss();
                }
            }

            @Override
            public void backPrivacy() {

            }
        });
        privacyDialog.show();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The first-start flag decides whether consent is still needed; setFirstStart in the agree
        // callbacks is what flips it.
        boolean isFirst = PreferencesTools.isFirstStart(this);
        if (isFirst){
            showPrivacyDialog();
        }else {
            // Consent was already given on an earlier launch, so the same three steps as the agree
            // path run straight away.
            showUpdateProgressDialog();
            KDApp.instance().initThirdSdk();
            toLogin();
        }
    }

    /**
     * ①请求初始化接口，成功初始化TIMSDK
     *
     */
    private void toLogin() {
        // Sends the init request on the io scheduler and delivers the result on the main thread,
        // because the callbacks build dialogs and start activities.
        RetrofitFactory.getInstance().API().init()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<IMConfigEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity<IMConfigEntity> baseEntity) {
                        LogUtils.e(TAG + baseEntity.getMsg());
                        IMConfigEntity configEntity = baseEntity.getData();
                        // Without config there is no sdkAppId, so the chain stops. The dialog
                        // ignores outside touches, and its button finishes the activity.
                        if (configEntity == null) {
                            AlertDialog dialog = new AlertDialog.Builder(SplashActivity.this)
                                    .setTitle(SplashActivity.this.getString(R.string.tips_title))
                                    .setMessage(SplashActivity.this.getString(R.string.server_error))
                                    .setPositiveButton(getApplication().getString(R.string.sure), (dialog1, which) -> SplashActivity.this
                                            .finish()).create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            return;
                        }
                        //-------初始化IMSDK-------
                        int sdkAppId = configEntity.getSdkAppId();
                        // The IM SDK has to be initialized here with the server's app id before
                        // loginIM can call TUIUtils.login.
                        KDApp.instance().initImSdk(sdkAppId);
                        String token = KxUserInfo.getInstance().getToken();
                        // A null or empty stored token skips the exchange and goes straight to
                        // login; a non-empty one is exchanged for a new token and userSig.
                        if (!TextUtils.isEmpty(token)) {
                            /**
                             * ②请求更换token接口，生成之后用于登录TIMSDK的userSig
                             */
                            changeToken(token);
                        } else {
                            toLoginActivity("没有Token，先登录");
                        }
                    }

                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        LogUtils.e("cmy", e);
                        // The exception message fills the http_error_tips format. The dialog's
                        // button exits the whole app, not just this screen.
                        String result = String.format(SplashActivity.this.getString(R.string.http_error_tips), e.getMessage());
                        AlertDialog dialog = new AlertDialog.Builder(SplashActivity.this)
                                .setTitle(SplashActivity.this.getString(R.string.tips_title))
                                .setMessage(result)
                                .setPositiveButton(getApplication().getString(R.string.sure), (dialog1, which) -> {
                                    AppUtils.exitApp();
                                }).create();
                        dialog.show();
                    }

                    @Override
                    protected void onApiError(BaseEntity<IMConfigEntity> baseEntity) throws Exception {
                        String result = String.format(SplashActivity.this.getString(R.string.api_error_tips), baseEntity.getCode(), baseEntity.getMsg());
                        // An API error only shows a toast with the code and message. No further
                        // step is started, so the splash stays on screen.
                        ToastUtils.showShort(result);
                    }
                });
    }

    /**
     * ⑤若已开启自动登录，登录IMSDK，否则跳转登录页
     */
    private void handleData() {
        // Auto-login needs a stored user and the auto-login flag. Otherwise the redirect is posted
        // with a 1500 ms delay, so the splash stays visible briefly.
        if (mUserInfo != null && mUserInfo.isAutoLogin()) {
            loginIM();
        } else {
            BackgroundTasks.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toLoginActivity("未检测到用户信息");
                }
            }, SPLASH_TIME);
        }
    }

    /**
     * ④登录IMSDK
     */
    private void loginIM() {
        // The progress dialog stays up until updateProfile finishes or the IM login fails.
        showProgressDialog(getString(R.string.logging_in));
        TUIUtils.login(mUserInfo.getUserAccount(), mUserInfo.getUserSig(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.i(TAG);
                updateProfile();
            }

            @Override
            public void onError(int code, String desc) {
                // The UI work (toast, dialog dismissal, starting LoginActivity) is posted with
                // runOnUiThread so it runs on the main thread.
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastLongMessage(getString(R.string.failed_login_tip) + ", errCode = " + code + ", errInfo = " + desc);
                        dismissProgressDialog();
                        toLoginActivity("登录IM失败");
                    }
                });
                LogUtils.i(TAG + "imLogin errorCode = " + code + ", errorInfo = " + desc);
            }
        });
    }

    /**
     * 更新资料
     */
    private void updateProfile() {
        // Reads the user that changeToken stored in the singleton and sends only role id and level
        // to the IM self profile. Only success reaches MainActivity; on error the dialog closes
        // and the splash stays with a toast.
        KxUserEntity userEntity = KxUserInfo.getInstance().getKxUser();
        V2TIMUserFullInfo userFullInfo = new V2TIMUserFullInfo();
        userFullInfo.setRole(userEntity.getRoleId());
        userFullInfo.setLevel(userEntity.getLevel());
        V2TIMManager.getInstance().setSelfInfo(userFullInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.i(TAG, "modifySelfProfile success");
                dismissProgressDialog();
                toMainActivity();
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "modifySelfProfile err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
                dismissProgressDialog();
            }
        });
    }

    private void changeToken(String userToken) {
        RetrofitFactory.getInstance()
                .API().changeToken(userToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity<LoginEntity> baseEntity) throws Exception {
                        // Shown for every successful response, including ones with a non-zero
                        // code.
                        ToastUtils.showShort(SplashActivity.this.getString(R.string.tips_title) + ":" + baseEntity.getMsg());
                        int code = baseEntity.getCode();
                        // Code 0 continues only when data, user, token and userSig are all
                        // present. A non-zero code sends the user to the login screen with the
                        // code and message logged.
                        if (code == 0) {
                            if (baseEntity.getData() != null && baseEntity.getData().getUser() != null) {
                                String token = baseEntity.getData().getToken();
                                String userSig = baseEntity.getData().getUserSig();
                                if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(userSig)) {
                                    LogUtils.e(TAG + baseEntity.getData().toString());
                                    // Token, user and userSig go into the singleton before
                                    // handleData, because loginIM and updateProfile read them back
                                    // from there.
                                    KxUserInfo.getInstance().setToken(token);
                                    KxUserEntity userEntity = baseEntity.getData().getUser();
                                    KxUserInfo.getInstance().setKxUser(userEntity);
                                    KxUserInfo.getInstance().setUserSig(userSig);
                                    mUserInfo = KxUserInfo.getInstance();
                                    handleData();
                                } else {
                                    ToastUtils.showShort(SplashActivity.this.getString(R.string.tips_title) + ":" + SplashActivity.this.getString(R.string.get_token_fail));
                                }
                            }
                        } else {
                            toLoginActivity("更换token异常：错误码:" + code + " 错误信息：" + baseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        // An HttpException whose message contains "401" counts as an expired token
                        // and leads to login. Any other error shows a toast plus a dialog whose
                        // button finishes the activity.
                        if (e instanceof HttpException) {
                            if (e.getMessage() != null && e.getMessage().contains("401")) {
                                toLoginActivity("token过期");
                                return;
                            }
                        }
                        ToastUtils.showShort("" + e.getMessage());
                        AlertDialog dialog = new AlertDialog.Builder(SplashActivity.this)
                                .setTitle(SplashActivity.this.getString(R.string.tips_title))
                                .setMessage(SplashActivity.this.getString(R.string.check_network))
                                .setPositiveButton(getApplication().getString(R.string.sure), (dialog1, which) -> SplashActivity.this.finish()).create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }

                    @Override
                    protected void onApiError(BaseEntity<LoginEntity> baseEntity) throws Exception {
                        toLoginActivity("更换token异常：错误码:" + baseEntity.getCode() + " 错误信息：" + baseEntity.getMsg());
                    }
                });
    }

    /**
     * The error text is only logged. Clearing token, userSig and the auto-login flag stops the
     * next launch from reusing them, and finish removes the splash from the back stack.
     */
    private void toLoginActivity(String error) {
        LogUtils.e(getString(R.string.tips_title) + ":" + error);
        KxUserInfo.getInstance().setToken("");
        KxUserInfo.getInstance().setUserSig("");
        KxUserInfo.getInstance().setAutoLogin(false);
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    private void toMainActivity() {
        LogUtils.i(TAG);
        Intent intent = new Intent(this, MainActivity.class);
        // Copies this activity's launch extras onto the MainActivity intent, so values passed to
        // the splash (such as kx_name and kx_path) reach the main screen too.
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    /**
     * Sets up a horizontal progress dialog with range 0–100. It then checks the launch extras:
     * when kx_name and kx_path are both non-empty, and the path lies outside the app's data
     * directory, it builds a file message from the path and opens the forward-chat page with it.
     */
    private void showUpdateProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getString(R.string.kx_update));
        progressDialog.setMessage(getString(R.string.getting_new_package));
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        String fileName = getIntent().getStringExtra("kx_name");
        LogUtils.e(TAG + fileName);
        if (!TextUtils.isEmpty(fileName)) {
            String filePath = getIntent().getStringExtra("kx_path");
            LogUtils.e(TAG + filePath);
            // A path inside the app's own data directory is never forwarded; the check uses
            // canonical paths.
            if (!TextUtils.isEmpty(filePath) && !isInPrivateDataDir(new File(filePath))) {
                TUIMessageBean fileTUIMessageBean = ChatMessageBuilder.buildFileMessage(Uri.fromFile(new File(filePath)));
                Bundle bundle = new Bundle();
                bundle.putSerializable("forward_merge_message_key", fileTUIMessageBean);
                TUICore.startActivity("TUIForwardChatActivity",bundle);
            }
        }
    }

    /**
     * Canonical paths resolve ".." segments and symlinks before the prefix test. Adding the
     * separator stops a sibling from matching: with dataDir /data/data/app, the path
     * /data/data/app2/x fails both tests. An IOException returns true, so the file is not
     * forwarded.
     */
    private boolean isInPrivateDataDir(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when showUpdateProgressDialog never ran, for example when the screen closes during
        // the first-launch consent dialogs.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
