/*
 * Wraps one writable SQLite connection, opened through DatabaseHelper, behind a lazily created
 * single instance. It offers insert, bulk clear, delete by id and substring search on the history
 * and favorite tables. Entries go in as HistoryEntry objects whose first pair holds the source
 * text and language and whose second pair holds the translated text and language. Search rebuilds
 * them with their row ids, so later deletes can find their rows by id.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.HistoryEntry;
import app.model.SearchQuery;
import app.model.TextPair;

import java.util.ArrayList;
import java.util.List;

public class HistoryDatabase {

    private final SQLiteDatabase database;

    private HistoryDatabase(Context context) {
        this.database = new DatabaseHelper(context).getWritableDatabase();
    }

    private static HistoryDatabase instance;

    /**
     * The first call creates the instance from the context it is given; later calls return that
     * same instance and ignore their context argument.
     */
    public static HistoryDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryDatabase(context);
        }

        return instance;
    }

    public void insertFavorite(HistoryEntry entry) {
        ContentValues values = new ContentValues();
        values.put("text1", entry.getFirst().getFirst());
        values.put("lang1", entry.getFirst().getSecond());
        values.put("text2", entry.getSecond().getFirst());
        values.put("lang2", entry.getSecond().getSecond());
        // CONFLICT_REPLACE together with the table's UNIQUE(text1, text2) rule means that saving
        // an existing pair again replaces its row under a new id rather than failing.
        database.insertWithOnConflict("favorite", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertHistory(HistoryEntry entry) {
        ContentValues values = new ContentValues();
        values.put("text1", entry.getFirst().getFirst());
        values.put("lang1", entry.getFirst().getSecond());
        values.put("text2", entry.getSecond().getFirst());
        values.put("lang2", entry.getSecond().getSecond());
        database.insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearFavorites() {
        // The id > -1 condition matches every autoincrement row, so this empties the table.
        database.execSQL("DELETE FROM favorite where id >-1");
    }

    public void clearHistory() {
        database.execSQL("DELETE FROM history where id >-1");
    }

    public void deleteFavorites(List<HistoryEntry> entries) {
        for (HistoryEntry e: entries) {
            // Each entry is deleted by the id it was read with; an entry built without an id
            // carries 0, which no autoincrement row inserted here gets.
            database.delete("favorite", "id = " + e.getId(), null);
        }
    }

    public void deleteHistory(List<HistoryEntry> entries) {
        for (HistoryEntry e: entries) {
            database.delete("history", "id = " + e.getId(), null);
        }
    }



    public List<HistoryEntry> search(SearchQuery.SortOrder order, String searchText, boolean fromHistory) {
        List<HistoryEntry> list = new ArrayList<>();
        String tableName        = fromHistory ? "history" : "favorite";
        // The search text is wrapped in % wildcards and bound to both placeholders, so it matches
        // anywhere in either text column: searching "cat" gives %cat%, which matches
        // "concatenate", and an empty search matches every row.
        String pattern          = "%" + searchText + "%";
        // The ORDER BY clause is appended as raw SQL taken from the SortOrder enum, while the
        // user's text only travels as bound arguments.
        Cursor cursor           = database.rawQuery(
                "SELECT id, text1, lang1, text2, lang2 FROM " + tableName +
                        " WHERE text1 like ? OR text2 like ? " + order.getSql(),
                new String[]{pattern, pattern});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            // Columns are read by their position in the SELECT list (id, text1, lang1, text2,
            // lang2), so each TextPair gets a text followed by its language.
            list.add(new HistoryEntry(cursor.getInt(0),
                    new TextPair(cursor.getString(1), cursor.getString(2)),
                    new TextPair(cursor.getString(3), cursor.getString(4))));
            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }
}
