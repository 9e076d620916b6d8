/*
 * Asks for a referral code in an alert dialog and sends it with the current token through the
 * API's refeCodeBind call. The request runs on the IO scheduler and its reply is handled on the
 * main thread by a BaseObserver split into success, HTTP error and API error. On success the
 * returned Long becomes the cached user's referrerId.
 */
package com.lorraren.kxsuper.profile;

import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.kxsuper.KxUserInfo;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.http.BaseEntity;
import com.lorraren.kxsuper.http.BaseObserver;
import com.lorraren.kxsuper.http.RetrofitFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Binds the referrer's code (api/user/bindRefeCode); the referrer's id the server answers is kept
 * with the cached user.
 */
public class RefeCodeBindDialog {
    /**
     * Used both to build the dialog and to load the error strings after the reply.
     */
    private final Context context;

    public RefeCodeBindDialog(Context context) {
        this.context = context;
    }

    public void showCode() {
        EditText input = new EditText(context);
        input.setHint(R.string.refe_code_hint);
        new AlertDialog.Builder(context)
                .setTitle(R.string.refe_code_bind)
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, (dialog, which) -> bind(input.getText().toString().trim()))
                .show();
    }

    /**
     * Receives the input's trimmed text from the positive button.
     */
    private void bind(String refeCode) {
        RetrofitFactory.getInstance().API().refeCodeBind(KxUserInfo.getInstance().getToken(), refeCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Long>() {
                    @Override
                    protected void onSuccess(BaseEntity<Long> baseEntity) {
                        // Reads, changes and writes back the cached user so setKxUser receives the
                        // new referrer; the Long data is unboxed into the long field.
                        KxUserEntity user = KxUserInfo.getInstance().getKxUser();
                        user.setReferrerId(baseEntity.getData());
                        KxUserInfo.getInstance().setKxUser(user);
                        ToastUtils.showShort(baseEntity.getMsg());
                    }

                    @Override
                    protected void onHttpError(Throwable e) {
                        // The format gets only the exception's message.
                        ToastUtils.showShort(String.format(context.getString(R.string.http_error_tips), e.getMessage()));
                    }

                    @Override
                    protected void onApiError(BaseEntity<Long> baseEntity) {
                        // The format gets the API's code, then its message.
                        ToastUtils.showShort(String.format(context.getString(R.string.api_error_tips), baseEntity.getCode(), baseEntity.getMsg()));
                    }
                });
    }
}
