/*
 * Wraps Android's TextToSpeech. initialize creates the engine, and its asynchronous init callback
 * switches it to UK English, asking the system to install voice data if that language is missing
 * or unsupported. speak must follow initialize because it uses the engine without a null check,
 * while stop and shutdown do nothing before then.
 */
package com.example.easychatwebviewsdkmodule.utils;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TtsManager {

    public Context context;
    public TextToSpeech textToSpeech;

    public static final String TAG = "TextToSpeech";

    public TtsManager(Context context) {
        this.context = context;
    }

    public static TextToSpeech getEngine(TtsManager textToSpeechManager) {
        return textToSpeechManager.textToSpeech;
    }

    public void initialize() {
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Any other status leaves the engine on its default language and skips the install
                // check.
                if (status == TextToSpeech.SUCCESS) {
                    // Set language
                    int result = getEngine(TtsManager.this).setLanguage(Locale.UK);
                    // Handle result
                    handleInitResult(result);
                }
            }
        });
    }

    public void shutdown() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
    }

    public void stop() {
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    public void handleInitResult(int result) {
        if (result == TextToSpeech.LANG_MISSING_DATA ||
                result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Intent installIntent = new Intent();
            installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            context.startActivity(installIntent);
        }
    }

    public void speak(String text, String lang) {
        if (!text.isEmpty()) {
            textToSpeech.setLanguage(Locale.forLanguageTag(lang));
            // QUEUE_ADD appends to any utterance still playing instead of cutting it off. The
            // language tag set just before, such as "fr-FR", applies to this text.
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, "EasyChat");
        }
    }

    public TextToSpeech getTextToSpeech() {
        return textToSpeech;
    }
}
