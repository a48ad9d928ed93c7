package app.util.net;

import app.util.UnsafeHttpClient;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

import java.net.URLEncoder;

/**
 * Asks the translation web service for one piece of text. The service's address can be pointed
 * elsewhere with the system property "translator.url", read at each call.
 */
public class TranslationService {
    private static final String DEFAULT_URL = "https://translate.google.com";
    private static final OkHttpClient client = UnsafeHttpClient.createUnsafeClient();

    /**
     * Read on every call, not cached, so the property can be changed after this class is loaded.
     */
    static String baseUrl() {
        return System.getProperty("translator.url", DEFAULT_URL);
    }

    /**
     * Bytes of the reply to a GET of baseUrl() + path, or null on any failure.
     */
    static byte[] get(String path) {
        // path must start with "/" and carry an already-encoded query.
        Request request = new Request.Builder().url(baseUrl() + path).build();
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx reply gives null, just like a thrown error. The try-with-resources closes
            // the response in both cases.
            return response.isSuccessful() ? response.body().bytes() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the translation, followed by "\n\n###dict" and the dictionary's words one per line
     * when the reply has a dictionary, or "" on any failure.
     */
    public static String translate(String text, String toLanguage, String fromLanguage) {
        try {
            // Only text is URL-encoded. Both language codes go in as given.
            byte[] reply = get("/translate_a/single?client=gtx&sl=" + fromLanguage + "&tl=" + toLanguage
                    + "&dt=t&dt=bd&q=" + URLEncoder.encode(text, "UTF-8"));
            if (reply == null) {
                return "";
            }
            JSONArray root = new JSONArray(new String(reply, "UTF-8"));
            StringBuilder result = new StringBuilder();
            // Element 0 of the reply lists sentence arrays, and element 0 of each holds a
            // translated piece. The pieces are joined with no separator.
            JSONArray sentences = root.getJSONArray(0);
            for (int i = 0; i < sentences.length(); i++) {
                JSONArray sentence = sentences.getJSONArray(i);
                // Entries with null at index 0 are skipped rather than passed to getString.
                if (!sentence.isNull(0)) {
                    result.append(sentence.getString(0));
                }
            }
            // optJSONArray gives null when index 1 is missing or is not an array. The translation
            // alone is then returned.
            JSONArray dictionary = root.optJSONArray(1);
            if (dictionary != null) {
                StringBuilder words = new StringBuilder();
                for (int i = 0; i < dictionary.length(); i++) {
                    JSONArray entryWords = dictionary.getJSONArray(i).getJSONArray(1);
                    for (int j = 0; j < entryWords.length(); j++) {
                        // Words are joined by newlines with none before the first. For example,
                        // the words casa and hogar give "casa\nhogar".
                        words.append(words.length() > 0 ? "\n" : "").append(entryWords.getString(j));
                    }
                }
                // The marker is added only when at least one word was found.
                if (words.length() > 0) {
                    result.append("\n\n###dict").append(words);
                }
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
