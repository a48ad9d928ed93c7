/*
 * Shows the text passed in the "text" intent extra in a large, resizable view, themed light or
 * dark and topped by a banner ad. onCreate picks the theme before inflating the layout, then fills
 * the view and applies the saved size through changeTextSize(0). The plus and minus menu items
 * step that saved size by 2 and reapply it. Because the size lives in AppPreferences, the chosen
 * size carries over to the next time this screen opens.
 */
package base.suvorov.com.translator.ui;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.AppPreferences;
import app.util.ColorUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.suvorov.pt_es.R;

/**
 * Activity fullscreen mode (for easy reading)
 */
public class FullscreenActivity extends AppCompatActivity {

    private TextView outputView;

    /**
     * Adds diff to the stored size and saves and applies the result only if it lies strictly
     * between 8 and 48 sp. For example, a stored 46 plus 2 gives 48, which is rejected, so the
     * text stays at 46.
     */
    private void changeTextSize(int diff) {
        int size = AppPreferences.getInstance(this).getTextSizeFullScreen() + diff;

        if (size > 8 && size < 48) {
            AppPreferences.getInstance(this).setTextSizeFullScreen(size);
            outputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apply app theme
        if (AppPreferences.getInstance(this).isDarkTheme()) {
            // The theme is set before setContentView so that the inflated layout uses its
            // attributes.
            setTheme(R.style.DarkTheme);
            // Set navigation bar black color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(ColorUtils.getColorCompat(this, R.color.black));
            }
        } else {
            setTheme(R.style.LightTheme);
        }

        setContentView(R.layout.activity_fullscreen);

        outputView = findViewById(R.id.tvOutput);

        // Add toolbar with options
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        Bundle b = getIntent().getExtras();
        if (b != null) {
            outputView.setText(b.getString("text"));
        }

        // A diff of 0 applies the saved size to the new view without changing it; a stored value
        // outside 9..47 is not applied.
        changeTextSize(0);

        final AdView adView = findViewById(R.id.adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                try {
                    // The banner is shown only after an ad has arrived, so a failed load leaves
                    // its visibility as it was.
                    adView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Add some settings
        getMenuInflater().inflate(R.menu.fullscreen_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            // The toolbar's up arrow closes this screen and returns to the one that opened it.
            finish();
            return true;
        } else if (id == R.id.action_size_plus) {
            // After resizing, the size items fall through to the superclass handler.
            changeTextSize(2);
        } else if (id == R.id.action_size_minus) {
            changeTextSize(-2);
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
