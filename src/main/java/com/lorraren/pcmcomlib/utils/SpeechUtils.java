/*
 * Wraps one TextToSpeech engine behind a lazily created shared instance, set up for Chinese speech
 * with raised pitch and slowed rate once the engine reports ready. Engine setup is asynchronous:
 * the constructor returns before the callback runs, and speakText and setPitch only check that the
 * engine object exists. shutdown stops and frees the engine but leaves the shared instance in
 * place, so getInstance afterwards returns the same shut-down object.
 */
package com.lorraren.pcmcomlib.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;
import java.util.Locale;

public class SpeechUtils {
    private static final String TAG = "SpeechUtils";
    private TextToSpeech textToSpeech;
    /**
     * Created once by getInstance, so later calls ignore their Context argument.
     */
    private static SpeechUtils singleton;

    public static SpeechUtils getInstance(Context context) {
        // The outer test skips locking once the instance exists; the inner test stops two threads
        // that both saw null from each creating one.
        if (singleton == null) {
            synchronized (SpeechUtils.class) {
                if (singleton == null) {
                    singleton = new SpeechUtils(context);
                }
            }
        }
        return singleton;
    }

    public void shutdown() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    public SpeechUtils(Context context) {
        // The listener runs later, once the engine is bound, and until then no language, pitch or
        // rate is applied.
        textToSpeech = new TextToSpeech(context, status -> {
            if (status == TextToSpeech.SUCCESS) {
                // 打印系统中安装的TTS引擎
                List<TextToSpeech.EngineInfo> engines = textToSpeech.getEngines();
                for (TextToSpeech.EngineInfo engineInfo : engines) {
                    LogUtils.e(engineInfo.toString());
                }
                int supported = textToSpeech.setLanguage(Locale.CHINA);
                // A missing voice pack or unsupported locale only shows a warning; pitch and rate
                // are still set.
                if ((supported == TextToSpeech.LANG_MISSING_DATA)
                        || (supported == TextToSpeech.LANG_NOT_SUPPORTED)) {
                    ToastUtils.showLong("语音包丢失或语音不支持");
                }
                // 调整音调，1是正常音调，大于1则音调高
                textToSpeech.setPitch(1.5f);
                // 调整语速，1是正常语速，小于1语速慢
                textToSpeech.setSpeechRate(0.5f);
            }
        });
    }


    /**
     * setPitch returns TextToSpeech.SUCCESS or ERROR, and that status is only logged.
     */
    public void setPitch(float pitch) {
        if (textToSpeech != null) {
            int state = textToSpeech.setPitch(pitch);
            LogUtils.e("lcy_test:State:" + state);
        }
    }

    public void speakText(String string) {
        if (textToSpeech != null) {
            // 朗读文本，打断当前队列
            textToSpeech.speak(string, TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }
}
