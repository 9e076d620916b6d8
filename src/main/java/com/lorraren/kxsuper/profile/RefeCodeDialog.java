/*
 * Shows the user's own referral code in a dialog, fetched with the current token, and a neutral
 * button that asks the server for a new one. Both calls go through request, which runs on the IO
 * scheduler and, on the main thread, writes the returned user's refeCode into the single TextView
 * or toasts the error. The view is built once in the constructor, so each reply simply replaces
 * the shown text.
 */
package com.lorraren.kxsuper.profile;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.kxsuper.KxUserInfo;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.http.BaseEntity;
import com.lorraren.kxsuper.http.BaseObserver;

import com.lorraren.kxsuper.http.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows the user's own referral code (api/user/getRefeCode) and makes a new one on request
 * (api/user/refreshRefeCode).
 */
public class RefeCodeDialog {
    private final Context context;
    /**
     * Created once; every reply, first or refreshed, rewrites its text.
     */
    private final TextView codeView;

    public RefeCodeDialog(Context context) {
        this.context = context;
        codeView = new TextView(context);
        codeView.setPadding(48, 32, 48, 0);
        codeView.setTextSize(18);
    }

    public void showCode() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.refe_code_title)
                .setView(codeView)
                .setPositiveButton(R.string.sure, null)
                .setNeutralButton(R.string.refe_code_refresh, null)
                .show();
        // Set after show() so a neutral press triggers a refresh without dismissing the dialog;
        // the null listener given earlier only creates the button.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v ->
                request(RetrofitFactory.getInstance().API().getRefreshRefeCodeRefeCode(KxUserInfo.getInstance().getToken())));
        // The first load starts once the dialog is visible; the view stays empty until it returns.
        request(RetrofitFactory.getInstance().API().getRefeCode(KxUserInfo.getInstance().getToken()));
    }

    private void request(Observable<BaseEntity<KxUserEntity>> call) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<KxUserEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity<KxUserEntity> baseEntity) {
                        // Both the initial and the refresh reply are read as a user, and only its
                        // refeCode is shown.
                        codeView.setText(context.getString(R.string.refe_code_mine, baseEntity.getData().getRefeCode()));
                    }

                    @Override
                    protected void onHttpError(Throwable e) {
                        ToastUtils.showShort(String.format(context.getString(R.string.http_error_tips), e.getMessage()));
                    }

                    @Override
                    protected void onApiError(BaseEntity<KxUserEntity> baseEntity) {
                        ToastUtils.showShort(String.format(context.getString(R.string.api_error_tips), baseEntity.getCode(), baseEntity.getMsg()));
                    }
                });
    }
}
