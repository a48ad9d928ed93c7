/*
 * Hosts the preference screen from R.xml.pref under a themed toolbar. Toggling the "darkTheme"
 * switch finishes the current activity and starts a new instance of it, so the new instance's
 * onCreate applies the theme. Leaving through back or the toolbar navigation button starts the
 * app's launch activity with FLAG_ACTIVITY_CLEAR_TOP instead of simply closing this screen.
 */
package base.suvorov.com.translator.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.util.AppPreferences;
import app.util.ColorUtils;

import com.suvorov.pt_es.R;

/**
 * Settings Activity
 */

public class SettingsActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Preference fragment that loads the settings XML and restarts its host activity when the
     * theme switch changes.
     */
    public static class SettingsFragment extends androidx.preference.PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.pref);
            SwitchPreferenceCompat switchPreferenceCompat = getPreferenceScreen().findPreference("darkTheme");
            if (switchPreferenceCompat != null) {
                switchPreferenceCompat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            // newValue carries the switch's new state, and its string form is
                            // compared with "true".
                            boolean isChecked = newValue.toString().equals("true");
                            if (isChecked)
                                activity.setTheme(R.style.DarkTheme);
                            else
                                activity.setTheme(R.style.LightTheme);
                            // Finishing and then starting the same activity class recreates the
                            // screen, so its onCreate runs again and chooses the theme.
                            activity.finish();
                            activity.startActivity(new Intent(activity, activity.getClass()));
                        }
                        // Returning true lets the preference store its new value.
                        return true;
                    }
                });
            }
        }
    }

    // Restart the app from its launch activity
    private void restartApp()
    {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        // If the package has no launch intent, nothing is started and the screen stays open.
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so this screen is left only by launching the app again.
        restartApp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is chosen before setContentView so the layout is inflated with it.
        if (AppPreferences.getInstance(this).isDarkTheme()){
            setTheme(R.style.DarkTheme);
            // Set navigation bar color if needed
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(ColorUtils.getColorCompat(this, R.color.black));
            }
        } else
            setTheme(R.style.LightTheme);

        setContentView(R.layout.settings_toolbar);

        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.drawable.ic_settings_24dp);
        // Navigation button restarts the app
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restartApp();
            }
        });

        // Display the fragment as the main content.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace puts a new SettingsFragment in content_frame in place of whatever fragment is
        // already there.
        ft.replace(R.id.content_frame, new SettingsFragment());
        ft.commit();
    }
}
