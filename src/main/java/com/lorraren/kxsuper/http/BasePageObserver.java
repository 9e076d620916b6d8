/*
 * Does the same dispatch as BaseObserver for paged BasePageEntity replies. isSuccess() picks
 * onSuccess or onApiError, and exceptions thrown by subclasses are caught and printed.
 */
package com.lorraren.kxsuper.http;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BasePageObserver<T> implements Observer<BasePageEntity<T>> {
    protected Context mContext;

    /**
     * mContext stays null when the no-arg constructor is used.
     */
    public BasePageObserver(Context context) {
        this.mContext = context;
    }

    public BasePageObserver() {

    }

    protected abstract void onHttpError(Throwable e) throws Exception;

    protected abstract void onApiError(BasePageEntity<T> baseEntity) throws Exception;

    protected abstract void onSuccess(BasePageEntity<T> baseEntity) throws Exception;

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(BasePageEntity<T> tBaseEntity) {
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
        // Unlike BaseObserver, errors are neither logged nor turned into user messages.
        // onHttpError gets the raw Throwable, so a timeout arrives as its own exception type.
        try {
            onHttpError(e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }
}
