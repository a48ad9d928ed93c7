package base.suvorov.com.translator.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.view.KeyEvent;

import com.suvorov.pt_es.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void opensWithTheSavedDirectionChecked() {
        prefs().edit().putInt("taal_naar", 1).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivCheckVan).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivCheckNaar).getVisibility());
    }

    @Test
    public void translatesTypedTextOnEnter() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnNaar).performClick();
        EditText input = activity.findViewById(R.id.etInput);
        input.setText("bom dia");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TextView output = activity.findViewById(R.id.etOutput);
        waitFor(() -> output.getText().length() > 0);
        assertEquals("buen día", output.getText().toString());
    }
}
