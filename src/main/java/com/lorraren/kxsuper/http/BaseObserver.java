/*
 * Base RxJava observer for BaseEntity replies. It routes each reply by the entity's own success
 * flag and turns common transport failures into user-facing messages before calling onHttpError.
 * Exceptions thrown by the three abstract callbacks are caught and printed here, so they never
 * reach the Rx stream.
 */
package com.lorraren.kxsuper.http;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

public abstract class BaseObserver<T> implements Observer<BaseEntity<T>> {
    protected Context mContext;

    public BaseObserver(Context context) {
        this.mContext = context;
    }

    /**
     * This constructor leaves mContext null, so subclasses created this way, as in ForgetActivity,
     * must not use it.
     */
    public BaseObserver() {

    }

    protected abstract void onHttpError(Throwable e) throws Exception;

    protected abstract void onApiError(BaseEntity<T> baseEntity) throws Exception;

    protected abstract void onSuccess(BaseEntity<T> baseEntity) throws Exception;

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(BaseEntity<T> tBaseEntity) {
        LogUtils.e("cmy http",tBaseEntity);
        // A reply that arrived over HTTP but carries a failure flag goes to onApiError, not
        // onHttpError.
        if (tBaseEntity.isSuccess()) {
            try {
                onSuccess(tBaseEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                onApiError(tBaseEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e("cmy http",e);
        try {
            // These connection and timeout failures become a plain Throwable whose only content is
            // a message asking the user to check the network. The original type and cause are
            // dropped, so onHttpError can only use getMessage().
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException
                    || e instanceof SocketTimeoutException) {
                e = new Throwable("网络连接错误，请检查本地网络后重试");
            }

            // A TLS handshake failure is reported as a wrong device clock. Any other error, such
            // as a Retrofit HttpException, reaches onHttpError unchanged.
            if (e instanceof SSLHandshakeException) {
                e = new Throwable("本地时间错误，请联网校准时间后重试");
            }

            onHttpError(e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }
}
