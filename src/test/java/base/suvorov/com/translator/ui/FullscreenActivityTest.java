/*
 * Tests FullscreenActivity. It shows the "text" extra at the size saved under textSizeFullScreen.
 * The plus and minus menu items change that size by 2 and store it, and each stops at the end of
 * its range. The home item finishes the activity.
 */
package base.suvorov.com.translator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.suvorov.pt_es.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest extends AppTest {

    /**
     * The size is saved before setup, so the activity built by setup already shows text at that
     * size.
     */
    private static FullscreenActivity open(int savedSize) {
        prefs().edit().putInt("textSizeFullScreen", savedSize).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullscreenActivity.class).putExtra("text", "buen día");
        return Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
    }

    /**
     * Converts sp to the pixels that getTextSize reports. For example, 20 sp at a scaled density
     * of 2 is 40 px.
     */
    private static float sp(FullscreenActivity activity, int size) {
        return size * activity.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void showsTheTextAndKeepsTheSizeWithinBounds() {
        FullscreenActivity activity = open(20);
        TextView output = activity.findViewById(R.id.tvOutput);
        assertEquals("buen día", output.getText().toString());
        assertEquals(sp(activity, 20), output.getTextSize(), 0.01);
        // 20 plus 2 gives 22, both in the preferences and on screen; minus brings it back to 20.
        shadowOf(activity).clickMenuItem(R.id.action_size_plus);
        assertEquals(22, prefs().getInt("textSizeFullScreen", 0));
        assertEquals(sp(activity, 22), output.getTextSize(), 0.01);
        shadowOf(activity).clickMenuItem(R.id.action_size_minus);
        assertEquals(20, prefs().getInt("textSizeFullScreen", 0));

        // A saved 46 is not raised and a saved 10 is not lowered, so these are where plus and
        // minus stop.
        shadowOf(open(46)).clickMenuItem(R.id.action_size_plus);
        assertEquals(46, prefs().getInt("textSizeFullScreen", 0));
        shadowOf(open(10)).clickMenuItem(R.id.action_size_minus);
        assertEquals(10, prefs().getInt("textSizeFullScreen", 0));
    }

    @Test
    public void homeClosesIt() {
        FullscreenActivity activity = open(20);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
