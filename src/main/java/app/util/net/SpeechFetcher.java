package app.util.net;

import java.net.URLEncoder;

/**
 * Fetches spoken audio for a text from the same web service as TranslationService.
 */
public class SpeechFetcher {

    /**
     * Returns the audio bytes for text spoken in lang, or null on any failure.
     */
    public static byte[] fetch(String lang, String text) {
        try {
            // Only text is URL-encoded. lang goes into the query as given, so it must already be a
            // bare language code.
            return TranslationService.get("/translate_tts?ie=UTF-8&client=tw-ob&tl=" + lang + "&q="
                    + URLEncoder.encode(text, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
