/*
 * Password-reset screen. The user first requests an SMS code for a phone number, then submits
 * phone, new password and code to resetPwd. One 60-second CountDownTimer locks the get-code button
 * while a code is pending. cancelTime() unlocks it early on transport errors and when the screen
 * is destroyed. On a successful reset, the returned user goes to KxUserInfo and this screen is
 * replaced by ForgetResultActivity, which receives the login name.
 */
package com.lorraren.kxsuper.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.kxsuper.KxUserInfo;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.bean.SmsSendData;
import com.lorraren.kxsuper.common.BaseActivity;
import com.lorraren.kxsuper.common.CmyCommonTools;
import com.lorraren.kxsuper.common.Constants;
import com.lorraren.kxsuper.http.BaseEntity;
import com.lorraren.kxsuper.http.BaseObserver;
import com.lorraren.kxsuper.http.RetrofitFactory;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ForgetActivity extends BaseActivity {

    private String TAG = "cmy_:" + this.getClass().getSimpleName();

    private TitleBarLayout title_bar_profile;
    private EditText      id_user_phone;
    private EditText      id_user_pwd;
    private EditText      id_phone_code;

    private Button        id_get_code;


    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.activity_forget;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG);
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
        // Stops the countdown so its callbacks don't keep touching the button after the screen is
        // gone.
        cancelTime();
    }

    protected void initView() {
        title_bar_profile = findViewById(R.id.title_bar_profile);
        title_bar_profile.setTitle("重置密码", ITitleBarLayout.Position.MIDDLE);
        title_bar_profile.getRightGroup().setVisibility(View.INVISIBLE);
        title_bar_profile.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetActivity.this.finish();
            }
        });

        // The listener reads the EditText fields only when clicked, so it can be registered before
        // they are looked up below. initView finishes before any click can arrive.
        findViewById(R.id.id_reg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KxUserEntity requestBody = new KxUserEntity();
                String phone = id_user_phone.getText().toString().trim();
                // A failed check ends the click without sending a request; this method shows
                // nothing itself.
                if (!CmyCommonTools.isChinaPhoneLegal(phone)) {
                    return;
                }
                String pwd = id_user_pwd.getText().toString();

                if (!CmyCommonTools.isValidPassword(pwd)) {
                    return;
                }

                if (!CmyCommonTools.isChinaPhoneLegal(phone)) {
                    return;
                }
                String phoneCode = id_phone_code.getText().toString();

                if (!CmyCommonTools.isValidPhoneCode(phoneCode)) {
                    return;
                }
                // Phone and new password travel in the JSON body, while the SMS code goes
                // separately as the code query parameter.
                requestBody.setPhoneNumber(phone);
                requestBody.setPassword(pwd);
                resetPwd(requestBody, phoneCode);

            }
        });

        id_user_phone = findViewById(R.id.id_user_phone);
        id_phone_code = findViewById(R.id.id_phone_code);
        id_user_pwd = findViewById(R.id.id_user_pwd);

        id_get_code = findViewById(R.id.id_get_code);

        id_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = id_user_phone.getText().toString().trim();
                // An invalid number leaves the button and timer untouched.
                if (!CmyCommonTools.isChinaPhoneLegal(phone)) {
                    return;
                }
                getCode(phone);
            }
        });
    }

    private void getCode(String phone) {
        // Disabling clicks and starting the countdown before the request stops repeated taps from
        // sending several codes. Only onFinish makes the button clickable again.
        id_get_code.setClickable(false);
        timer.start();
        CmyCommonTools.hideSoftInput(ForgetActivity.this, id_user_pwd);
        SmsSendData smsSendData = new SmsSendData(Constants.RESET_PWD_CODE_KEY);
        smsSendData.setPhoneNumber(phone);

        RetrofitFactory.getInstance().API().sendCode(smsSendData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        // A transport failure means no code was sent, so the countdown stops and
                        // the button is released at once.
                        LogUtils.e(TAG);
                        ToastUtils.showShort("" + e.getMessage());
                        cancelTime();
                    }

                    @Override
                    protected void onApiError(BaseEntity baseEntity) throws Exception {
                        // On an API error the countdown keeps running, so the button stays locked
                        // until the full 60 seconds pass.
                        LogUtils.e(TAG + baseEntity.toString());
                        ToastUtils.showShort("" + baseEntity.getMsg());
                    }

                    @Override
                    protected void onSuccess(BaseEntity baseEntity) throws Exception {
                        LogUtils.e(TAG + baseEntity.toString());
                        ToastUtils.showShort("" + baseEntity.getMsg());
                    }
                });
    }

    private void resetPwd(KxUserEntity entity, String code) {
        RetrofitFactory.getInstance().API().resetPwd(entity, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<KxUserEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity<KxUserEntity> baseEntity) throws Exception {
                        // The returned user is handed to the shared KxUserInfo instance before the
                        // result screen opens. finish() removes this screen, so Back doesn't
                        // return to the filled-in form.
                        LogUtils.e(TAG + baseEntity.toString());
                        ToastUtils.showShort("" + baseEntity.getMsg());
                        KxUserEntity data = baseEntity.getData();
                        KxUserInfo.getInstance().setKxUser(data);
                        Intent intent = new Intent(ForgetActivity.this, ForgetResultActivity.class);
                        intent.putExtra(ForgetResultActivity.USER_NAME, baseEntity.getData().getLoginName());
                        ActivityUtils.startActivity(ForgetActivity.this, intent);
                        finish();
                    }

                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        // cancelTime() here also releases a get-code button that may still be
                        // counting down from an earlier request.
                        ToastUtils.showShort(String.format(getString(R.string.http_error_tips), e.getMessage()));
                        cancelTime();
                    }

                    @Override
                    protected void onApiError(BaseEntity<KxUserEntity> baseEntity) throws Exception {
                        // The api_error_tips string is filled with the server's code and message,
                        // in that order.
                        ToastUtils.showShort(String.format(getString(R.string.api_error_tips), baseEntity.getCode(), baseEntity.getMsg()));
                    }
                });
    }

    /**
     * CountDownTimer.cancel() doesn't invoke onFinish, so it is called by hand to restore the
     * label and make the button clickable again. With no countdown running, this only resets the
     * label.
     */
    private void cancelTime(){
        if(timer!=null){
            timer.cancel();
            timer.onFinish();
        }
    }

    /**
     * A single timer lasts for the activity's lifetime: 60,000 ms in total, ticking every 1,000
     * ms. Calling start() after cancel() begins a fresh 60-second run.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if(id_get_code!=null) {
                // The label shows whole seconds by integer division; for example, 45,300 ms left
                // displays "45秒". The null checks cover calls made before initView has looked up
                // the button.
                id_get_code.setText((millisUntilFinished / 1000) + "秒");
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


}
