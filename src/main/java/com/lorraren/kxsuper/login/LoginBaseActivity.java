/*
 * Shared login step for login screens: subclasses provide init and finished. login(userName)
 * records the account in KxUserInfo and signs into IM with the userSig already stored there, so
 * callers must store it first. On success it turns on auto-login, pushes profile fields to IM and
 * calls finished(); on failure it shows a toast, and for code 6013 a blocking dialog whose button
 * exits the app.
 */
package com.lorraren.kxsuper.login;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lorraren.kxsuper.KxUserInfo;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.common.BaseActivity;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.util.ToastUtil;

public abstract class LoginBaseActivity extends BaseActivity {
    private String TAG = "cmy_:" + getClass().getSimpleName();

    @Override
    protected abstract void init(Bundle savedInstanceState);

    /**
     * Hook run after IM login succeeds; subclasses navigate onward here.
     */
    protected abstract void finished();

    // 登陆
    public void login(final String userName) {
        KxUserInfo.getInstance().setUserAccount(userName);
        TUILogin.login(userName, KxUserInfo.getInstance().getUserSig(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                dismissProgressDialog();
                KxUserInfo.getInstance().setAutoLogin(true);
                updateUserInfo();
                finished();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastLongMessage("登录失败:" + code + desc);
                if (code == 6013) {
                    final AlertDialog restart_app = new AlertDialog.Builder(LoginBaseActivity.this)
                            .setTitle("提示")
                            .setMessage("APP异常:请退出app后重新启动！")
                            .setPositiveButton("确定"
                                    , (dialog, which) -> AppUtils.exitApp()
                            ).create();
                    // The dialog cannot be cancelled, so the exit button is the only way out.
                    restart_app.setCancelable(false);
                    restart_app.show();
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Level, role, nickname and signature are copied from the cached user. If no user is cached,
     * an empty profile is still sent.
     */
    private void updateUserInfo() {
        V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
        KxUserEntity kxUser = KxUserInfo.getInstance().getKxUser();
        if (null != kxUser) {
            LogUtils.e(TAG, "" + kxUser.toString());
            v2TIMUserFullInfo.setLevel(kxUser.getLevel());//用户等级
            v2TIMUserFullInfo.setRole(kxUser.getRoleId());//角色ID
            v2TIMUserFullInfo.setNickname(kxUser.getUserName());//用户昵称
            v2TIMUserFullInfo.setSelfSignature(kxUser.getPersonalBrief());//用户签名
        }
        V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.i(TAG, "modifySelfProfile success");
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "modifySelfProfile err code = " + code + ", desc = " + desc);
                // Profile errors are shown to the user as well as logged, though login has already
                // gone on.
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);

            }
        });
    }
}
