/*
 * Runs the login screen and its two routes: typed account and password, or, when
 * CmyTools.IsLorrarenAI() is true, a "一键登录" mode that needs phone permission and uses the device
 * IMEI as both name and password. A tap on the login button checks the agreement and the fields,
 * then checkUserInfo posts the credentials through Retrofit; the request runs on the io scheduler
 * and its result is handled on the main thread. On success the token, user and userSig go into the
 * KxUserInfo singleton before the inherited login() signs into IM, or finished() runs at once if
 * IM already has a user. In AI mode, a user-does-not-exist error swaps in a register button whose
 * onKeyReg registers the IMEI and then retries checkUserInfo.
 */
package com.lorraren.kxsuper.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.cmylib.CmyTools;
import com.lorraren.kxsuper.ErrorCode;
import com.lorraren.kxsuper.KxUserInfo;
import com.lorraren.kxsuper.MainActivity;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.bean.LoginEntity;
import com.lorraren.kxsuper.common.AgreementView;
import com.lorraren.kxsuper.common.CmyCommonTools;
import com.lorraren.kxsuper.http.BaseEntity;
import com.lorraren.kxsuper.http.BaseObserver;
import com.lorraren.kxsuper.http.RetrofitFactory;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LoginActivity extends LoginBaseActivity {

    /**
     * Log prefix built from the runtime simple class name, so every log line from this screen
     * carries the same tag.
     */
    private String TAG = "cmy_:" + getClass().getSimpleName();

    /**
     * FinishCode is compared with the result code in onActivityResult. The other three codes are
     * only request codes given when child screens start, and this class never reads them back.
     */
    public final static int FinishCode = 100;
    public final static int RegCode = 102;
    public final static int PhoneCode = 103;
    public final static int PWdCode = 104;
    private EditText id_user_name;
    private EditText id_user_pwd;
    private View id_login_wx;
    private View id_login_phone;
    private AgreementView id_agreement_check;
    private TextView id_login_reg;
    private TextView id_login;

    /**
     * True while the password is shown as plain text. Each tap on the eye icon flips it, and it
     * starts false to match the masked field.
     */
    private boolean isPwdHide = false;

    /**
     * Reached after a successful login, either from checkUserInfo or from the base class's IM
     * callback. It opens MainActivity and closes this screen so Back does not return to login.
     */
    @Override
    protected void finished() {
        ActivityUtils.startActivity(MainActivity.class);
        finish();
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // Any IM session still active is ended on entry so the next login can bind the newly
        // authenticated account; the logout result is ignored.
        logoutIM(); // 退出
        View id_reg = findViewById(R.id.id_reg);
        id_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The registration screen only ends this one by returning FinishCode; any other
                // result leaves the login screen as it was.
                ActivityUtils.startActivityForResult(LoginActivity.this, RegisterActivity.class, RegCode);
            }
        });
        id_agreement_check = (AgreementView) findViewById(R.id.id_agreement_check);
        id_user_name = (EditText) findViewById(R.id.id_user_name);
        id_user_pwd = (EditText) findViewById(R.id.id_user_pwd);
        ImageView login_is_show_pwd = (ImageView) findViewById(R.id.login_is_show_pwd);
        if (CmyTools.IsLorrarenAI()) {
            //AI机型上隐藏密码显示按钮，并默认同意条款
            login_is_show_pwd.setVisibility(View.INVISIBLE);
            id_agreement_check.setCheck(true);
        }
        login_is_show_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swapping the TransformationMethod changes only how the text is drawn; the text
                // in the field stays the same.
                if (!isPwdHide) {//由密码密文变为密码明文
                    login_is_show_pwd.setImageResource(R.drawable.eye);
                    //显示密码
                    HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
                    id_user_pwd.setTransformationMethod(method);
                    isPwdHide = true;
                } else {//由密码明文变为密码密文
                    login_is_show_pwd.setImageResource(R.drawable.no_eye);
                    //隐藏密码
                    LogUtils.e("");
                    PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
                    id_user_pwd.setTransformationMethod(method);
                    isPwdHide = false;
                }
            }
        });
        id_login_wx = findViewById(R.id.wx_login);
        id_login_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WeChat login is not wired to any flow and only shows a toast.
                ToastUtils.showLong("开发中");
            }
        });
        id_login_phone = findViewById(R.id.phone_login);
        id_login_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivityForResult(LoginActivity.this, LoginPhoneActivity.class, PhoneCode);
            }
        });
        View forget_id = findViewById(R.id.forget_id);
        forget_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivityForResult(LoginActivity.this, ForgetActivity.class, PWdCode);
            }
        });
        id_login_reg = (TextView) findViewById(R.id.id_login_reg);
        id_login_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKeyReg();
            }
        });
        id_login = (TextView) findViewById(R.id.id_login);
        id_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The agreement check is skipped on AI devices, where the checkbox is preset to
                // checked above.
                if (!id_agreement_check.isCheck() && !CmyTools.IsLorrarenAI()) {
                    ToastUtil.toastShortMessage("请阅读并同意隐私条款");
                    return;
                }
                String userName = id_user_name.getText().toString();
                // A failed check just returns here; this method shows no message of its own.
                if (!CmyCommonTools.isValidUserName(userName)) {
                    return;
                }
                String userPassword = id_user_pwd.getText().toString();
                if (!CmyCommonTools.isValidPassword(userPassword)) {
                    return;
                }
                // Login goes through the same checkUserInfo path that one-key registration uses
                // after it succeeds.
                checkUserInfo(userName, userPassword);
            }
        });
        TextView version_im = (TextView) findViewById(R.id.version_im);
        if (CmyTools.IsLorrarenAI()) {
            // The one-key layout is set up only after PHONE permission is granted, because the
            // IMEI fills both fields. A denial closes the screen, so AI devices never fall back to
            // typed login.
            PermissionUtils.permission(PermissionConstants.PHONE)
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            //隐藏账号密码登录操作
                            findViewById(R.id.ll_login).setVisibility(View.GONE);
                            id_user_name.setHint("用户名");
                            id_reg.setVisibility(View.INVISIBLE);
                            forget_id.setVisibility(View.INVISIBLE);
                            //一键登录功能
                            id_user_name.setEnabled(false);
                            // The "" + concatenation turns a null IMEI into the text "null"
                            // instead of throwing.
                            id_user_name.setText("" + PhoneUtils.getIMEI());
                            id_user_pwd.setEnabled(false);
                            id_user_pwd.setText("" + PhoneUtils.getIMEI());
                            id_login.setText("一键登录");
                            // Version code and IMEI go on two lines; for example, version code 12
                            // shows "12" with the IMEI beneath it.
                            version_im.setText(String.format("%d\n%s", AppUtils.getAppVersionCode(), PhoneUtils.getIMEI()));
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever,
                                             List<String> permissionsDenied) {
                            ToastUtils.showShort("需要权限");
                            finish();
                        }
                    }).request();
        } else {
            version_im.setText(String.format("%d", AppUtils.getAppVersionCode()));
        }
        // Start state: login button shown, register button hidden. Only onApiError in
        // checkUserInfo swaps them.
        id_login.setVisibility(View.VISIBLE);
        id_login_reg.setVisibility(View.GONE);
    }

    //退出IM
    private void logoutIM() {
        // The logout only runs when IM reports a logged-in user, and both callbacks are
        // deliberately empty.
        if (TUILogin.isUserLogined()) {
            TUILogin.logout(new V2TIMCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int code, String desc) {

                }
            });
        }
    }

    /**
     * One-key registration, reached only after onApiError has revealed the register button. The
     * IMEI is sent as both phone number and password, with the same role id that login uses.
     */
    private void onKeyReg() {
        KxUserEntity userEntity = new KxUserEntity();
        userEntity.setPhoneNumber(PhoneUtils.getIMEI());
        userEntity.setPassword(PhoneUtils.getIMEI());
        //角色ID
        userEntity.setRoleId(CmyTools.getRoleId());
        RetrofitFactory.getInstance()
                .API()
                .registerOneKey(userEntity, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<KxUserEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity<KxUserEntity> entity) throws Exception {
                        LogUtils.e(TAG + entity.toString());
                        ToastUtils.showShort("" + entity.getMsg());
                        //AI二次自动登录
                        KxUserInfo.getInstance().setKxUser(entity.getData());
                        // The IMEI pair is resent through checkUserInfo, as the login name this
                        // time, so a new account ends on the normal token and IM path.
                        checkUserInfo(userEntity.getPhoneNumber(), userEntity.getPassword());
                    }

                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        // The http_error_tips format string receives the exception message as its
                        // argument.
                        ToastUtils.showShort(String.format(LoginActivity.this.getString(R.string.http_error_tips), e.getMessage()));
                    }

                    @Override
                    protected void onApiError(BaseEntity<KxUserEntity> entity) throws Exception {
                        ToastUtils.showShort(String.format(LoginActivity.this.getString(R.string.api_error_tips), entity.getCode(), entity.getMsg()));
                    }
                });
    }

    //登陆验证
    private void checkUserInfo(final String userName, String userPassword) {
        // The progress dialog shown here is dismissed by the IM callbacks, the already-logged-in
        // branch and both error handlers.
        CmyCommonTools.hideSoftInput(this, id_user_pwd);
        showProgressDialog("登录中");

        KxUserEntity userEntity = new KxUserEntity();
        userEntity.setLoginName(userName);
        userEntity.setPassword(userPassword);
        //角色ID
        userEntity.setRoleId(CmyTools.getRoleId());

        RetrofitFactory.getInstance().API().login(userEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity<LoginEntity> entity) {

                        // A response with no data or no user is ignored, and the token and userSig
                        // must both be non-empty before anything is stored.
                        if (null != entity.getData() && null != entity.getData().getUser()) {
                            String loginName = entity.getData().getUser().getLoginName();

                            String token = entity.getData().getToken();
                            String userSig = entity.getData().getUserSig();
                            if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(userSig)) {
                                LogUtils.e(TAG + "login success: " + loginName);
                                // These are stored before login(loginName) because the base class
                                // reads the userSig back from KxUserInfo when it signs into IM.
                                KxUserInfo.getInstance().setToken(token);
                                KxUserEntity kxUser = entity.getData().getUser();
                                KxUserInfo.getInstance().setKxUser(kxUser);
                                KxUserInfo.getInstance().setUserSig(userSig);
                                // If IM already has a user, the IM login is skipped and the screen
                                // moves straight on.
                                if (!TUILogin.isUserLogined()) {
                                    login(loginName);
                                } else {
                                    finished();
                                    dismissProgressDialog();
                                }
                            } else {
                                ToastUtils.showShort("提示:获取身份认证签名失败");
                            }
                        }
                    }

                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        dismissProgressDialog();
                        // A network failure offers only one button, and it exits the whole app
                        // instead of allowing a retry.
                        new AlertDialog.Builder(LoginActivity.this)
                                .setTitle(LoginActivity.this.getString(R.string.tips_title))
                                .setMessage(String.format(LoginActivity.this.getString(R.string.http_error_tips), e.getMessage()))
                                .setPositiveButton(getApplication().getString(R.string.sure)
                                        , (dialog, which) -> AppUtils.exitApp()
                                ).create().show();
                    }

                    @Override
                    protected void onApiError(BaseEntity<LoginEntity> entity) throws Exception {
                        dismissProgressDialog();
                        // On AI devices a missing user is not shown as an error. The buttons swap
                        // so the next tap calls onKeyReg to create the account.
                        if (entity.getCode() == ErrorCode.LOGIN.USER_DOES_NOT_EXIST && CmyTools.IsLorrarenAI()) {
                            //由登录变为注册
                            id_login.setVisibility(View.GONE);
                            id_login_reg.setVisibility(View.VISIBLE);
                            return;
                        }
                        ToastUtils.showShort(String.format(LoginActivity.this.getString(R.string.api_error_tips), entity.getCode(), entity.getMsg()));
                    }
                });
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so FinishCode from any child screen, registration,
        // phone login or password reset alike, jumps to MainActivity.
        if (resultCode == LoginActivity.FinishCode) {
            //子页面返回完成码时,直接跳转到MainActivity
            finish();
            ActivityUtils.startActivity(MainActivity.class);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //读取缓存自动填充账号
        LogUtils.e(TAG);
        // Runs on every resume, including the return from child screens, and fills the name field
        // with the cached login name when one exists.
        KxUserEntity kxUser = KxUserInfo.getInstance().getKxUser();
        if (null != kxUser) {
            if (!TextUtils.isEmpty(kxUser.getLoginName())) {
                id_user_name.setText(kxUser.getLoginName());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG);
    }
}
