/** Stand-in for the chat kit's TUICore (com.tencent.qcloud.tuicore, not served): starts the kit's pages by name and calls its services, both from registries the kit fills. */
package com.tencent.qcloud.tuicore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TUICore {
    private static final String TAG = "TUICore";

    /** A service reachable through callService. */
    public interface Service {
        Object onCall(String method, Map<String, Object> param);
    }

    private static final Map<String, Class<? extends Activity>> activities = new ConcurrentHashMap<>();
    private static final Map<String, Service> services = new ConcurrentHashMap<>();

    public static void registerActivity(String activityName, Class<? extends Activity> activityClass) {
        activities.put(activityName, activityClass);
    }

    public static void registerService(String serviceName, Service service) {
        services.put(serviceName, service);
    }

    /** Starts the page registered under activityName from the app context; an unknown name does nothing. */
    public static void startActivity(String activityName, Bundle param) {
        startActivity(null, activityName, param, -1);
    }

    /**
     * Starts the page registered under activityName with param as extras. The starter may be an
     * Activity or a Fragment, which then gets the result for requestCode (when >= 0); otherwise
     * the page is started from the app context in a new task.
     */
    public static void startActivity(Object starter, String activityName, Bundle param, int requestCode) {
        Class<? extends Activity> target = activityName == null ? null : activities.get(activityName);
        if (target == null) {
            Log.w(TAG, "no activity registered as " + activityName);
            return;
        }
        if (starter instanceof Activity) {
            Intent intent = new Intent((Activity) starter, target);
            if (param != null) intent.putExtras(param);
            ((Activity) starter).startActivityForResult(intent, requestCode);
        } else if (starter instanceof Fragment) {
            Fragment fragment = (Fragment) starter;
            Intent intent = new Intent(fragment.requireContext(), target);
            if (param != null) intent.putExtras(param);
            fragment.startActivityForResult(intent, requestCode);
        } else {
            Context context = starter instanceof Context ? (Context) starter : TUILogin.getAppContext();
            Intent intent = new Intent(context, target);
            if (param != null) intent.putExtras(param);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The registered service's answer, or null when no service has that name. */
    public static Object callService(String serviceName, String method, Map<String, Object> param) {
        Service service = serviceName == null ? null : services.get(serviceName);
        if (service == null) {
            Log.w(TAG, "no service registered as " + serviceName);
            return null;
        }
        return service.onCall(method, param);
    }
}
