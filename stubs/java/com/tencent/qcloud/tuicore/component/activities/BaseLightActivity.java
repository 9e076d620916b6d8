/** Stand-in for the chat kit's BaseLightActivity (com.tencent.qcloud.tuicore, not served) with the app's big-text switch: an AppCompatActivity whose font scale follows that switch. */
package com.tencent.qcloud.tuicore.component.activities;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

public class BaseLightActivity extends AppCompatActivity {
    /** The font scale of every BaseLightActivity while big text is on. */
    public static final float BIG_TEXT_SCALE = 1.15f;

    private static boolean isBigText;

    /** Applies to activities created afterwards. */
    public static void setIsBigText(boolean bigText) {
        isBigText = bigText;
    }

    public static boolean isBigText() {
        return isBigText;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        if (isBigText) {
            Configuration config = new Configuration(newBase.getResources().getConfiguration());
            config.fontScale = BIG_TEXT_SCALE;
            newBase = newBase.createConfigurationContext(config);
        }
        super.attachBaseContext(newBase);
    }
}
