/*
 * Lists saved translations, either the history or the favorites depending on the "isHistory"
 * extra, with sorting, text search, an item count and a clear-all action. Every change goes
 * through updateAdapter, which queries HistoryDatabase again with the selected sort order, the
 * current query and the mode, then installs a fresh HistoryAdapter. This covers a new sort choice,
 * typed search text and clearing the list. The menu callback also loads the list, because
 * updateItemCount needs deleteItem to show or hide it and setupSearch needs searchItem. The last
 * chosen sort position is kept in AppPreferences across visits.
 */
package base.suvorov.com.translator.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.HistoryDatabase;
import app.model.SearchQuery;
import app.ui.adapter.HistoryAdapter;
import app.ui.adapter.SortSpinnerAdapter;
import app.util.AppPreferences;
import app.util.ColorUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.suvorov.pt_es.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity with translations history list and favorites
 */
public class HistoryActivity extends AppCompatActivity {

    // List of words from history or favorites
    private RecyclerView historyList;
    // Adapter with history content
    private HistoryAdapter adapter;
    // Delete button in toolbar, visible only if historyList not empty
    private MenuItem deleteItem;
    // Search button in toolbar
    private MenuItem searchItem;
    // Search text input
    private SearchView searchView;
    // Spinner with sorting options
    private Spinner sortSpinner;
    // How much items in list
    private TextView itemCountView;
    // Search string
    private String query = "";
    // If false, start as favorites
    private boolean isHistory = true;

    /**
     * The order of this list defines the spinner positions that are saved to preferences.
     * Reordering it changes which sort a saved position restores; for example, a saved 2 currently
     * restores DateDown.
     */
    private List<SearchQuery> createSortOptions() {
        List<SearchQuery> descriptionList = new ArrayList<>();
        descriptionList.add(new SearchQuery(getString(R.string.sort_by_name), SearchQuery.SortOrder.NameDown, true));
        descriptionList.add(new SearchQuery(getString(R.string.sort_by_name), SearchQuery.SortOrder.NameUp, false));
        descriptionList.add(new SearchQuery(getString(R.string.sort_by_date), SearchQuery.SortOrder.DateDown, true));
        descriptionList.add(new SearchQuery(getString(R.string.sort_by_date), SearchQuery.SortOrder.DateUp, false));

        return descriptionList;
    }

    // Leave the adapter's action mode; there is none before the first list load
    private void finishActionMode() {
        // The adapter is null until the list has been loaded once, so there is no action mode to
        // finish before then.
        if (adapter != null) {
            adapter.finishActionMode();
        }
    }

    // Fill or refresh list with new data
    private void updateAdapter() {
        // The cast assumes the spinner holds the SearchQuery objects from createSortOptions. Each
        // call builds a new adapter over a new query result instead of updating the old one.
        adapter = new HistoryAdapter(HistoryDatabase.getInstance(this)
                .search(((SearchQuery) sortSpinner.getSelectedItem()).getOrder(), query, isHistory), this, isHistory);
        updateItemCount();
        historyList.setAdapter(adapter);
    }

    // Add support for search string and tweak cursor color in search text input
    private void setupSearch() {
        // This needs searchItem, so it can only run after the menu has been inflated.
        searchView = (SearchView) searchItem.getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (searchManager != null) {
            // Links the search view to this activity's searchable configuration when the search
            // service is available.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        AutoCompleteTextView searchEditText = searchView.findViewById(R.id.search_src_text);

        try {
            // Swaps the search cursor drawable through a private TextView field. If that fails,
            // the error is only printed and search keeps working with the default cursor.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchEditText, R.drawable.cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            private void applyQuery(String newText) {
                // Every keystroke reruns the database search, so the list filters while the user
                // types.
                query = newText;
                updateAdapter();
            }

            @Override
            public boolean onQueryTextSubmit(String queryText) {
                applyQuery(queryText);
                // Clears focus from the input after submitting so the keyboard can close.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                applyQuery(newText);
                return true;
            }
        });
    }

    /**
     * Shows the count label, for example "label: 5". It shows the delete button only while the
     * list has at least one item.
     */
    public void updateItemCount() {
        // Before any adapter exists, the count reads 0.
        String itemsCount = adapter != null ? getString(R.string.items_count) + ": " + adapter.getItemCount()
                : getString(R.string.items_count) + ": 0";
        itemCountView.setText(itemsCount);
        if (deleteItem != null) {
            deleteItem.setVisible(adapter.getItemCount() > 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apply selected app theme
        if (AppPreferences.getInstance(this).isDarkTheme()) {
            // The theme is applied before setContentView so the layout inflates with it.
            setTheme(R.style.DarkTheme);
            // Set navigation bar color if needed
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(ColorUtils.getColorCompat(this, R.color.black));
            }
        } else {
            setTheme(R.style.LightTheme);
        }

        setContentView(R.layout.activity_history);

        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbarHistory);
        // If the intent has no extras, isHistory keeps its default of true and the screen opens in
        // history mode.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            isHistory = b.getBoolean("isHistory");
        }

        if (isHistory) {
            toolbar.setLogo(R.drawable.ic_query_builder_24dp);
            toolbar.setTitle(getString(R.string.history));
        } else {
            toolbar.setLogo(R.drawable.ic_favorite_24dp);
            toolbar.setTitle(getString(R.string.favorites));
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Get resources
        itemCountView = findViewById(R.id.tvhistItemCount);
        historyList = findViewById(R.id.lvHistory);
        sortSpinner = findViewById(R.id.spHistorySort);

        // Setup dropdown sort list
        sortSpinner.setAdapter(new SortSpinnerAdapter(this, createSortOptions()));
        // Restores the last sort position before the listener is attached.
        sortSpinner.setSelection(AppPreferences.getInstance(this).getLastSpinnerHistory());
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Saves the position and ends any action mode, so a selection made on the old list
                // does not carry over. Then it reloads the list in the new order.
                AppPreferences.getInstance(HistoryActivity.this).setLastSpinnerHistory(pos);
                finishActionMode();
                updateAdapter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Vertical, top-to-bottom layout for the entries.
        historyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // Initialize and load Ads
        final AdView adView = findViewById(R.id.adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                try {
                    // The banner becomes visible only once an ad has loaded.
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
        getMenuInflater().inflate(R.menu.menu_entry, menu);
        // These items are kept for updateItemCount and setupSearch.
        deleteItem = menu.findItem(R.id.delete);
        searchItem = menu.findItem(R.id.action_search_history);
        setupSearch();
        // Loads the list now that deleteItem exists, so its visibility matches the count.
        updateAdapter();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.delete) {
            // Asks for confirmation before wiping the list.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.clear_data));
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the list for the current mode is cleared.
                    if (isHistory) {
                        HistoryDatabase.getInstance(HistoryActivity.this).clearHistory();
                    } else {
                        HistoryDatabase.getInstance(HistoryActivity.this).clearFavorites();
                    }
                    // Reloading updates the count to 0 and hides the delete button.
                    updateAdapter();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final AlertDialog dialog = builder.create();

            // The button colors are set in onShow because AlertDialog only returns its buttons
            // once the dialog has been shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    int color = ColorUtils.getColorCompat(HistoryActivity.this, R.color.groen_hoofd);
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
                }
            });

            dialog.show();
        }
        // Delete also falls through to the superclass handler after showing the dialog.
        return super.onOptionsItemSelected(menuItem);
    }
}
