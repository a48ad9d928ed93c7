/*
 * Robolectric tests that drive MainActivity only through its views, preferences and a few private
 * fields. start builds a new activity for each call, and translate types text, sends Enter and
 * polls until the progress bar stops being VISIBLE before it reads the output. field reads private
 * members by reflection. The expected strings match the word-by-word answers of TranslateServer's
 * word list, and each test writes preferences with commit so the values are stored before the
 * activity reads them.
 */
package base.suvorov.com.translator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AudioPlayer;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.suvorov.pt_es.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    /**
     * setup() drives the activity through create, start and resume, so the views and preferences
     * are in place on return.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Types the text, presses Enter and waits until the translation is done. */
    static String translate(MainActivity activity, String text) throws Exception {
        EditText input = activity.findViewById(R.id.etInput);
        input.setText(text);
        // Only a key-down event is sent, so the translation has to start on that event alone.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        View progress = activity.findViewById(R.id.progressBar1);
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
        return ((TextView) activity.findViewById(R.id.etOutput)).getText().toString();
    }

    /**
     * getDeclaredField searches only the owner's own runtime class, so a field declared in a
     * superclass throws NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void opensWithTheSavedDirectionChecked() {
        // A stored direction of 1 must check the Van mark and leave the Naar mark invisible; the
        // next test shows that clicking btnNaar stores 0.
        prefs().edit().putInt("taal_naar", 1).commit();
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivCheckVan).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivCheckNaar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void languageButtonsChooseTheTarget() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.btnNaar).performClick();
        // In the pt-es direction, "bom" gives "buen" (the first of buen,bueno) and "dia" gives
        // "día".
        assertEquals("buen día", translate(activity, "bom dia"));
        assertEquals(0, prefs().getInt("taal_naar", -1));

        activity.findViewById(R.id.btnVan).performClick();
        // Waits for any run started by the switch to end, so the next translate call doesn't stop
        // waiting on that earlier run.
        waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
        // In es-pt, "Buen" is looked up as "buen", maps to "bom" and is capitalised again to
        // "Bom", while "amigo" stays "amigo".
        assertEquals("Bom dia, amigo", translate(activity, "Buen día, amigo"));
        assertEquals(1, prefs().getInt("taal_naar", -1));
    }

    @Test
    public void oneWordShowsTheWordListToCopyAndPlay() throws Exception {
        MainActivity activity = start();
        // A single known word returns the translation, a blank line and then its two dictionary
        // words.
        assertEquals("casa\n\ncasa\nhogar", translate(activity, "casa"));
        RecyclerView words = activity.findViewById(R.id.rvOutputWords);
        assertEquals(View.VISIBLE, words.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.svOutput).getVisibility());
        // RecyclerView binds rows only after measure and layout, and without them
        // findViewHolderForAdapterPosition returns null.
        words.measure(0, 0);
        words.layout(0, 0, 1000, 1000);
        assertEquals(3, words.getAdapter().getItemCount());

        View hogar = words.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("hogar", ((TextView) hogar.findViewById(R.id.tvWordName)).getText().toString());
        hogar.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hogar", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        hogar.findViewById(R.id.btnPlayWord).performClick();
        waitFor(() -> AudioPlayer.getInstance(activity).isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, hogar.findViewById(R.id.btnPlayWord).getVisibility());
    }

    @Test
    public void longTextIsTranslatedPieceByPieceInOrder() throws Exception {
        StringBuilder text = new StringBuilder();
        StringBuilder expected = new StringBuilder();
        // Each piece is 17 characters plus its number. Ten one-digit pieces give 180 characters,
        // and pieces 10 to 37 add 19 each, so the loop stops at 712 characters after 38 sentences.
        // The numbers make any reordering of the pieces change the result.
        for (int i = 0; text.length() <= 700; i++) {
            text.append(i).append(" bom dia, amigo. ");
            expected.append(i).append(" buen día, amigo. ");
        }
        assertEquals(expected.toString(), translate(start(), text.toString()));
    }

    @Test
    public void speakFetchesEachPieceThenPlaysAndQueues() throws Exception {
        prefs().edit().putString("playSpeed", "1.5").commit();
        MainActivity activity = start();
        StringBuilder text = new StringBuilder();
        // "bom dia amigo " is 14 characters, so 33 copies give 462 characters.
        while (text.length() < 450) {
            text.append("bom dia amigo ");
        }
        translate(activity, text.toString());
        activity.findViewById(R.id.btnSpeak1).performClick();
        AudioPlayer player = AudioPlayer.getInstance(activity);
        // The same List instance is polled, so this relies on the player keeping one queue object.
        List<?> queue = (List<?>) field(player, "queue");
        waitFor(() -> queue.size() == 2);
        assertTrue(player.isPlaying());
    }

    @Test
    public void withTheServiceDownNothingIsShown() throws Exception {
        // Nothing listens on port 1 of the loopback address, so every request fails.
        System.setProperty("translator.url", "http://127.0.0.1:1");
        MainActivity activity = start();
        assertEquals("", translate(activity, "bom dia"));
        assertEquals(View.GONE, activity.findViewById(R.id.btnShare).getVisibility());
    }

    @Test
    public void bannerFailureRequestsAnInterstitial() throws Exception {
        // Only create() runs, so the counting interstitial is in place before the idle call below
        // delivers any posted banner failure.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        final int[] loads = {0};
        Field ad = MainActivity.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        // The override counts calls instead of posting a failure, so no further failure callbacks
        // follow.
        ad.set(controller.get(), new InterstitialAd(controller.get()) {
            @Override
            public void loadAd(AdRequest request) {
                loads[0]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loads[0]);
    }

    @Test
    public void reopenedEntryRestoresItsDirection() {
        prefs().edit().putInt("taal_naar", 0).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("text1", "buen día").putExtra("taal", "1").putExtra("text2", "bom dia");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("bom dia", ((TextView) activity.findViewById(R.id.etOutput)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivCheckVan).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivCheckNaar).getVisibility());
        assertEquals(1, prefs().getInt("taal_naar", -1));
    }
}
