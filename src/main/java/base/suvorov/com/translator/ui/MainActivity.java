/*
 * Runs a two-way translator screen for Portuguese and Spanish, where the direction field picks
 * which language is the source. Requests from typing, Enter, the clipboard, shared or selected
 * text, voice results or the language buttons all go through startTranslation, which starts a
 * fresh background task. That task sends chunks of the input to the translation service and
 * streams each result into showTranslation, which adds it to the output view. When the task
 * succeeds, the action buttons appear and the pair is saved to history. The same screen also
 * handles spoken playback, favorites, the navigation drawer, ad loading and saving and restoring
 * state across recreation.
 */
package base.suvorov.com.translator.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.WordAdapter;
import app.data.HistoryDatabase;
import app.model.HistoryEntry;
import app.model.TextPair;
import app.model.Translation;
import app.util.AppPreferences;
import app.util.AudioPlayer;
import app.util.ClipboardUtils;
import app.util.ColorUtils;
import app.util.ConsentManager;
import app.util.RateDialog;
import app.util.net.SpeechFetcher;
import app.util.net.TextSplitter;
import app.util.net.TranslationService;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.suvorov.pt_es.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Handles every button click through onClick and every drawer item through
 * onNavigationItemSelected, so both listeners are registered as this activity in onCreate.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    private ImageView portugueseCheckIcon;
    private ImageView spanishCheckIcon;
    private int direction; // 0: pt-es   1: es-pt
    private EditText inputText;
    private TextView outputText;
    /**
     * Holds the task that is running now, so a new request can cancel it before starting another.
     */
    private TranslateTask translateTask;
    InputMethodManager inputMethodManager;
    private FloatingActionButton copyOutputButton;
    private FloatingActionButton pasteButton;
    private FloatingActionButton shareButton;
    private FloatingActionButton addToFavButton;
    private FloatingActionButton copyInputButton;
    private FloatingActionButton speakInputButton;
    private FloatingActionButton speakOutputButton;
    private FloatingActionButton fullScreenButton;
    private DrawerLayout drawerLayout;
    /**
     * Counts translations toward the next interstitial ad, starting at 4 so the first ad comes
     * sooner than later ones; see onPreExecute for the trace.
     */
    int adCounter = 4;
    ProgressBar progressBar;
    private InterstitialAd interstitialAd;
    /**
     * Shows the word list when a result carries a dictionary section; outputScroll shows plain
     * results, and showTranslation switches between the two.
     */
    private RecyclerView outputWordsList;
    private ScrollView outputScroll;

    /**
     * Being static and holding the activity only through a WeakReference, a running task does not
     * keep a closed activity in memory; each callback returns early once the activity has been
     * collected.
     */
    private static class TranslateTask extends AsyncTask<Void, String, Boolean> {
        private WeakReference<MainActivity> activityRef;
        private String inputText;
        private String toLanguage;
        private String fromLanguage;

        TranslateTask(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Runs off the UI thread on the text and languages that onPreExecute captured, and only
         * passes results to the UI through publishProgress.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean anySuccess = false;
            // Splits the input with a limit of 300, and each piece is translated in its own call,
            // so a long text fills the output piece by piece.
            ArrayList<String> parts = TextSplitter.split(inputText, 300);
            for (String s : parts) {
                String translatedText = TranslationService.translate(s, toLanguage, fromLanguage);
                // Empty results are skipped, so a failed piece neither shows up in the output nor
                // counts as a success.
                if (translatedText.length() > 0) {
                    // Checked after the network call so that a translation finishing after
                    // startTranslation cancelled this task is dropped and not added to the newer
                    // output.
                    if (isCancelled()) {
                        return false;
                    }
                    publishProgress(translatedText);
                    anySuccess = true;
                }
            }
            // Returns true only if the task was not cancelled and at least one piece gave text;
            // for example, three pieces with results "", "hola", "" give true.
            return !this.isCancelled() && anySuccess;
        }

        /**
         * Runs on the UI thread and only when the task was not cancelled, so a cancelled task
         * never adds anything to history.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.progressBar.setVisibility(View.INVISIBLE);

            // Any exception from showing buttons or writing history is caught and printed here, so
            // it cannot crash the screen.
            try {
                if (result) {
                    activity.showActionButtons();
                    activity.addToHistory();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Receives each translated piece on the UI thread; showTranslation adds it to the text
         * already shown, not in place of it.
         */
        @Override
        protected void onProgressUpdate(String... newText) {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.showTranslation(newText[0]);
        }

        /**
         * Runs on the UI thread before doInBackground, which is why the input is read from the
         * view here and not in the background.
         */
        @Override
        protected void onPreExecute() {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Captured once, so edits made while the task runs do not change what gets translated.
            inputText = activity.inputText.getText().toString();
            ClipboardUtils.hideKeyboard(activity, activity.inputText);
            activity.progressBar.setVisibility(View.VISIBLE);
            // Clears the old result, the raw-text tag and the word list, so chunks from this run
            // start from an empty output.
            activity.resetActionButtons();
            activity.outputText.setText("");
            activity.outputText.setTag(null);
            activity.outputWordsList.setVisibility(View.GONE);

            // With the counter starting at 4, the sixth translation brings it to 10 and shows an
            // ad; after the reset to 0, every tenth translation shows one.
            ++activity.adCounter;
            if (activity.adCounter >= 10) {
                activity.showInterstitialAd();
                activity.adCounter = 0;
            }

            // Direction 1 translates es into pt, and any other value translates pt into es. The
            // same mapping picks the language in showTranslation, speak and startVoiceInput, so
            // they must change together.
            if (activity.direction == 1) {
                fromLanguage = "es";
                toLanguage = "pt";
            } else {
                fromLanguage = "pt";
                toLanguage = "es";
            }
        }
    }

    /**
     * Saves the current pair as a favorite, preferring the tag's raw text (which keeps the
     * dictionary marker) over the shown text. Nothing is saved unless both sides are non-empty.
     */
    private void addToFavorites() {
        String source = inputText.getText().toString();
        String dest;
        if (outputText.getTag() != null) {
            dest = outputText.getTag().toString();
        }
        else {
            dest = outputText.getText().toString();
        }

        if (source.length() > 0 && dest.length() > 0) {
            // The direction is stored as a string beside the source text, and the translation's
            // second field is left empty.
            HistoryDatabase.getInstance(this).insertFavorite(new HistoryEntry(new TextPair(source, direction + ""), new TextPair(dest, "")));
            ClipboardUtils.showToast(this, getString(R.string.added));
        }
    }

    /**
     * Called by the task only after a successful run; it uses the same raw-or-shown choice and
     * non-empty rule as addToFavorites, but writes to history.
     */
    private void addToHistory() {
        String source = inputText.getText().toString();
        String dest;
        if (outputText.getTag() != null) {
            dest = outputText.getTag().toString();
        }
        else {
            dest = outputText.getText().toString();
        }

        if (source.length() > 0 && dest.length() > 0) {
            HistoryDatabase.getInstance(this).insertHistory(new HistoryEntry(new TextPair(source, direction + ""), new TextPair(dest, "")));
        }
    }

    /**
     * Shows the interstitial only when one has finished loading; otherwise this step is skipped
     * without waiting.
     */
    private void showInterstitialAd() {
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds a string resource by its name at runtime; getIdentifier returns 0 for an unknown name,
     * and getString then throws Resources.NotFoundException.
     */
    @SuppressWarnings("SameParameterValue")
    private String getStringByName(String s) {
        return getString(getResources().getIdentifier(s, "string", getPackageName()));
    }

    /**
     * Hides every button that only makes sense once there is a result; showActionButtons brings
     * them back.
     */
    private void resetActionButtons() {
        shareButton.hide();
        copyInputButton.hide();
        addToFavButton.hide();
        copyOutputButton.hide();
        speakInputButton.hide();
        speakOutputButton.hide();
        fullScreenButton.hide();
    }

    /**
     * Compares the stored promotion time, moved back by ten days, with the current time in seconds
     */
    private Boolean shouldShowOfferDialog() {
        long lastDate = AppPreferences.getInstance(this).getInterval();
        lastDate -= 10 * 24 * 60 * 60;
        long currentDate = System.currentTimeMillis() / 1000L;

        // With a stored value ten days or less past now, the shifted value is not in the future,
        // so this returns true; for example, a value now plus five days becomes now minus five
        // days. It is false only when the stored time is more than ten days ahead.
        return lastDate < currentDate;
    }

    /**
     * Reads the keys written by onSaveInstanceState; it does nothing on a first launch, when the
     * bundle is null.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("etInput")) {
            inputText.setText(savedInstanceState.getCharSequence("etInput"));
            // The output is cleared first because showTranslation adds to the current text; the
            // saved raw text is then run through it again so the word list comes back too.
            outputText.setText("");
            showTranslation(savedInstanceState.getString("etOutput"));

            // The saved values are View visibility constants, put back on each button just as they
            // were read.
            addToFavButton.setVisibility(savedInstanceState.getInt("btnAddToFav"));
            copyOutputButton.setVisibility(savedInstanceState.getInt("btnCopyOutput"));
            shareButton.setVisibility(savedInstanceState.getInt("btnShare"));
            speakInputButton.setVisibility(savedInstanceState.getInt("btnSpeak1"));
            speakOutputButton.setVisibility(savedInstanceState.getInt("btnSpeak2"));
            fullScreenButton.setVisibility(savedInstanceState.getInt("btnFullScreen"));
            copyInputButton.setVisibility(savedInstanceState.getInt("btnCopyInput"));
        }
    }

    /**
     * Creates and loads a new interstitial each time, and its close listener calls this method
     * again, so the next ad is already loading after one is closed.
     */
    private void loadInterstitialAd() {
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_init));

            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    try {
                        loadInterstitialAd();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the clipboard gives empty text; otherwise it replaces the input and starts
     * translating at once.
     */
    private void pasteFromClipboard() {
        String text = ClipboardUtils.getClipboardText(this);
        if (text.length() > 0) {
            inputText.setText(text);
            startTranslation();
        }
    }

    /**
     * Marks the promotion as seen before opening the store page, so the offer dialog is not shown
     * again even if no app can open the market URI.
     */
    private void openStoreListing() {
        AppPreferences.getInstance(this).setPromotion(true);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String packageName = "com.example.offlinewords";

        intent.setData(Uri.parse("market://details?id=" + packageName));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * EXTRA_PROCESS_TEXT is only delivered from API 23 (M), so older devices skip this step.
     */
    private void handleProcessText() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CharSequence text = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
            if (text != null) {
                inputText.setText(text.toString());
                startTranslation();
            }
        }
    }

    /**
     * Cancels the previous task before a new one starts, so overlapping requests cannot mix their
     * chunks in the output. A new task is built each time because an AsyncTask can only be
     * executed once.
     */
    private void startTranslation() {
        if (translateTask != null) {
            translateTask.cancel(true);
        }

        translateTask = new TranslateTask(this);
        translateTask.execute();
    }

    /**
     * Adds one piece of translated text to the output. If the text has a dictionary section, it
     * also builds the word list and keeps the full raw text in the output's tag.
     */
    private void showTranslation(String text) {
        // The output language is the target: direction 1 gives "pt", and any other value gives
        // "es".
        String lang = direction == 1 ? "pt" : "es";

        if (text != null && text.length() > 0) {
            // The part before the first marker is the main translation; the lines after it are
            // dictionary entries, one per line.
            String[] ss = text.split("\n\n###dict");

            if (ss.length > 1) {
                outputWordsList.setVisibility(View.VISIBLE);
                outputScroll.setVisibility(View.GONE);

                // The main translation becomes the first row, and each dictionary line becomes
                // another row with the same target language.
                ArrayList<Translation> result = new ArrayList<>();
                result.add(new Translation(ss[0], lang));

                for (String s : ss[1].split("\n")) {
                    result.add(new Translation(s, lang));
                }

                // The flag passed to the adapter comes from the same check that decides whether
                // the output speak button appears.
                WordAdapter adapter = new WordAdapter(result, ClipboardUtils.isAvailable(ClipboardUtils.invertFlag(direction)), this);

                // Clearing the adapter first makes the list drop its old rows before the new
                // adapter is set.
                outputWordsList.setAdapter(null);
                outputWordsList.setAdapter(adapter);

                // Save full text to tag
                outputText.setTag(text);
            }
            else {
                outputScroll.setVisibility(View.VISIBLE);
            }

            // In the shown text the marker turns into a blank line, so "casa\n\n###dictcasa (f)"
            // reads as "casa", a blank line, then "casa (f)".
            text = text.replace("\n\n###dict", "\n\n");
            // Adds to what is already shown, since the task sends results one chunk at a time.
            text = outputText.getText() + text;

            // If the input's first character is unchanged by uppercasing (for example "Olá", or a
            // digit), the first character of the whole output is uppercased; with "olá" the output
            // is left as it is.
            if (inputText.getText().length() > 0 &&
                inputText.getText().toString().substring(0, 1).toUpperCase(Locale.getDefault()).equals(inputText.getText().toString().substring(0, 1))) {
                String s = Character.toString(text.charAt(0)).toUpperCase(Locale.getDefault());
                text = s + text.substring(1);
            }

            outputText.setText(text);
        }
    }

    /**
     * Offers the offline dictionary once; either button sets the promotion flag that onCreate
     * checks before calling this.
     */
    private void showOfflineDialog() {
        // Turns 8 dp into pixels for the current screen; at a density of 2.0 this gives 16 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        TextView msg = new TextView(this);
        msg.setTextSize(18);
        msg.setPadding(padding, padding, padding, padding);
        msg.setText("Do you rather want to search offline? Download our dictionary and translate words without internet connection!");
        msg.setGravity(Gravity.CENTER_HORIZONTAL);
        alertDialog.setView(msg);

        alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                openStoreListing();
            }
        });

        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                AppPreferences.getInstance(MainActivity.this).setPromotion(true);
                dialog.dismiss();
            }
        });

        final AlertDialog offerDialog = alertDialog.create();
        // The button colors are set on show because an AlertDialog's buttons do not exist until
        // the dialog is shown.
        offerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                int color = ColorUtils.getColorCompat(MainActivity.this, R.color.groen_hoofd);
                offerDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
                offerDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
            }
        });

        offerDialog.show();
    }

    /**
     * Shows the result buttons after a successful translation or a restored pair.
     */
    private void showActionButtons() {
        shareButton.show();
        copyInputButton.show();
        addToFavButton.show();
        copyOutputButton.show();
        fullScreenButton.show();

        // The speak buttons are checked separately: the input one uses the source direction, and
        // the output one uses the inverted flag.
        if (ClipboardUtils.isAvailable(direction)) {
            speakInputButton.show();
        }
        if (ClipboardUtils.isAvailable(ClipboardUtils.invertFlag(direction))) {
            speakOutputButton.show();
        }
    }

    /**
     * Field 0 speaks the input and any other value speaks the output. With direction 0, the input
     * is read as "pt" and the output as "es"; direction 1 swaps them.
     */
    private void speak(int field){
        try {
            String lang = "pt";
            String text;

            if (field == 0) {
                text = inputText.getText().toString();
                if(direction == 1) {
                    lang = "es";
                }
            } else {
                text = outputText.getText().toString();
                if(direction != 1) {
                    lang = "es";
                }
            }

            // Splits the text with a limit of 200, and each piece is fetched and played in order.
            final ArrayList<String> strings = TextSplitter.split(text, 200);
            final String finalLang = lang;

            // Fetching runs on a new thread, since fetching a piece and its playback must not
            // block the UI thread.
            new Thread() {
                public void run()
                {
                    // Releasing first stops whatever was playing from an earlier request before
                    // the new pieces start.
                    AudioPlayer.getInstance(MainActivity.this).release();
                    for (String s : strings) {
                        byte[] bytes = SpeechFetcher.fetch(finalLang, s);
                        // The first piece plays at once; pieces fetched while audio is still
                        // playing are queued behind it, so they play in text order.
                        if (AudioPlayer.getInstance(MainActivity.this).isPlaying()) {
                            AudioPlayer.getInstance(MainActivity.this).enqueue(bytes);
                        }
                        else {
                            AudioPlayer.getInstance(MainActivity.this).playBytes(bytes);
                        }
                    }
                }
            }.start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles when wanting to translate text by sharing it
     * to this translator
     *
     * @param intent The intent of the initial usage
     */
    void handleSendIntent(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            inputText.setText(sharedText);
            startTranslation();
        }
    }

    /**
     * Request code 2 opens the favorites or history screen with the "isHistory" extra set to
     * match; onActivityResult acts only on code 1. The drawer is closed and true is returned for
     * every item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if(id == R.id.nav_rate_app){
            RateDialog.rateApp(this);
        } else if (id == R.id.nav_fav) {
            Intent historyIntent = new Intent(this, HistoryActivity.class);
            historyIntent.putExtra("isHistory", false);
            startActivityForResult(historyIntent, 2);

        } else if (id == R.id.nav_hist) {
            Intent historyIntent = new Intent(this, HistoryActivity.class);
            historyIntent.putExtra("isHistory", true);
            startActivityForResult(historyIntent, 2);

        } else if (id == R.id.nav_settings) {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            startActivity(settingsIntent);

        } else if (id == R.id.nav_share_app) {

            final Intent sendIntent = new Intent(Intent.ACTION_SEND);

            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Download this useful translator:\nhttps://play.google.com/store/apps/details?id=" + getPackageName() +
                    "\n\n");
            startActivity(Intent.createChooser(sendIntent,""));
        }

        else if (id == R.id.nav_privacy_policy) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getString(R.string.privacy_policy_url)));
            startActivity(i);
        }
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Sets direction 0 (Portuguese into Spanish) and saves it, then translates again if the input
     * is not empty, so the result follows the new direction at once.
     */
    public void selectSpanish() {
        direction = 0;
        AppPreferences.getInstance(this).setTargetLanguage(direction);

        spanishCheckIcon.setVisibility(View.VISIBLE);
        portugueseCheckIcon.setVisibility(View.INVISIBLE);

        if (inputText.getText().toString().length() != 0) {
            startTranslation();
        }
    }

    /**
     * Asks for speech in the source language: "es" for direction 1, otherwise "pt". The result
     * returns with request code 1.
     */
    public void startVoiceInput() {
        final String lang = direction == 1 ? "es" : "pt";

        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        i.putExtra(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, lang);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, lang);
        i.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, lang);
        try {
            startActivityForResult(i, 1);
        }
        catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ClipboardUtils.showToast(this, getString(R.string.install_google_search));

            Intent o = new Intent(Intent.ACTION_VIEW);
            o.setData(Uri.parse("market://details?id=com.google.android.googlequicksearchbox"));
            try {
                startActivity(o);
            } catch (ActivityNotFoundException storeMissing) {
                storeMissing.printStackTrace();
            }
        }
    }

    /**
     * Mirrors selectSpanish, with direction 1 (Spanish into Portuguese).
     */
    public void selectPortuguese() {
        direction = 1;
        AppPreferences.getInstance(this).setTargetLanguage(direction);

        spanishCheckIcon.setVisibility(View.INVISIBLE);
        portugueseCheckIcon.setVisibility(View.VISIBLE);

        if (inputText.getText().toString().length() != 0) {
            startTranslation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful voice recognition result (request code 1) is used here.
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (result != null) {
                // The first entry is the recognizer's top match; an empty match leaves the input
                // as it is.
                String userInput = result.get(0);
                if (userInput.length() > 0) {
                    inputText.setText(userInput);
                    startTranslation();
                }
            }
        }
    }

    /**
     * Back closes an open drawer first and only then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles every clickable view on the screen by its id; ids with no case are ignored.
     */
    @Override
    public void onClick(View v) {
        String toCopy;

        switch (v.getId()) {
            case R.id.btnFullScreen:
                    String text = outputText.getText().toString();
                    if(!text.isEmpty()) {
                        Intent fullScreenIntent = new Intent(this, FullscreenActivity.class);
                        fullScreenIntent.putExtra("text", text);
                        startActivity(fullScreenIntent);
                    }
                    break;
            case R.id.btnVan:
                selectPortuguese();
                break;
            case R.id.btnNaar:
                selectSpanish();
                break;
            case R.id.btnCopyOutput:
                toCopy = outputText.getText().toString();
                ClipboardUtils.copyToClipboard(this, toCopy);
                break;
            case R.id.btnCopyInput:
                toCopy = inputText.getText().toString();
                ClipboardUtils.copyToClipboard(this, toCopy);
                break;
            // The same button clears or pastes, depending on whether there is input, which matches
            // the icon the TextWatcher in onCreate swaps between close and paste.
            case R.id.btnRemovePaste:
                AudioPlayer.getInstance(MainActivity.this).release();
                // Clearing also hides the result buttons and brings the keyboard back up for new
                // input.
                if (inputText.getText().toString().length() > 0) {
                    inputText.setText("");
                    outputText.setText("");

                    resetActionButtons();
                    inputText.requestFocus();

                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(inputText, 0);
                    }
                }
                else {
                    AudioPlayer.getInstance(MainActivity.this).release();
                    pasteFromClipboard();
                }
                break;
            case R.id.btnShare:
                toCopy = outputText.getText().toString();
                if (toCopy.length() > 0) {
                    Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, toCopy);
                    startActivity(Intent.createChooser(sendIntent,""));
                }
                break;
            case R.id.btnVoice:
                startVoiceInput();
                break;
            case R.id.btnSpeak1:
                speak(0);
                break;
            case R.id.btnSpeak2:
                speak(1);
                break;
            case R.id.btnMenu:
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.btnAddToFav:
                addToFavorites();
                break;
        }
    }

    /**
     * Sets up the theme and views, reads the saved direction and preferences, starts loading ads,
     * and then fills the input from whichever source applies. The later steps in that last part
     * (extras, clipboard, saved state, selected text) can each replace the input set by earlier
     * ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView, because views take their style from the theme at
        // the time they are inflated.
        if (AppPreferences.getInstance(this).isDarkTheme()) {
            setTheme(R.style.DarkTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(ColorUtils.getColorCompat(MainActivity.this, R.color.black));
            }
        }
        else {
            setTheme(R.style.LightTheme);
        }

        setContentView(R.layout.activity_main);
        // Lets the hardware volume keys control the music stream, which is the stream used for
        // spoken playback.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        inputText = findViewById(R.id.etInput);
        copyOutputButton = findViewById(R.id.btnCopyOutput);
        pasteButton = findViewById(R.id.btnRemovePaste);
        shareButton = findViewById(R.id.btnShare);
        FloatingActionButton voiceButton = findViewById(R.id.btnVoice);
        speakInputButton = findViewById(R.id.btnSpeak1);
        speakOutputButton = findViewById(R.id.btnSpeak2);
        fullScreenButton = findViewById(R.id.btnFullScreen);

        portugueseCheckIcon = findViewById(R.id.ivCheckVan);
        spanishCheckIcon = findViewById(R.id.ivCheckNaar);
        ImageButton menuButton = findViewById(R.id.btnMenu);
        addToFavButton = findViewById(R.id.btnAddToFav);
        copyInputButton = findViewById(R.id.btnCopyInput);

        outputWordsList = findViewById(R.id.rvOutputWords);
        outputScroll = findViewById(R.id.svOutput);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        outputWordsList.setLayoutManager(manager);

        Button portugueseButton = findViewById(R.id.btnVan);
        Button spanishButton = findViewById(R.id.btnNaar);
        outputText = findViewById(R.id.etOutput);
        progressBar = findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.INVISIBLE);

        portugueseButton.setText(getStringByName("pt"));
        spanishButton.setText(getStringByName("es"));

        copyOutputButton.setOnClickListener(this);
        pasteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        portugueseButton.setOnClickListener(this);
        spanishButton.setOnClickListener(this);
        speakInputButton.setOnClickListener(this);
        speakOutputButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        addToFavButton.setOnClickListener(this);
        copyInputButton.setOnClickListener(this);

        // Both check icons start hidden and are shown below, once the saved direction is known.
        spanishCheckIcon.setVisibility(View.INVISIBLE);
        portugueseCheckIcon.setVisibility(View.INVISIBLE);
        direction =  AppPreferences.getInstance(this).getTargetLanguage();

        // The banner stays hidden until it loads and hides again once opened; loading the
        // interstitial waits until the banner has either loaded or failed.
        final AdView adView = findViewById(R.id.adView);
        adView.setVisibility(View.GONE);

        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_init));

            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    try {
                        loadInterstitialAd();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError errorCode) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdLoaded() {
                    try {
                        adView.setVisibility(View.VISIBLE);
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened() {
                    adView.setVisibility(View.GONE);
                }
            });

            adView.loadAd(new AdRequest.Builder().build());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (direction == 0) {
            spanishCheckIcon.setVisibility(View.VISIBLE);
            portugueseCheckIcon.setVisibility(View.INVISIBLE);
        }
        else {
            spanishCheckIcon.setVisibility(View.INVISIBLE);
            portugueseCheckIcon.setVisibility(View.VISIBLE);
        }

        resetActionButtons();
        // Only the paste button's icon changes while typing; translating needs Enter, a button or
        // another trigger.
        inputText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (inputText.getText().toString().length() == 0) {
                    pasteButton.setImageResource(R.drawable.ic_content_paste);
                } else {
                    pasteButton.setImageResource(R.drawable.ic_close);
                }
            }

            public void afterTextChanged(Editable s) { }
        });

        // When translate-on-Enter is on, an Enter press is consumed even with empty input, so no
        // new line is added; with the option off, the key goes through as usual.
        inputText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (AppPreferences.getInstance(MainActivity.this).isTranslateByEnter() &&
                    (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (inputText.getText().toString().length() != 0) {
                        startTranslation();
                    }
                    return true;
                }
                return false;
            }
        });

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // A plain-text share from another app is translated as soon as the screen opens.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendIntent(intent);
            }
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headerView = navigationView.inflateHeaderView(R.layout.nav_header_main);
        TextView noAdsText = headerView.findViewById(R.id.tvWithoutAds);
        noAdsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName = getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The package opened is this package name plus a one-letter suffix chosen by
                // comparing the package name.
                String suffix = packageName.equals("com.example.langpair") ? "g" : "b";
                intent.setData(Uri.parse("market://details?id=" + packageName + suffix));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        new RateDialog(this);
        // The offer is shown only if the time check passes and neither button of the dialog has
        // been pressed before.
        if (shouldShowOfferDialog() && !AppPreferences.getInstance(this).isPromotionShown()) {
            showOfflineDialog();
        }

        // The delay lets the layout settle before focus is asked for and the keyboard is shown.
        if(AppPreferences.getInstance(this).isShowKeyboard()) {
            inputText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputText.requestFocus();
                    ClipboardUtils.showKeyboard(MainActivity.this, inputText);
                }
            }, 200);
        }

        int size = AppPreferences.getInstance(this).getTextSize();
        inputText.setTextSize(size);
        outputText.setTextSize(size);

        // An entry opened with these extras brings back a saved pair as it was, without
        // translating again. "taal" must hold an integer string, or parseInt throws
        // NumberFormatException.
        final Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("text1")) {
            direction = Integer.parseInt(extras.getString("taal"));
            inputText.setText(extras.getString("text1"));
            outputText.setText("");
            // The saved translation goes through showTranslation so a dictionary section comes
            // back as a word list.
            showTranslation(extras.getString("text2"));
            showActionButtons();
            // The entry's direction is saved, and the check icons are redrawn to match it.
            AppPreferences.getInstance(this).setTargetLanguage(direction);

            if (direction == 1){
                spanishCheckIcon.setVisibility(View.INVISIBLE);
                portugueseCheckIcon.setVisibility(View.VISIBLE);
            }
            else {
                spanishCheckIcon.setVisibility(View.VISIBLE);
                portugueseCheckIcon.setVisibility(View.INVISIBLE);
            }
        }

        if (AppPreferences.getInstance(this).isPasteFromClipboard()) {
            pasteFromClipboard();
        }

        // Runs after the other input sources, so after a recreation the saved text and buttons
        // replace whatever they set.
        restoreState(savedInstanceState);
        handleProcessText();
        new ConsentManager(this, null);
    }

    /**
     * Saves the input, the output and the visibility of each result button under the keys
     * restoreState reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("etInput", inputText.getText());
        // The tag's raw text is saved when there is one, so that restoring the state can rebuild
        // the word list; otherwise the shown text is saved.
        outState.putString("etOutput", outputText.getTag()!= null ? outputText.getTag().toString() : "" + outputText.getText());

        outState.putInt("btnAddToFav", addToFavButton.getVisibility());
        outState.putInt("btnCopyOutput", copyOutputButton.getVisibility());
        outState.putInt("btnShare", shareButton.getVisibility());
        outState.putInt("btnSpeak1", speakInputButton.getVisibility());
        outState.putInt("btnSpeak2", speakOutputButton.getVisibility());
        outState.putInt("btnFullScreen", fullScreenButton.getVisibility());
        outState.putInt("btnCopyInput", copyInputButton.getVisibility());
    }

    /**
     * Playback is released when the screen is no longer visible, so speech does not keep playing
     * in the background.
     */
    @Override
    public void onStop() {
        super.onStop();
        AudioPlayer.getInstance(MainActivity.this).release();
    }
}
