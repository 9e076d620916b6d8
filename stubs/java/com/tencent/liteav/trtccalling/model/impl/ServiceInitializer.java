/** Stand-in for the calling service's ServiceInitializer (com.tencent.liteav, not served; there a content provider that starts the service): keeps the app context it is given. */
package com.tencent.liteav.trtccalling.model.impl;

import android.content.Context;

public class ServiceInitializer {
    private Context appContext;

    public ServiceInitializer() {
    }

    public void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }
}
