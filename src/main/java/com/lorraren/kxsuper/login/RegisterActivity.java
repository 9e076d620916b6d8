/*
 * Collects account details and registers a new user. The register button checks consent and the
 * user name, and outside LorrarenAI builds also the password, phone number and SMS code. register
 * then builds a KxUserEntity with the role id from CmyTools and posts it together with the code.
 * On success the returned user is stored in the KxUserInfo singleton and the screen closes.
 * Another button sends the user name to the checkPhone endpoint and shows the reply in the log
 * view, and the get-code button shares a 60-second countdown with its HTTP-error path and
 * onDestroy.
 */
package com.lorraren.kxsuper.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.cmylib.CmyTools;
import com.lorraren.kxsuper.KxUserInfo;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.bean.SmsSendData;
import com.lorraren.kxsuper.common.AgreementView;
import com.lorraren.kxsuper.common.BaseActivity;
import com.lorraren.kxsuper.common.CmyCommonTools;
import com.lorraren.kxsuper.common.Constants;
import com.lorraren.kxsuper.http.BaseEntity;
import com.lorraren.kxsuper.http.BaseObserver;
import com.lorraren.kxsuper.http.RetrofitFactory;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Registration screen. LorrarenAI builds hide the phone section and agreement, skip password, phone
 * and code checks, and substitute the IMEI for both phone number and password.
 */
public class RegisterActivity extends BaseActivity {

    /**
     * getClass() gives the runtime class, so log lines carry this screen's simple name.
     */
    private  String      TAG = "cmy_:"+getClass().getSimpleName() ;

    private EditText id_user_account;
    private EditText id_phone_code;

    private EditText id_user_pwd;
    private EditText id_user_phone;
    private EditText id_user_name;
    private EditText id_user_brief;
    private EditText id_user_refe_code;
    private TextView log;
    private TitleBarLayout title_bar_profile;
    /**
     * Starts false, is set to true when a tap switches the password field to plain text, and
     * returns to false when the next tap masks it again.
     */
    private boolean      isPwdHide;
    /**
     * Consent box; registration is refused while it is unchecked unless the build is LorrarenAI,
     * where it is hidden.
     */
    private AgreementView view_agr;



    @Override
    protected void init(Bundle savedInstanceState) {

    initView();

    }
    /**
     * Some listeners are attached before the fields they read are bound; this works because the
     * fields are read only when a click happens, after initView has returned.
     */
    protected void initView() {
        view_agr=findViewById(R.id.view_agr);
        title_bar_profile = findViewById(R.id.title_bar_profile);
        title_bar_profile.setTitle("新用户注册", ITitleBarLayout.Position.MIDDLE);

        title_bar_profile.getRightGroup().setVisibility(View.INVISIBLE);

        title_bar_profile.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });

        findViewById(R.id.id_reg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On LorrarenAI builds consent is not required, matching the agreement view being
                // hidden there.
                if(!view_agr.isCheck()&&!CmyTools.IsLorrarenAI()){
                    ToastUtil.toastShortMessage("请阅读并同意隐私条款");
                    return ;
                }
                // Read untrimmed and checked on every build.
                String username=id_user_account.getText().toString();

                // The user name is checked on every build; only the other fields are relaxed for
                // LorrarenAI.
                if(!CmyCommonTools.isValidUserName(username)){
                    return ;
                }
                // Read once so the later checks and the IMEI substitution all see the same value.
                boolean IsLorrarenAI=CmyTools.IsLorrarenAI();
                String password=id_user_pwd.getText().toString();
                if(!IsLorrarenAI&&!CmyCommonTools.isValidPassword(password)){
                    return ;
                }
             // The phone is read untrimmed here, whereas the get-code handler trims it before its
             // check.
             String phone=id_user_phone.getText().toString();
            if(!IsLorrarenAI&&!CmyCommonTools.isChinaPhoneLegal(phone)){
                    return ;
                }

                String code=id_phone_code.getText().toString();

                // On LorrarenAI builds the code is still read from the hidden field and sent as
                // typed, usually empty.
                if(!IsLorrarenAI&&!CmyCommonTools.isValidPhoneCode(code)){
                    return ;
                }

                // devices register with their IMEI as phone number and password
                if(IsLorrarenAI){
                    // These replace whatever was typed, so on LorrarenAI builds the hidden phone
                    // and password fields are never sent.
                    phone= PhoneUtils.getIMEI();
                    password=PhoneUtils.getIMEI();
                }

                // Display name, brief and refe code pass through with no check and are sent empty
                // if left blank.
                String user_brief=id_user_brief.getText().toString();
                String user_name=id_user_name.getText().toString();
                String refe_code=id_user_refe_code.getText().toString();
                // Argument order must match register's parameters: account, password, phone,
                // display name, brief, SMS code, refe code.
                register(username,password,phone,user_name,user_brief,code,refe_code);
            }
        });


        // Only the local user-name format check runs before the server call, and no consent is
        // needed for it.
        findViewById(R.id.check_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username=id_user_account.getText().toString();

                // A name that fails the format check ends the handler silently, with no request
                // sent.
                if(!CmyCommonTools.isValidUserName(username)){
                    return ;
                }
                checkUserName(username);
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

        // This button only closes the screen, returning to whichever screen started it.
        findViewById(R.id.id_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });

        id_user_account = findViewById(R.id.id_user_account);

        // Shows the allowed user-name format as a toast each time the account field gains focus;
        // losing focus does nothing.
        id_user_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){
                    ToastUtils.showShort("请输入由字母，数字，下划线组成的3—15位用户名");
                }

            }
        });

        id_user_pwd = findViewById(R.id.id_user_pwd);
        ImageView login_is_show_pwd = findViewById(R.id.login_is_show_pwd);

        // Each tap switches between plain-text and masked display and swaps the eye icon;
        // isPwdHide records which state is current.
        login_is_show_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isPwdHide){
                    login_is_show_pwd.setImageResource(R.drawable.eye);
                    HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
                    id_user_pwd.setTransformationMethod(method);
                    isPwdHide=true;
                }else{
                    login_is_show_pwd.setImageResource(R.drawable.no_eye);
                    PasswordTransformationMethod method1=PasswordTransformationMethod.getInstance();
                    id_user_pwd.setTransformationMethod(method1);
                    isPwdHide=false;
                }
            }
        });
        id_user_phone = findViewById(R.id.id_user_phone);
        id_phone_code = findViewById(R.id.id_phone_code);
        id_user_name = findViewById(R.id.id_user_name);
        id_user_brief = findViewById(R.id.id_user_brief);
        id_user_refe_code = findViewById(R.id.id_user_refe_code);
        log = findViewById(R.id.log);

        View phone_reg=findViewById(R.id.ll_phone_reg);

        TextView version_im=findViewById(R.id.version_im);

        // On LorrarenAI builds the account field expects the serial number on the back of the
        // machine, and the IMEI is shown under the version code to help identify the unit.
        if(CmyTools.IsLorrarenAI()) {
            id_user_account.setHint("请输入机器背面编号");

            phone_reg.setVisibility(View.GONE);
            view_agr.setVisibility(View.GONE);
            version_im.setText(String.format("%d\n%s",AppUtils.getAppVersionCode(),PhoneUtils.getIMEI()));
        }else{
            // Other builds show only the version code.
            version_im.setText(String.format("%d",AppUtils.getAppVersionCode()));
        }



    }



    @Override
    protected int onCreateContentView() {
        return R.layout.activity_register;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * The log view is cleared first so an earlier reply is not mistaken for this one; success
     * writes the message to a toast and the log view, while errors only show a toast.
     */
    private void checkUserName(String  account){
        log.setText("");

        // The user name is what gets passed to the checkPhone endpoint.
        RetrofitFactory.getInstance().API()
                .checkPhone(account).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver() {
            @Override
            protected void onSuccess(BaseEntity baseEntity) throws Exception {
                LogUtils.e(TAG +baseEntity.toString());
                ToastUtils.showShort(""+baseEntity.getMsg());

                log.setText(""+baseEntity.getMsg());
            }

            @Override
            protected void onHttpError(Throwable error) throws Exception {
                ToastUtils.showShort(String
                        .format(getString(R.string.http_error_tips), error.getMessage()));
            }

            @Override
            protected void onApiError(BaseEntity baseEntity) throws Exception {
                ToastUtils.showShort(String.format(getString(R.string.api_error_tips),
                        baseEntity.getCode(), baseEntity.getMsg()));
            }
        })
        ;
    }

    private  Button id_get_code;
    private void getCode(String  account){

        // Clears any earlier reply before the new request.
        log.setText("");
        // The button stays unclickable until onFinish restores it, either after 60 s or through
        // cancelTime.
        id_get_code.setClickable(false);
        timer.start();
        // REGISTER_CODE_KEY asks for the registration kind of code, as opposed to the login kind.
        SmsSendData smsSendData=new SmsSendData(Constants.REGISTER_CODE_KEY);
        smsSendData.setPhoneNumber(account);
        RetrofitFactory.getInstance().API()
                .sendCode(smsSendData).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver() {
            @Override
            protected void onSuccess(BaseEntity baseEntity) throws Exception {
                LogUtils.e(TAG +baseEntity.toString());
                ToastUtils.showShort(""+baseEntity.getMsg());
                log.setText(""+baseEntity.getMsg());
            }

            @Override
            protected void onHttpError(Throwable error) throws Exception {
                ToastUtils.showShort(String
                        .format(getString(R.string.http_error_tips), error.getMessage()));

                // Transport errors also write the raw message to the log view and end the
                // countdown so another code can be requested; API errors only show a toast.
                log.setText(""+error.getMessage());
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

    /**
     * Fills the entity from the inputs; the SMS code is sent as a separate argument rather than as
     * a field of the entity.
     */
    private void register(String   account,String pwd,String phone,String user_name,String
            user_brief,String phone_code,String refe_code){
        log.setText("");
        KxUserEntity kxUserEntity=new KxUserEntity();
        kxUserEntity.setLoginName(account);
        kxUserEntity.setUserName(user_name);
        kxUserEntity.setPassword(pwd);
        kxUserEntity.setPhoneNumber(phone);
        kxUserEntity.setPersonalBrief(user_brief);
        kxUserEntity.setRefeCode(refe_code);
        // The role id comes from CmyTools, not from any input on this screen.
        kxUserEntity.setRoleId(CmyTools.getRoleId());
        RetrofitFactory.getInstance().API()
                .register(kxUserEntity,phone_code).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<KxUserEntity>() {
            @Override
            protected void onSuccess(BaseEntity<KxUserEntity> baseEntity) throws Exception {
                LogUtils.e(TAG +baseEntity.toString());
                ToastUtils.showShort(""+baseEntity.getMsg());
                // The returned user is stored as received, then the screen closes without setting
                // a result code.
                KxUserInfo.getInstance().setKxUser(baseEntity.getData());
                RegisterActivity.this.finish();
            }

            @Override
            protected void onHttpError(Throwable error) throws Exception {
                ToastUtils.showShort(String
                        .format(getString(R.string.http_error_tips), error.getMessage()));

                // Only transport errors write to the log view; either error path leaves the screen
                // open for another attempt.
                log.setText(""+error.getMessage());
            }

            @Override
            protected void onApiError(BaseEntity<KxUserEntity> baseEntity) throws Exception {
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
     * Counts down 60 000 ms in 1 000 ms ticks; integer division shows whole seconds, so 9 800 ms
     * left displays 9 followed by the seconds suffix.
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
     * and make the button clickable at once.
     */
    private void  cancelTime(){
        if(timer!=null) {
            timer.cancel();
            timer.onFinish();
        }
    }

}
