/*
 * Signs a user in with a phone number and an SMS code. The get-code button checks the number,
 * disables itself and starts a 60-second countdown before asking the server to send a login code.
 * The login button checks consent, the number and the code, then posts the number and code. A
 * successful reply must carry a user, a token and a user signature, which go into the KxUserInfo
 * singleton before the IM sign-in step runs or, if an IM session already exists, before the screen
 * closes with LoginActivity.FinishCode. The countdown is shared by the code request, its
 * HTTP-error path and onDestroy.
 */
package com.lorraren.kxsuper.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.cmylib.CmyTools;
import com.lorraren.kxsuper.KxUserInfo;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.bean.LoginEntity;
import com.lorraren.kxsuper.bean.PhoneNumberLoginData;
import com.lorraren.kxsuper.bean.SmsSendData;
import com.lorraren.kxsuper.common.AgreementView;
import com.lorraren.kxsuper.common.CmyCommonTools;
import com.lorraren.kxsuper.common.Constants;
import com.lorraren.kxsuper.http.BaseEntity;
import com.lorraren.kxsuper.http.BaseObserver;
import com.lorraren.kxsuper.http.RetrofitFactory;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginPhoneActivity extends LoginBaseActivity{

    /**
     * getClass() gives the runtime class, so a subclass would log under its own simple name.
     */
    private  String      TAG = "cmy_:"+getClass().getSimpleName() ;
    private EditText id_user_phone;
    private EditText id_user_code;
    private TextView log;
    private TitleBarLayout title_bar_profile;
    /**
     * Login is refused while this box is unchecked, except on LorrarenAI builds.
     */
    private AgreementView id_agreement_check;

    /**
     * Result code LoginActivity.FinishCode tells the caller that sign-in completed; the back arrow
     * in the title bar calls finish() directly and so returns without this code.
     */
    @Override
    protected void finished() {
        // The result has to be set before finish so that it reaches the calling screen.
        setResult(LoginActivity.FinishCode);
        finish();
    }


    @Override
    protected void init(Bundle savedInstanceState) {

    initView();

    }
    /**
     * Listeners are attached before some of the fields they use are bound; this works because the
     * fields are read only when a click happens, after initView has returned.
     */
    protected void initView() {
        id_agreement_check=findViewById(R.id.id_agreement_check);

        title_bar_profile = findViewById(R.id.title_bar_profile);
        title_bar_profile.setTitle("手机号登录", ITitleBarLayout.Position.MIDDLE);

        // INVISIBLE rather than GONE keeps the right group's space in the title bar layout.
        title_bar_profile.getRightGroup().setVisibility(View.INVISIBLE);

        title_bar_profile.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginPhoneActivity.this.finish();
            }
        });

        findViewById(R.id.id_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard request is followed at once by a hide call on the same window, so
                // the keyboard ends up hidden.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v,InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // Agreement consent is skipped on LorrarenAI builds, where the check box may not be
                // presented.
                if(!id_agreement_check.isCheck()&&!CmyTools.IsLorrarenAI()){
                    ToastUtil.toastShortMessage("请阅读并同意隐私条款");
                    return ;
                }

               String phone=id_user_phone.getText().toString().trim();
                // The phone is trimmed but the code is not; when either check fails the handler
                // returns without a request and shows no message of its own.
                if(!CmyCommonTools.isChinaPhoneLegal(phone)){
                    return ;
                }
                String code=id_user_code.getText().toString();
                if(!CmyCommonTools.isValidPhoneCode(code)){
                    return ;
                }



                loginCode(phone,code);


            }
        });

        id_get_code = findViewById(R.id.id_get_code);
        id_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone=id_user_phone.getText().toString().trim();
                if(!CmyCommonTools.isChinaPhoneLegal(phone)){
                    return ;
                }
                getCode(phone);
            }
        });

        id_user_phone = findViewById(R.id.id_user_phone);
        id_user_code = findViewById(R.id.id_user_code);
        log = findViewById(R.id.log);


    }



    @Override
    protected int onCreateContentView() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private Button id_get_code;
    private void getCode(String  account){
        // The button stays unclickable until the timer's onFinish restores it, either after 60 s
        // or through cancelTime.
        id_get_code.setClickable(false);
        // The countdown starts before the request is sent, so it is already running while the
        // request is pending.
        timer.start();
        // LOGIN_CODE_KEY selects the login kind of code; the registration screen sends the same
        // request with REGISTER_CODE_KEY.
        SmsSendData smsSendData=new SmsSendData(Constants.LOGIN_CODE_KEY);
        smsSendData.setPhoneNumber(account);
        RetrofitFactory.getInstance().API()
                .sendCode(smsSendData).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver() {
            @Override
            protected void onSuccess(BaseEntity baseEntity) throws Exception {
                LogUtils.e(TAG +baseEntity.toString());
                ToastUtils.showShort(""+baseEntity.getMsg());
            }

            @Override
            protected void onHttpError(Throwable error) throws Exception {
                ToastUtils.showShort(String
                        .format(getString(R.string.http_error_tips), error.getMessage()));
                // A transport failure ends the countdown early so another code can be requested;
                // the API-error path does not call this.
                cancelTime();
            }

            @Override
            protected void onApiError(BaseEntity baseEntity) throws Exception {
                ToastUtils.showShort(String.format(getString(R.string.api_error_tips),
                        baseEntity.getCode(), baseEntity.getMsg()));
            }
        })
        ;
    }

    private void loginCode(String   account,String code){
        PhoneNumberLoginData phoneNumberLoginData=new PhoneNumberLoginData();
        phoneNumberLoginData.setCode(code);
        phoneNumberLoginData.setPhoneNumber(account);
        RetrofitFactory.getInstance().API()
                .loginCode(phoneNumberLoginData).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<LoginEntity>() {
            @Override
            protected void onSuccess(BaseEntity<LoginEntity> baseEntity) throws Exception {
                LogUtils.e(TAG +baseEntity.toString());
                ToastUtils.showShort(""+baseEntity.getMsg());
                log.setText(""+baseEntity.getMsg());
                // Each missing part of the reply returns here, after the server message has
                // already been shown in a toast and in the log view.
                if(baseEntity.getData()==null) {
                    return;
                }
                if(baseEntity.getData()==null) {
                    return;
                }
                if(baseEntity.getData().getUser()==null) {
                    return;
                }
                // The IM user ID is taken from the user's login name.
                String  userID=baseEntity.getData().getUser().getLoginName();
                String  token=baseEntity.getData().getToken();
                String  sig=baseEntity.getData().getUserSig();

                // Token and signature must both be non-empty; StringUtils.isEmpty also counts null
                // as empty.
                if(StringUtils.isEmpty(token)||
                        StringUtils.isEmpty(sig)){
                    ToastUtils.showShort("提示:"+"获取身份认证签名失败");
                    return ;
                }

                LogUtils.e(TAG +baseEntity.getData().toString());


                // Token, user and signature are stored before the IM step, so they are already in
                // KxUserInfo when login or finished runs.
                KxUserInfo.getInstance().setToken(token);
                KxUserEntity kxUserEntity=baseEntity.getData().getUser();
                KxUserInfo.getInstance().setKxUser(kxUserEntity);
               KxUserInfo.getInstance().setUserSig(sig);

                // sign in to the IM service only if no session exists yet
                if(!TUILogin.isUserLogined()) {
                    login(userID);
                }else{
                    // With an IM session already present, the screen closes with the success
                    // result and dismissProgressDialog is called.
                    finished();
                    dismissProgressDialog();
                }

            }

            @Override
            protected void onHttpError(Throwable error) throws Exception {
                ToastUtils.showShort(String
                        .format(getString(R.string.http_error_tips), error.getMessage()));
            }

            @Override
            protected void onApiError(BaseEntity<LoginEntity> baseEntity) throws Exception {
                ToastUtils.showShort(String.format(getString(R.string.api_error_tips),
                        baseEntity.getCode(), baseEntity.getMsg()));

            }
        })
        ;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates the button once the screen is destroyed.
        cancelTime();

    }

    /**
     * Counts down 60 000 ms in 1 000 ms ticks; integer division shows whole seconds, so 42 500 ms
     * left displays 42 followed by the seconds suffix.
     */
    private CountDownTimer   timer=new CountDownTimer(1*60*1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Guards against a tick or finish arriving before initView has bound the button.
            if(id_get_code!=null) {
                id_get_code.setText(millisUntilFinished/1000+"秒");
            }
        }

        @Override
        public void onFinish() {
            if(id_get_code!=null) {
                id_get_code.setText("获取验证码");
                id_get_code.setClickable(true);
            }
        }
    };

    /**
     * CountDownTimer.cancel does not call onFinish, so it is called directly to restore the label
     * and make the button clickable again.
     */
    private void  cancelTime(){
        if(timer!=null) {
            timer.cancel();
            timer.onFinish();
        }
    }

}
