/*
 * Base class for the Robolectric UI tests. A TranslateServer is started once, when the class is
 * initialized, and its address is set as translator.url before each test so that
 * TranslationService requests go to it. Before each test the AppPreferences, HistoryDatabase and
 * AudioPlayer singletons are cleared through reflection, so each test builds them afresh. waitFor
 * lets background work finish by repeatedly draining the main looper.
 */
package base.suvorov.com.translator.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.TranslateServer;

/** What the tests share: the translation stand-in, fresh app singletons, and waiting for work. */
public abstract class AppTest {
    static final String SERVER_URL;

    static {
        try {
            SERVER_URL = new TranslateServer().start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Before
    public void freshApp() throws Exception {
        System.setProperty("translator.url", SERVER_URL);
        // Only HistoryDatabase holds an open SQLite handle; it is closed before the singleton is
        // dropped, so the next getInstance builds a new instance with its own handle.
        Field database = app.data.HistoryDatabase.class.getDeclaredField("database");
        database.setAccessible(true);
        for (Class<?> c : new Class<?>[]{app.util.AppPreferences.class, app.data.HistoryDatabase.class,
                app.util.AudioPlayer.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // On the first test the field is still null, so the instanceof check fails and nothing
            // is closed.
            if (f.get(null) instanceof app.data.HistoryDatabase) {
                ((SQLiteDatabase) database.get(f.get(null))).close();
            }
            f.set(null, null);
        }
        // The host's part: the played clips are known to the media player.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with 20 ms sleeps, about ten seconds, and then fails with "timed
        // out".
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
