/*
 * Starts another app's activity by explicit component, adding each map entry to the intent as a
 * string extra.
 */
package com.lorraren.cmylib;

import android.content.ComponentName;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.Map;
import java.util.Set;

public class StartActivityTools {

    /**
     * map must be non-null; an empty map starts the activity with no extras.
     */
    public static void startOtherActivity(String packageName, String activityPath, Map<String, String> map) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName componentName = new ComponentName(packageName, activityPath);
        intent.setComponent(componentName);
        //将Extra数据放到要启动的Activity中
        Set<String> keySet = map.keySet();
        for (String s : keySet) {
            intent.putExtra(s, map.get(s));
        }
        ActivityUtils.startActivity(intent);
    }
}
