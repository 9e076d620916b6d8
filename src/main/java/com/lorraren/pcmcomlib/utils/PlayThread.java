/*
 * A thread that keeps a mono 16-bit AudioTrack fed with a two-period sine buffer, so callers only
 * change the tone's loudness, through updatePos. The constructor builds the samples and creates,
 * mutes and starts the track; start() then runs the write loop, which writes only while canPlay is
 * set. releasePlay clears the shared static flag and frees the track under trackLock, the same
 * lock the loop holds while writing. The flag is static, so constructing any instance sets it and
 * releasing any instance stops every loop.
 */
package com.lorraren.pcmcomlib.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

public class PlayThread extends Thread {
    private String TAG = getClass().getSimpleName();
    /**
     * 设置播放的音频数据类型
     */
    public static final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    // 输出声道：单声道
    public static final int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
    //音频数据模式
    public static final int mode = AudioTrack.MODE_STREAM;
    /**
     * 音频的采样频率
     */
    public static final int sampleRateInHz = 80000;
    /**
     * Created in initAllWave and set to null by releaseAudioTrack; the write loop and the release
     * touch it only under trackLock.
     */
    AudioTrack audioTrack;
    /**
     * 声音流的类型
     */
    public static final int streamType = AudioManager.STREAM_MUSIC;
    /**
     * 播放所需缓冲的大小
     */
    public static int bufferSizeInBytes = 3763;
    /**
     * 80 samples per period at 80000 Hz gives a 1000 Hz tone.
     */
    private final int waveLenStart = 80;
    /**
     * Two periods of 80 make the 160-sample buffer written on each pass.
     */
    private final int waveAllSize = 2; //波形个数
    //播放声波的数据源
    private short[] audioDataAll = new short[waveLenStart * waveAllSize];
    private float vol;
    /**
     * Gain per updatePos unit: the AudioTrack gain range split into 80 steps, so each unit adds
     * 0.0125 on a 0.0 to 1.0 range.
     */
    private float stepVol;
    private final int gainStepCount = waveLenStart;
    /**
     * Set by setCanPlay from other threads; volatile makes the change visible to the loop without
     * the lock.
     */
    private volatile boolean canPlay = false;
    private final Object trackLock = new Object();

    @Override
    public void run() {
        super.run();
        Log.e(TAG, "开启");
        handleAudioTrack();
    }

    private void handleAudioTrack() {
        // Without a track the thread ends at once, because run() does not create one.
        if (audioTrack == null) {
        } else {
            playOneByOne();
        }
    }

    private void playOneByOne() {
        // While canPlay is false the loop keeps spinning without writing until ISPLAYSOUND is
        // cleared.
        while (ISPLAYSOUND) {
            // Writes only while a track exists; the lock keeps release from freeing it mid-write.
            synchronized (trackLock) {
                if (audioTrack != null) {
                    if (canPlay) {
                        if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
                            return;
                        }
                        try {
                            // In stream mode this write blocks until the 160 samples are queued,
                            // which paces the loop to playback. The lock is held meanwhile, so
                            // releaseAudioTrack waits for the write to return.
                            audioTrack.write(audioDataAll, 0, audioDataAll.length);
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Static, so it is shared by every PlayThread: each constructor sets it and any releasePlay
     * stops every running loop.
     */
    public static volatile boolean ISPLAYSOUND;


    public PlayThread() {
        ISPLAYSOUND = true;
        // Replaces the static default with the platform minimum for 80000 Hz mono 16-bit; this
        // must run before initAllWave creates the track with it.
        bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        initAllWave(); //初始化所有声波
    }

    public void initAllWave() {
        float maxVol = AudioTrack.getMaxVolume();
        float minVol = AudioTrack.getMinVolume();
        stepVol = (maxVol - minVol) / (float) gainStepCount;
        audioDataAll = SinWave.sinSHort(audioDataAll, waveLenStart, audioDataAll.length, true);
        // A second call keeps the existing track and only rebuilds the samples and the step.
        if (audioTrack == null) {
            audioTrack = new AudioTrack(streamType, sampleRateInHz, channelConfig,
                    audioFormat, bufferSizeInBytes, mode);
            // The track starts muted, and sound rises only when updatePos gets a positive value.
            audioTrack.setVolume(0);
            LogUtils.d(TAG, "Starting playback");
            if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                try {
                    audioTrack.play();
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                    ToastUtils.showLong("初始化失败");
                }

                LogUtils.d(TAG, "Playing");
            } else ToastUtils.showLong("初始化失败");
        }
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public void setVolume(float v) {
        if (audioTrack != null)
            audioTrack.setVolume(v);
    }

    /**
     * 释放设备和停止播放
     */
    public void releasePlay() {
        // The flag is cleared before the release, so the loop exits on its next check instead of
        // spinning on a null track.
        ISPLAYSOUND = false;
        releaseAudioTrack();
    }

    /**
     * 释放audioTrack
     */
    private void releaseAudioTrack() {
        synchronized (trackLock) {
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
        }
    }

    /**
     * Volume is pixel × stepVol, for example 40 × 0.0125 = 0.5 on a 0 to 1 gain range; zero or
     * negative mutes.
     */
    public void updatePos(float pixel) {
        vol = pixel;
        if (pixel > 0) {
            vol = vol * stepVol;
            setVolume(vol);
        } else {
            setVolume(0);
        }
    }
}
