/*
 * Plays bundled completion and alarm sounds through a single SoundPool. Each call loads the sample
 * again and plays it from the load-complete callback.
 */
package com.lorraren.ut3adevicelib.common;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;

import com.lorraren.ut3adevicelib.R;

public class VoicePlayUtil {
    private SoundPool luozisound;
    private Vibrator vibrator;
    private Context mContext;
    public VoicePlayUtil(Context context){
        mContext = context;
        luozisound = new SoundPool.Builder().build();
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }
    public void CompleteVoicePlayback(){
        luozisound.load(mContext, R.raw.complete_1, 1);
        // Loading is asynchronous, so playback waits for the listener. Each call replaces the
        // pool's listener, so the most recent one plays whichever sample finishes loading.
        luozisound.setOnLoadCompleteListener((soundPool, soundID, status) -> {
            // Both volumes are 1, priority is 0, loop is 0 so the sound plays once, and the rate
            // of 1 is normal speed.
            soundPool.play(soundID, 1, 1, 0, 0, 1);
        });

    }

    public void AlarmVoicePlayback(){
        luozisound.load(mContext, R.raw.alarm2, 1);
        // The alarm time is recorded in the shared VoiceLastPlayTime.
        GlobalPublicVariable.VoiceLastPlayTime = System.currentTimeMillis();
        luozisound.setOnLoadCompleteListener((soundPool, soundID, status) -> {
            // A rate of 2 plays the alarm at double speed.
            soundPool.play(soundID, 1, 1, 0, 0, 2);
        });
    }

    public void destory(){
    }

}
