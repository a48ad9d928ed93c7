/*
 * Tests MainActivity features around translation, using start and translate from MainActivityTest
 * and the replies of the shared TranslateServer, for example bom dia to buen día. It covers
 * clipboard copy and paste, sharing, voice input, full screen, history and favorites, and the
 * navigation drawer links. It also covers text that arrives through share or process-text intents,
 * the rate and offline-dictionary prompts shown at start, and state kept across recreation.
 * Background translations are awaited by polling until the progress bar is no longer visible.
 * Started activities are read from the activity's shadow.
 */
package base.suvorov.com.translator.ui;

import static base.suvorov.com.translator.ui.MainActivityTest.start;
import static base.suvorov.com.translator.ui.MainActivityTest.translate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.data.HistoryDatabase;
import app.model.HistoryEntry;
import app.model.SearchQuery;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.suvorov.pt_es.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest extends AppTest {

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * DateDown lists newest first, so get(0) is the entry added last.
     */
    private static List<HistoryEntry> stored(boolean history) {
        return HistoryDatabase.getInstance(RuntimeEnvironment.getApplication()).search(SearchQuery.SortOrder.DateDown, "", history);
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void copyButtonsPutInputAndOutputOnTheClipboard() throws Exception {
        MainActivity activity = start();
        translate(activity, "bom dia");
        activity.findViewById(R.id.btnCopyInput).performClick();
        assertEquals("bom dia", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.btnCopyOutput).performClick();
        assertEquals("buen día", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        // The last copy shows the toast "Copied".
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pasteButtonPastesAndTranslatesOrClears() throws Exception {
        // The clip is set before start, so it is already there when the paste button is pressed.
        clipboard().setPrimaryClip(ClipData.newPlainText("", "bom dia"));
        MainActivity activity = start();
        FloatingActionButton paste = activity.findViewById(R.id.btnRemovePaste);
        paste.performClick();
        // The paste runs a translation in the background; once the progress bar is no longer
        // visible, the reply has been shown.
        waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
        assertEquals("buen día", text(activity, R.id.etOutput));
        // After a paste, the same button shows ic_close and the share button appears. A second
        // press clears both fields, restores the paste icon and hides share.
        assertEquals(R.drawable.ic_close, shadowOf(paste.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnShare).getVisibility());

        paste.performClick();
        // Runs main-looper tasks that fall due within one second of scheduler time before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", text(activity, R.id.etInput));
        assertEquals("", text(activity, R.id.etOutput));
        assertEquals(R.drawable.ic_content_paste, shadowOf(paste.getDrawable()).getCreatedFromResId());
        assertFalse(activity.findViewById(R.id.btnShare).isShown());
    }

    @Test
    public void pasteFromClipboardSettingTranslatesAtStart() throws Exception {
        // With pasteFromClipboard on, start translates the clip by itself, without a button press.
        prefs().edit().putBoolean("pasteFromClipboard", true).commit();
        clipboard().setPrimaryClip(ClipData.newPlainText("", "boa noite"));
        MainActivity activity = start();
        waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
        assertEquals("buena noche", text(activity, R.id.etOutput));
    }

    @Test
    public void shareSendsTheOutputAndNothingWhenEmpty() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.btnShare).performClick();
        // When the output is empty, share starts no activity.
        assertNull(started(activity));
        translate(activity, "bom dia");
        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = started(activity);
        // Sharing goes through a chooser whose inner intent is a text/plain ACTION_SEND carrying
        // the output.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("buen día", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void voiceInputTranslatesTheFirstResult() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.btnVoice).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        // The speech request uses request code 1 and language pt; results are fed back with
        // receiveResult for that request.
        assertEquals(1, request.requestCode);
        assertEquals("pt", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(""))));
        // An empty first result leaves the input empty and starts no translation.
        assertEquals("", text(activity, R.id.etInput));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("bom dia", "bom"))));
        // With two results, only the first, bom dia, is typed in and translated.
        waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
        assertEquals("buen día", text(activity, R.id.etOutput));
    }

    @Test
    public void voiceInputWithoutRecognizerOffersTheStore() {
        MainActivity activity = start();
        // With checkActivities(true), startActivity fails for intents that no activity resolves,
        // so speech recognition cannot start. Only the store page intent is given a resolver.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.googlequicksearchbox"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, info);

        activity.findViewById(R.id.btnVoice).performClick();
        // The fallback shows install_google_search as a toast and opens the store page registered
        // above.
        assertEquals(activity.getString(R.string.install_google_search), ShadowToast.getTextOfLatestToast());
        assertEquals(store.getData(), started(activity).getData());
    }

    @Test
    public void fullScreenOpensTheOutputOnly() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.btnFullScreen).performClick();
        // When the output is empty, full screen starts nothing.
        assertNull(started(activity));
        translate(activity, "bom dia");
        activity.findViewById(R.id.btnFullScreen).performClick();
        Intent intent = started(activity);
        assertEquals(FullscreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("buen día", intent.getStringExtra("text"));
    }

    @Test
    public void translationGoesToHistoryAndTheButtonToFavorites() throws Exception {
        MainActivity activity = start();
        // Pressing favorite before any translation stores nothing.
        activity.findViewById(R.id.btnAddToFav).performClick();
        assertTrue(stored(false).isEmpty());
        translate(activity, "bom dia");
        // A translation is written to history on its own. The favorite button then stores the
        // input with "0" as its second field, plus the output.
        assertEquals("buen día", stored(true).get(0).getSecond().getFirst());
        activity.findViewById(R.id.btnAddToFav).performClick();
        HistoryEntry favorite = stored(false).get(0);
        assertEquals("bom dia", favorite.getFirst().getFirst());
        assertEquals("0", favorite.getFirst().getSecond());
        assertEquals("buen día", favorite.getSecond().getFirst());
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity activity = start();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The drawer is opened first; its items are then fired through performIdentifierAction.
        activity.findViewById(R.id.btnMenu).performClick();
        nav.getMenu().performIdentifierAction(R.id.nav_hist, 0);
        Intent intent = started(activity);
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isHistory", false));
        nav.getMenu().performIdentifierAction(R.id.nav_fav, 0);
        assertFalse(started(activity).getBooleanExtra("isHistory", true));
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), started(activity).getComponent().getClassName());

        // Rate app opens the app's store page and sets rate. Share app sends text that contains
        // the store details link. Privacy policy opens privacy_policy_url.
        nav.getMenu().performIdentifierAction(R.id.nav_rate_app, 0);
        assertEquals("market://details?id=com.suvorov.pt_es", started(activity).getDataString());
        assertTrue(prefs().getBoolean("rate", false));
        nav.getMenu().performIdentifierAction(R.id.nav_share_app, 0);
        Intent send = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.suvorov.pt_es"));
        nav.getMenu().performIdentifierAction(R.id.nav_privacy_policy, 0);
        assertEquals(activity.getString(R.string.privacy_policy_url), started(activity).getDataString());

        // The header's without-ads link opens the store page of a package whose id ends in "b".
        nav.getHeaderView(0).findViewById(R.id.tvWithoutAds).performClick();
        assertEquals("market://details?id=com.suvorov.pt_esb", started(activity).getDataString());
    }

    @Test
    public void storeLinksWithoutAStoreDoNotCrash() {
        // Here no activity resolves any store link or the recognizer. The test passes if nothing
        // throws and the preference writes and the toast still happen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = start();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_rate_app, 0);
        assertTrue(prefs().getBoolean("rate", false));
        nav.getHeaderView(0).findViewById(R.id.tvWithoutAds).performClick();
        activity.findViewById(R.id.btnVoice).performClick();
        assertEquals(activity.getString(R.string.install_google_search), ShadowToast.getTextOfLatestToast());

        // The offline-dictionary offer's positive button must also survive a missing store, and it
        // still sets promotion.
        click(promptAtStart(true, false), AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("promotion", false));
    }

    @Test
    public void sharedAndSelectedTextIsTranslatedAtStart() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "bom dia");
        Intent process = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "boa tarde");
        // EXTRA_TEXT of ACTION_SEND and EXTRA_PROCESS_TEXT of ACTION_PROCESS_TEXT are both
        // translated at start: bom dia gives buen día and boa tarde gives buena tarde.
        for (Intent intent : new Intent[]{send, process}) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
            assertEquals(intent == send ? "buen día" : "buena tarde", text(activity, R.id.etOutput));
        }
    }

    /**
     * Makes a prompt due at the next start. interval holds the next prompt time in seconds, so 1
     * is long past. With rated false and promotionShown true the rate prompt shows; with rated
     * true and promotionShown false the offline-dictionary offer shows. Both buttons must be
     * tinted groen_hoofd.
     */
    private static AlertDialog promptAtStart(boolean rated, boolean promotionShown) {
        prefs().edit().putLong("interval", 1).putBoolean("rate", rated).putBoolean("promotion", promotionShown).commit();
        start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int green = RuntimeEnvironment.getApplication().getColor(R.color.groen_hoofd);
        assertEquals(green, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
        assertEquals(green, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getCurrentTextColor());
        return dialog;
    }

    /**
     * Drains the looper so the work of the button's click handler completes before the checks.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratePromptWhenDue() {
        // Without the prompt settings, start shows no dialog.
        start();
        assertNull(ShadowDialog.getLatestDialog());

        AlertDialog dialog = promptAtStart(false, true);
        // Positive sets rate and opens the app's store page.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("rate", false));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.suvorov.pt_es", store.getDataString());

        // Negative also sets rate.
        click(promptAtStart(false, true), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(prefs().getBoolean("rate", false));

        // Neutral leaves rate false and moves interval one day ahead, in seconds. For example, now
        // at 1000 s gives 87400; the check allows 5 seconds of drift.
        click(promptAtStart(false, true), AlertDialog.BUTTON_NEUTRAL);
        assertFalse(prefs().getBoolean("rate", true));
        long dayAhead = System.currentTimeMillis() / 1000L + 86400;
        assertTrue(Math.abs(prefs().getLong("interval", 0) - dayAhead) < 5);
    }

    @Test
    public void offlineDictionaryOffer() {
        // Positive sets promotion and opens the offline dictionary's store page; negative also
        // sets promotion.
        click(promptAtStart(true, false), AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("promotion", false));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.offlinewords", store.getDataString());

        click(promptAtStart(true, false), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(prefs().getBoolean("promotion", false));
    }

    @Test
    public void recreatingKeepsInputOutputWordsAndButtons() throws Exception {
        // After recreate, the new activity keeps the input, the output with its word lines, the
        // word list with 3 items, and the visible share and favorite buttons.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        translate(controller.get(), "casa");
        controller.recreate();
        MainActivity activity = controller.get();
        assertEquals("casa", text(activity, R.id.etInput));
        assertEquals("casa\n\ncasa\nhogar", text(activity, R.id.etOutput));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rvOutputWords).getVisibility());
        assertEquals(3, ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.rvOutputWords)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnShare).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnAddToFav).getVisibility());
    }
}
