/*
 * Tests the chat module's helpers under Robolectric: text-to-speech startup and speaking, locale
 * renaming, the encrypt-and-pack round trip, and the styled background drawable. Each test builds
 * its own activity or object, so the tests share no state.
 */
package com.example.easychatwebviewsdkmodule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.speech.tts.TextToSpeech;
import android.view.View;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowGradientDrawable;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class ChatUtilsTest {

    @Test
    public void ttsAsksToInstallMissingVoiceThenSpeaksQueued() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TtsManager tts = new TtsManager(activity);
        tts.initialize();
        ShadowTextToSpeech engine = shadowOf(tts.getTextToSpeech());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine's callback; no UK voice is installed
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA,
                shadowOf(activity).getNextStartedActivity().getAction());

        tts.speak("Namaste", "hi-IN");
        assertEquals("Namaste", engine.getLastSpokenText());
        // QUEUE_ADD places the text after anything already playing instead of cutting it off, and
        // the engine language follows the tag passed to speak.
        assertEquals(TextToSpeech.QUEUE_ADD, engine.getQueueMode());
        assertEquals(Locale.forLanguageTag("hi-IN"), engine.getCurrentLanguage());
        tts.shutdown();
        assertTrue(engine.isShutdown());
    }

    @Test
    public void languageMapperRenamesOnlyItsLocales() {
        LanguageMapper mapper = new LanguageMapper();
        assertEquals("nb", mapper.mapLocale("no"));
        assertEquals("cmn-TW", mapper.mapLocale("zh-TW"));
        // Locales the mapper does not list come back unchanged, as "fr" does.
        assertEquals("fr", mapper.mapLocale("fr"));
    }

    @Test
    public void packedCipherTextDecryptsBackAndCompressedFormIsGzip() throws Exception {
        String packed = CryptoUtils.encryptAndPack("hello chat");
        // The packed text is dot-separated, and its first part must be exactly 16 characters long.
        assertEquals(16, packed.split("\\.")[0].length());
        assertEquals("hello chat", CryptoUtils.decryptAndDecompress(packed));
        // The compressed form is checked only by the start of its string form, not by
        // decompressing it.
        assertTrue(CryptoUtils.encryptAndCompress("hello chat").startsWith("[31, -117, "));
    }

    @Test
    public void styledBackgroundIsDashedRoundedRectangle() {
        View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
        ViewStyler.applyStyledBackground(view, 12f, 3, "#FF0000", "#00FF00", true);
        GradientDrawable background = (GradientDrawable) view.getBackground();
        ShadowGradientDrawable shadow = shadowOf(background);
        // The fourth argument becomes the stroke colour and the fifth the fill, here red and
        // green.
        assertEquals(Color.GREEN, shadow.getLastSetColor());
        assertEquals(Color.RED, shadow.getStrokeColor());
        assertEquals(10f, shadow.getStrokeDashWidth(), 0f);
        assertEquals(12f, background.getCornerRadius(), 0f);
    }
}
