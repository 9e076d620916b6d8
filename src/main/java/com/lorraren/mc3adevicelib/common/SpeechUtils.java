/*
 * Wraps one Android TextToSpeech engine behind a lazily created shared instance that speaks text
 * aloud. The engine starts initialising in the constructor, and language, pitch and rate are set
 * later in the init callback. Calling shutdown stops and releases the engine.
 */
package com.lorraren.mc3adevicelib.common;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;
import java.util.Locale;

/**
 * @name SpeechUtils
 * @description 语音播报
 */
public class SpeechUtils {
    //region >>>>>>>>>>>>>>>>>>>>>>> Constants <<<<<<<<<<<<<<<<<<<<<<<
    private static final String TAG = "SpeechUtils";
    //endregion

    //region >>>>>>>>>>>>>>>>>>>>>>> Mutable Variables <<<<<<<<<<<<<<<<<<<<<<<
    private static SpeechUtils singleton;

    /**
     * 文字转语音
     */
    private TextToSpeech textToSpeech;
    //endregion

    //region >>>>>>>>>>>>>>>>>>>>>>> Methods <<<<<<<<<<<<<<<<<<<<<<<

    /**
     * 采用单例模式
     *
     * @param context context
     * @return 返回单例对象
     */
    public static SpeechUtils getInstance(Context context) {
        // Only the first call's context is used; later calls return the same instance whatever
        // context they pass.
        if (singleton == null) {
            synchronized (SpeechUtils.class) {
                if (singleton == null) {
                    singleton = new SpeechUtils(context);
                }
            }
        }
        return singleton;
    }

    /**
     * 停止语音并释放资源
     */
    public void shutdown() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    /**
     * 构造方法
     *
     * @param context context
     */
    public SpeechUtils(Context context) {
        // The init listener is called asynchronously, so the settings below take effect only once
        // initialisation reports SUCCESS.
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    List<TextToSpeech.EngineInfo> engines = textToSpeech.getEngines();
                    for (TextToSpeech.EngineInfo item : engines) {
                        LogUtils.e(item.toString());
                    }
                    int result = textToSpeech.setLanguage(Locale.CHINA);
                    // A missing or unsupported Chinese voice only shows a toast; pitch and rate
                    // are still applied.
                    if (result == TextToSpeech.LANG_MISSING_DATA ||
                            result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        ToastUtils.showLong("语音包丢失或语音不支持");
                    }
                    textToSpeech.setPitch(1.5f);
                    textToSpeech.setSpeechRate(0.5f);//设置合成语音的语速。1.0f为正常语速，小于1为慢速，大于1为快速。
                }
            }
        });
    }

    /**
     * 文字转语音
     *
     * @param str String
     */
    public void speakText(String str) {
        if (textToSpeech != null) {
            // QUEUE_FLUSH drops the utterance playing and anything queued, so rapid calls leave
            // only the last text spoken.
            textToSpeech.speak(str, TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }
    //endregion
}
