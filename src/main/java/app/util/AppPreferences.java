/*
 * Wraps the app's default SharedPreferences in one process-wide instance, with typed getters that
 * supply fallbacks and setters that write through apply(). Most values are read back as stored
 * under their key. The one derived value is the interval timestamp, which is seeded on its first
 * read and later overwritten by callers.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    /**
     * Created by the first getInstance call and kept for the process, holding the preferences from
     * whichever Context was passed then; later Context arguments are ignored.
     */
    private static AppPreferences instance;
    private SharedPreferences prefs;

    private AppPreferences(Context context){
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static AppPreferences getInstance(Context context){
        if (instance == null){
            instance = new AppPreferences(context);
        }

        return instance;
    }

    public long getInterval() {
        // -1 marks a key never written; stored values are Unix times in seconds.
        long timestamp = prefs.getLong("interval", -1);
        if (timestamp == -1){
            // Seeds the key with now plus ten days and persists it, so later reads return the same
            // value. Example: at 1,000,000 s the stored value is 1,000,000 + 864,000 = 1,864,000.
            timestamp = System.currentTimeMillis() / 1000L;
            timestamp += 86400 * 10;
            setInterval(timestamp);
        }

        return timestamp;
    }

    public int getLastSpinnerHistory() {
        return prefs.getInt("lastSpinnerHistory", 2);
    }

    public float getPlaySpeed() {
        // Stored as a string, so it is parsed here; a stored value that is not a number makes this
        // throw NumberFormatException.
        return Float.parseFloat(prefs.getString("playSpeed", "1"));
    }

    public int getTargetLanguage() {
        return prefs.getInt("taal_naar", 0);
    }

    public int getTextSize() {
        // Also stored as text; a stored string that is not an integer throws
        // NumberFormatException.
        return Integer.parseInt(prefs.getString("textSize", "20"));
    }

    public int getTextSizeFullScreen() {
        return prefs.getInt("textSizeFullScreen", 20);
    }

    public boolean isDarkTheme() {
        return prefs.getBoolean("darkTheme", false);
    }

    public boolean isPasteFromClipboard() {
        return prefs.getBoolean("pasteFromClipboard", false);
    }

    public boolean isPromotionShown() {
        return prefs.getBoolean("promotion", false);
    }

    public boolean isRated() {
        return prefs.getBoolean("rate", false);
    }

    public boolean isShowKeyboard() {
        return prefs.getBoolean("showKeyboard", false);
    }

    public boolean isTranslateByEnter() {
        return prefs.getBoolean("translateByEnter", true);
    }

    public void setInterval(Long timestamp) {
        prefs.edit().putLong("interval", timestamp).apply();
    }

    public void setLastSpinnerHistory(int which){
        prefs.edit().putInt("lastSpinnerHistory", which).apply();
    }

    public void setPromotion(boolean value) {
        prefs.edit().putBoolean("promotion", value).apply();
    }

    public void setRated(boolean value){
        prefs.edit().putBoolean("rate", value).apply();
    }

    public void setTargetLanguage(int which){
        prefs.edit().putInt("taal_naar", which).apply();
    }

    public void setTextSizeFullScreen(int value){
        prefs.edit().putInt("textSizeFullScreen", value).apply();
    }
}
