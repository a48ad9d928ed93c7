/*
 * Shows stored history or favorite entries in a RecyclerView and runs a multi-select contextual
 * action mode for deleting them. A tap opens MainActivity with the entry's texts and finishes the
 * current screen, but while the action mode is open a tap toggles the row's selection instead. A
 * long press starts the mode, and the selected adapter positions live in a SparseBooleanArray. The
 * delete action removes those entries from the list and from the matching table, then ends the
 * mode. The context must be an Activity, and a HistoryActivity when deleting.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.HistoryDatabase;
import app.model.HistoryEntry;
import app.util.AppPreferences;
import app.util.ClipboardUtils;

import base.suvorov.com.translator.ui.HistoryActivity;
import base.suvorov.com.translator.ui.MainActivity;

import com.suvorov.pt_es.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> implements ActionMode.Callback {

    private Context context;
    private List<HistoryEntry> entries;
    private SparseBooleanArray selectedItems;
    private boolean isHistory;

    private ActionMode actionMode;

    class HistoryViewHolder extends RecyclerView.ViewHolder
    {
        private TextView text;
        private TextView translation;

        HistoryViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tvText1);
            translation = itemView.findViewById(R.id.tvText2);
            // Text size is read from the preferences when a holder is created, not on each bind,
            // so recycled holders keep the size they were built with.
            float textSize = AppPreferences.getInstance(context).getTextSize();
            text.setTextSize(textSize);
            translation.setTextSize(textSize);
        }
    }

    public HistoryAdapter(List<HistoryEntry> entries, Context context, boolean isHistory) {
        this.entries = entries;
        this.context = context;
        selectedItems = new SparseBooleanArray();
        this.isHistory = isHistory;
    }

    @Override
    public void onBindViewHolder(final HistoryViewHolder holder, int position) {
        final HistoryEntry entry = entries.get(holder.getAdapterPosition());
        holder.text.setText(entry.getFirst().getFirst());
        // A ###dict marker that follows a blank line is dropped while the blank line is kept, so
        // "a\n\n###dictb" is shown as "a\n\nb".
        holder.translation.setText(entry.getSecond().getFirst().replace("\n\n###dict", "\n\n"));

        // The activated state mirrors the selection, so a selected row is drawn as activated again
        // whenever it is rebound.
        holder.itemView.setActivated(selectedItems.get(holder.getAdapterPosition(), false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionMode != null) {
                    updateSelection(holder.getAdapterPosition());
                } else {
                    Intent intent = new Intent(context, MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity and clears the
                    // activities above it instead of stacking a new one; only the source language
                    // is passed, under the key taal.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("text1", entry.getFirst().getFirst());
                    intent.putExtra("taal", entry.getFirst().getSecond());
                    intent.putExtra("text2", entry.getSecond().getFirst());
                    context.startActivity(intent);
                    ((Activity)context).finish();
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press starts the mode and selects its row only when no mode is open;
                // returning true consumes the event so no click follows it.
                if (actionMode == null) {
                    actionMode = ((Activity)context).startActionMode( HistoryAdapter.this );
                    updateSelection(holder.getAdapterPosition());
                }
                return true;
            }
        });
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_item, parent, false));
    }


    /**
     * After the toggle, the title shows the new count, and deselecting the last row closes the
     * mode.
     */
    private void updateSelection(int position) {
        toggleSelection(position);
        actionMode.setTitle(getSelectedCount() + " " + context.getString(R.string.selected_count));
        if (selectedItems.size() == 0) {
            finishActionMode();
        }
    }

    /**
     * The null check makes repeated calls harmless; onDestroyActionMode performs the same reset
     * when the framework ends the mode.
     */
    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
            clearSelection();
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                // SparseBooleanArray returns its keys in ascending order, so the backward walk
                // removes the highest positions first.
                List<Integer> itemPositions = getSelectedPositions();
                if (itemPositions.size() > 0) {
                    List<HistoryEntry> deletedEntries = new ArrayList<>();
                    // walk backwards so earlier positions stay valid while removing
                    for (int x = itemPositions.size() - 1; x >= 0; --x) {
                        // With positions 1 and 4 selected, 4 is removed first and then 1; removing
                        // 1 first would shift the old item at 4 to index 3 and delete the wrong
                        // entry.
                        int pos = itemPositions.get(x);
                        deletedEntries.add(entries.get(pos));
                        entries.remove(pos);
                    }
                    if (isHistory) {
                        HistoryDatabase.getInstance(context).deleteHistory(deletedEntries);
                    }
                    else {
                        HistoryDatabase.getInstance(context).deleteFavorites(deletedEntries);
                    }
                    // Ending the mode clears the selection and calls notifyDataSetChanged, which
                    // also redraws the list after the removals above.
                    finishActionMode();
                    ClipboardUtils.showToast(context, context.getString(R.string.deleted));
                    ((HistoryActivity)context).updateItemCount();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_entry, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search_history);
        // The action mode reuses the menu_entry menu, so its search item is hidden here.
        searchMenuItem.setVisible(false);

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        clearSelection();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework that the menu was not changed.
        return false;
    }

    private void clearSelection() {
        selectedItems.clear();
        // A full refresh is used because any number of rows may need to lose their activated
        // state.
        notifyDataSetChanged();
    }

    /**
     * Deselecting deletes the key instead of storing false, so size() counts only the selected
     * rows and reaches 0 when none are left.
     */
    private void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    private int getSelectedCount() {
        return selectedItems.size();
    }

    private List<Integer> getSelectedPositions() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i=0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }
}
