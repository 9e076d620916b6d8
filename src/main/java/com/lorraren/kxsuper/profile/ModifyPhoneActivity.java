/*
 * Changes the signed-in user's phone number through SMS verification. The code button validates
 * the number, disables itself and starts a 60 second countdown before asking the server to send a
 * code. The change button validates both the number and the code and submits them with the stored
 * token. On success it clears the stored token, user signature and auto-login flag and opens the
 * login screen. The countdown is the only state kept across requests, and cancelTime resets it
 * both when sending fails and when the activity is destroyed.
 */
package com.lorraren.kxsuper.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.kxsuper.KxUserInfo;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.bean.PhoneNumberLoginData;
import com.lorraren.kxsuper.bean.SmsSendData;
import com.lorraren.kxsuper.common.BaseActivity;
import com.lorraren.kxsuper.common.CmyCommonTools;
import com.lorraren.kxsuper.common.Constants;
import com.lorraren.kxsuper.http.BaseEntity;
import com.lorraren.kxsuper.http.BaseObserver;
import com.lorraren.kxsuper.http.RetrofitFactory;
import com.lorraren.kxsuper.login.LoginActivity;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ModifyPhoneActivity extends BaseActivity{

    private String TAG=getClass().getSimpleName();
    private EditText id_user_phone, id_phone_code;
    private Button id_get_code;
    private TitleBarLayout title_bar_modify_phone;

    @Override
    protected int onCreateContentView() {
        return R.layout.activity_modify_phone;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    /**
     * Counts down 60 s in 1 s ticks, and the button shows whole seconds left; for example, 45,300
     * ms remaining shows "45秒" because of integer division.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if(id_get_code !=null){
                id_get_code.setText(millisUntilFinished/1000 + "秒");
            }

        }

        @Override
        public void onFinish() {
            if(id_get_code !=null){
                id_get_code.setText("获取验证码");
                // Re-enabling the button here is what lets the user request a new code, since
                // getCode disabled it.
                id_get_code.setClickable(true);
            }
        }
    };

    private void initView() {
        id_user_phone = findViewById(R.id.id_user_phone);
        id_phone_code = findViewById(R.id.id_phone_code);
        id_get_code = findViewById(R.id.id_get_code);
        title_bar_modify_phone = findViewById(R.id.title_bar_modify_phone);

        title_bar_modify_phone.setTitle("修改手机号", ITitleBarLayout.Position.MIDDLE);
        title_bar_modify_phone.getRightGroup().setVisibility(View.INVISIBLE);
        title_bar_modify_phone.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.id_change_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                // Hides the soft keyboard from this window before any checks run.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘

                String mobile = id_user_phone.getText().toString().trim();
                //验证手机号
                boolean chinaPhoneLegal = CmyCommonTools.isChinaPhoneLegal(mobile);
                // An invalid number or code returns without making any request.
                if(!chinaPhoneLegal)return;

                String code = id_phone_code.getText().toString();
                //验证code
                boolean validPhoneCode = CmyCommonTools.isValidPhoneCode(code);
                if(!validPhoneCode)return;
                //提交修改
                changePhone(mobile,code);
            }
        });
        id_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = id_user_phone.getText().toString().trim();
                boolean chinaPhoneLegal = CmyCommonTools.isChinaPhoneLegal(mobile);
                if(!chinaPhoneLegal)return;
                //发送短信
                getCode(mobile);
            }
        });
    }

    private void getCode(String mobile) {
        // Disabling the button and starting the timer before the request blocks repeated sends for
        // 60 s, even while the request is still in flight.
        id_get_code.setClickable(false);
        timer.start();
        SmsSendData info=new SmsSendData(Constants.CHANGE_PHONE_KEY);
        info.setPhoneNumber(mobile);
        RetrofitFactory.getInstance().API()
                .sendCode(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {

                    @Override
                    protected void onSuccess(BaseEntity baseEntity) throws Exception {
                        LogUtils.e(TAG+baseEntity.toString());
                        // Success shows the server's message, and the countdown keeps running
                        // until it ends.
                        ToastUtils.showShort(""+baseEntity.getMsg());
                    }

                    @Override
                    protected void onHttpError(Throwable error) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.http_error_tips), error.getMessage()));
                        // Only a transport failure resets the countdown so the user can retry at
                        // once; an API error leaves the button locked until the 60 s run out.
                        cancelTime();
                    }

                    @Override
                    protected void onApiError(BaseEntity entity) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.api_error_tips), entity.getCode(), entity.getMsg()));
                    }

                });
    }

    private void changePhone(String mobile, String code) {
        // The phone-login request body carries the new number and its verification code.
        PhoneNumberLoginData loginData=new PhoneNumberLoginData();
        loginData.setCode(code);
        loginData.setPhoneNumber(mobile);
        RetrofitFactory.getInstance().API()
                .changePhone(KxUserInfo.getInstance().getToken(),loginData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {

                    @Override
                    protected void onSuccess(BaseEntity baseEntity) throws Exception {
                        LogUtils.e(TAG+baseEntity.toString());
                        ToastUtils.showShort(baseEntity.getMsg()+"。请重新登录！");
                        //注销
                        KxUserInfo.getInstance().setToken("");
                        KxUserInfo.getInstance().setUserSig("");
                        KxUserInfo.getInstance().setAutoLogin(false);
                        //重新登录
                        startActivity(new Intent(ModifyPhoneActivity.this,LoginActivity.class));
                        // finish removes this screen, so pressing back on the login screen does
                        // not return here.
                        finish();
                    }

                    @Override
                    protected void onHttpError(Throwable error) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.http_error_tips), error.getMessage()));
                    }

                    @Override
                    protected void onApiError(BaseEntity entity) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.api_error_tips), entity.getCode(), entity.getMsg()));
                    }

                });
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so onFinish is called directly to restore the
     * button's label and clickability.
     */
    private void cancelTime() {
        if(timer!=null){
            timer.cancel();
            timer.onFinish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates this activity's button after the activity is
        // destroyed.
        cancelTime();
    }
}
