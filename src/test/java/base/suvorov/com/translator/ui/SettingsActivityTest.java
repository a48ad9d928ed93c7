/*
 * Robolectric tests of the settings screen and of how MainActivity applies preferences written
 * before it starts. open builds SettingsActivity and then idles the main looper, and MainActivity
 * instances come from MainActivityTest.start. The tests check a theme restart, text size, keyboard
 * focus, Enter handling and the way back to MainActivity.
 */
package base.suvorov.com.translator.ui;

import static base.suvorov.com.translator.ui.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.suvorov.pt_es.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends AppTest {

    private static SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs pending main-looper work, such as a committed fragment transaction, before the test
        // looks up the preference fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void darkThemeSwitchRestartsTheScreensDark() {
        SettingsActivity activity = open();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        SwitchPreferenceCompat dark = fragment.findPreference("darkTheme");
        // The switch is expected to store true, finish this activity and start a new
        // SettingsActivity so the theme takes effect.
        dark.performClick();
        assertTrue(prefs().getBoolean("darkTheme", false));
        assertTrue(activity.isFinishing());
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TypedValue color = new TypedValue();
        // A fresh MainActivity is built after the preference change. With resolveRefs true, the
        // attribute resolves down to the colour value kept in data.
        start().getTheme().resolveAttribute(R.attr.textColorDarkGray, color, true);
        assertEquals(start().getColor(R.color.light_gray), color.data);
    }

    @Test
    public void textSizeSettingSizesInputAndOutput() {
        prefs().edit().putString("textSize", "28").commit();
        MainActivity activity = start();
        // The stored string is taken as sp, so the size is 28 × scaledDensity; for example, a
        // scaledDensity of 1.5 gives 42 pixels.
        float expected = 28 * activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(expected, ((TextView) activity.findViewById(R.id.etInput)).getTextSize(), 0.01);
        assertEquals(expected, ((TextView) activity.findViewById(R.id.etOutput)).getTextSize(), 0.01);
    }

    @Test
    public void showKeyboardSettingFocusesTheInput() {
        prefs().edit().putBoolean("showKeyboard", true).commit();
        MainActivity activity = start();
        // Moves the main looper clock on by 300 ms, so tasks posted with a delay up to that long
        // run before focus and keyboard are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.findViewById(R.id.etInput).hasFocus());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void enterIsPassedOnWhenTranslateByEnterIsOff() {
        prefs().edit().putBoolean("translateByEnter", false).commit();
        MainActivity activity = start();
        EditText input = activity.findViewById(R.id.etInput);
        input.setText("bom dia");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // INVISIBLE, not GONE, is the idle state here, so no translation run started.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void backAndNavigationRestartTheAppFromItsLauncher() {
        SettingsActivity activity = open();
        activity.onBackPressed();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP is checked by mask, because other flags may also be set.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        Toolbar toolbar = activity.findViewById(R.id.toolbar2);
        // The toolbar's navigation button is found by type among the children, since the test has
        // no id for it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // getNextStartedActivity removes each intent it returns, so this reads the toolbar's
        // intent and not the one from the back press.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
