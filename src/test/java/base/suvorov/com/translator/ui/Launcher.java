/*
 * Runs the app under Robolectric as a single test. It starts a TranslateServer, points
 * translator.url at it and opens MainActivity with the package's launch intent, as the launcher
 * icon does. If the system property text is set, it types that text and sends an Enter key-down.
 * It then drains the main looper until the output is filled and the progress bar is hidden, and
 * prints the input and the output.
 */
package base.suvorov.com.translator.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.suvorov.pt_es.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TranslateServer;

/**
 * The start: Robolectric hosts the app here. Starts the translation stand-in, opens MainActivity
 * as the launcher icon does and, given -Dtext, types it and presses Enter, then prints what the
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Launcher does not extend AppTest, so it starts its own server and sets the address
        // itself.
        System.setProperty("translator.url", new TranslateServer().start());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("MainActivity opened: " + activity.getTitle());

        // Without -Dtext the run ends after opening the screen.
        String text = System.getProperty("text");
        if (text == null) {
            return;
        }
        EditText input = activity.findViewById(R.id.etInput);
        TextView output = activity.findViewById(R.id.etOutput);
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The loop gives up after 500 rounds of 20 ms, about ten seconds, and then prints whatever
        // the screen shows without failing.
        for (int i = 0; i < 500 && (output.getText().length() == 0
                || activity.findViewById(R.id.progressBar1).isShown()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Input:  " + input.getText());
        System.out.println("Output: " + output.getText());
    }
}
