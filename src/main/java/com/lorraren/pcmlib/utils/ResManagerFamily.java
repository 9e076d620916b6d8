/*
 * Lazily builds one shared sound-and-vibration helper. The first newInstance call creates a
 * SoundPool limited to maxSounds concurrent streams, loads five raw clips and overwrites the
 * static id fields with the returned sample ids, then fetches the system Vibrator. The play and
 * vibrate methods read those static fields, so newInstance must run before any of them.
 */
package com.lorraren.pcmlib.utils;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;

import com.lorraren.pcmbaselib.R;

public class ResManagerFamily {
    private static ResManagerFamily instance;
    public static SoundPool soundPool;
    public static int soundMeasureMsg = 1;
    public static int soundMeasureOne = 3;
    public static int soundMeasureTwo = 4;
    public static int soundMeasureThree = 5;
    public static int pcmError = 2;
    public static int maxSounds = 5;
    public static Vibrator vibrator;

    public ResManagerFamily() {

    }

    public static ResManagerFamily newInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from building it twice.
        if (instance == null) {
            synchronized (ResManagerFamily.class) {
                if (instance == null) {
                    instance = new ResManagerFamily();
                    soundPool = new SoundPool.Builder()
                            .setMaxStreams(maxSounds)
                            .build();
                    if (null != soundPool) {
                        soundMeasureOne = soundPool.load(context, R.raw.measure_one, 1);
                        soundMeasureTwo = soundPool.load(context, R.raw.measure_two, 1);
                        soundMeasureThree = soundPool.load(context, R.raw.measure_three, 1);

                        soundMeasureMsg = soundPool.load(context, R.raw.pcm_measure_msg, 1);
                        pcmError = soundPool.load(context, R.raw.pcm_error, 1);
                        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            }
                        });
                    }
                    // Only the first call's context is used for loading and for the Vibrator;
                    // contexts passed to later calls are ignored.
                    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                }
            }
        }
        return instance;
    }


    /**
     * loop follows SoundPool rules: 0 plays once, -1 repeats until stopped, and n repeats n more
     * times.
     */
    public void playError(int loop, float rate) {
        soundPool.play(pcmError, 1, 1, 0, loop, rate);  //rate 1.0 = 正常播放，范围0.5 - 2.0（0.5为半速，2.0为2倍速）
    }

    public void playNotice() {
        soundPool.play(soundMeasureMsg, 1, 1, 0, 0, 1);  //rate 1.0 = 正常播放，范围0.5 - 2.0（0.5为半速，2.0为2倍速）
    }

    /**
     * Levels outside 1 to 3 fall back to the first measure clip.
     */
    public void playMeasure(int lev) {
        int soundId = soundMeasureOne;
        switch (lev) {
            case 1:
                soundId = soundMeasureOne;
                break;
            case 2:
                soundId = soundMeasureTwo;
                break;
            case 3:
                soundId = soundMeasureThree;
                break;

        }
        soundPool.play(soundId, 1, 1, 0, 0, 1);  //rate 1.0 = 正常播放，范围0.5 - 2.0（0.5为半速，2.0为2倍速）
    }

    /**
     * Durations are in milliseconds: one second here and 300 ms in vibrateShort.
     */
    public void vibrateLong() {
        vibrator.vibrate(1000);
    }

    public void vibrateShort() {
        vibrator.vibrate(300);
    }
}
