/*
 * Tests HistoryActivity against the real HistoryDatabase. The isHistory extra decides which table
 * the screen lists. The spinner sets the sort order and its choice is saved. The toolbar search
 * box filters the list, and tapping a row opens the entry in MainActivity. Rows picked in the
 * adapter's action mode can be deleted, and the toolbar can clear the whole table after a confirm
 * dialog. The helpers fill the tables directly and read them back oldest first. They also lay the
 * RecyclerView out at a fixed size, so its row views exist and can be read or clicked.
 */
package base.suvorov.com.translator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.data.HistoryDatabase;
import app.model.HistoryEntry;
import app.model.SearchQuery;
import app.model.TextPair;
import app.ui.adapter.HistoryAdapter;

import com.suvorov.pt_es.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest extends AppTest {

    private static HistoryDatabase db() {
        return HistoryDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Each entry pairs the text with "1" and its translation with the text plus "!". For example,
     * "bom dia" is stored as ("bom dia", "1") and ("bom dia!", ""). Tapping the row later sends
     * that "1" as the taal extra.
     */
    private static void store(boolean history, String... texts) {
        for (String text : texts) {
            HistoryEntry entry = new HistoryEntry(new TextPair(text, "1"), new TextPair(text + "!", ""));
            if (history) {
                db().insertHistory(entry);
            } else {
                db().insertFavorite(entry);
            }
        }
    }

    /**
     * DateUp with an empty filter returns all rows of one table in the order store added them, as
     * the assertion after the row deletion shows.
     */
    private static List<String> stored(boolean history) {
        List<String> texts = new ArrayList<>();
        for (HistoryEntry entry : db().search(SearchQuery.SortOrder.DateUp, "", history)) {
            texts.add(entry.getFirst().getFirst());
        }
        return texts;
    }

    private static HistoryActivity open(boolean history) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("isHistory", history);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        // Drains the main looper so work posted during setup is done before the test reads the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A RecyclerView creates no row views until it is measured and laid out. 1000 by 3000 pixels
     * leaves room for every row these tests store.
     */
    private static RecyclerView list(HistoryActivity activity) {
        RecyclerView list = activity.findViewById(R.id.lvHistory);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    /**
     * Reads tvText1, the stored first text of each shown row, in screen order.
     */
    private static List<String> rows(HistoryActivity activity) {
        RecyclerView list = list(activity);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tvText1)).getText().toString());
        }
        return texts;
    }

    private static String count(HistoryActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvhistItemCount)).getText().toString();
    }

    @Test
    public void listsTheRightTableInTheChosenOrder() {
        store(true, "bom dia", "amigo", "casa");
        store(false, "gato");
        HistoryActivity activity = open(true);
        // Without a saved sort choice the list shows the newest entry first, so rows stored as bom
        // dia, amigo, casa show as casa, amigo, bom dia.
        assertEquals(Arrays.asList("casa", "amigo", "bom dia"), rows(activity));
        assertEquals("Items: 3", count(activity));

        ((Spinner) activity.findViewById(R.id.spHistorySort)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("casa", "bom dia", "amigo"), rows(activity));
        assertEquals(0, prefs().getInt("lastSpinnerHistory", -1));

        // The favorites screen reads only the favorites table, so only gato shows.
        HistoryActivity favorites = open(false);
        assertEquals(Arrays.asList("gato"), rows(favorites));
        assertEquals("Items: 1", count(favorites));
    }

    @Test
    public void sortChosenBeforeTheMenuExistsStillLoadsTheList() {
        store(true, "bom dia", "amigo");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("isHistory", true);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class, intent).create().get();
        Spinner spinner = activity.findViewById(R.id.spHistorySort);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 2, 2);
        assertEquals("Items: 2", count(activity));
    }

    @Test
    public void searchBoxFiltersTheList() {
        store(true, "bom dia", "amigo", "casa");
        HistoryActivity activity = open(true);
        Toolbar toolbar = activity.findViewById(R.id.toolbarHistory);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search_history).getActionView();
        // The query is not submitted, so the list is filtered as the text changes. "mig" matches
        // only amigo, inside the word.
        search.setQuery("mig", false);
        assertEquals(Arrays.asList("amigo"), rows(activity));
        assertEquals("Items: 1", count(activity));
        // An empty query shows all three rows again.
        search.setQuery("", true);
        assertEquals(3, rows(activity).size());
    }

    @Test
    public void tapOpensTheEntryInTheMainScreen() {
        store(true, "bom dia");
        HistoryActivity activity = open(true);
        // The tap starts MainActivity with both texts and the stored "1", and closes the history
        // screen.
        list(activity).getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bom dia", intent.getStringExtra("text1"));
        assertEquals("bom dia!", intent.getStringExtra("text2"));
        assertEquals("1", intent.getStringExtra("taal"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectedRowsAreDeletedFromTheShownTable() {
        store(true, "bom dia", "amigo", "casa");
        store(false, "bom dia", "amigo", "casa");
        // Both tables hold the same texts, so the assertions afterwards show that only the shown
        // favorites table lost rows.
        HistoryActivity activity = open(false);
        RecyclerView list = list(activity);
        // The rows show newest first: casa, amigo, bom dia. A long click selects row 0 (casa).
        // Taps on rows 1, 2 and then 1 again leave casa and bom dia selected, so amigo is the only
        // entry left after delete.
        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is laid out again so that row 0 reflects its selection as the activated state.
        assertTrue(list(activity).getChildAt(0).isActivated());

        ((HistoryAdapter) list.getAdapter()).onActionItemClicked(null, new RoboMenuItem(R.id.delete));
        assertEquals(Arrays.asList("amigo"), stored(false));
        assertEquals(Arrays.asList("bom dia", "amigo", "casa"), stored(true));
        assertEquals(Arrays.asList("amigo"), rows(activity));
        assertEquals("Items: 1", count(activity));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolbarDeleteAsksThenClearsTheTable() {
        store(true, "bom dia", "amigo");
        store(false, "casa");
        HistoryActivity activity = open(true);
        // The toolbar delete first shows a confirm dialog whose positive button is tinted
        // groen_hoofd. Pressing that button empties only the history table and sets the count to
        // 0.
        shadowOf(activity).clickMenuItem(R.id.delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getColor(R.color.groen_hoofd), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stored(true).isEmpty());
        assertEquals(Arrays.asList("casa"), stored(false));
        assertEquals("Items: 0", count(activity));
    }
}
