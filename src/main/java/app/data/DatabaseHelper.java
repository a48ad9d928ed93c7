/*
 * Creates the local SQLite database named user_data with two tables of the same shape, history and
 * favorite, each storing a text, its translation and their two language codes. The table layout
 * sits in a static method that onCreate runs when the database file is first made, and onUpgrade
 * has an empty body.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static int version = 1;

    public DatabaseHelper(Context context) {
        super(context, "user_data", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }




    public static void createTables(SQLiteDatabase db) {
        // A second row with the same text1 and text2 replaces the first: the old row is deleted
        // and a new one is inserted with a fresh autoincrement id, so a repeated pair moves to the
        // newest id.
        db.execSQL("CREATE TABLE history (id integer primary key autoincrement   NOT NULL, text1        TEXT    NOT NULL, text2       TEXT    NOT NULL, lang1       TEXT    NOT NULL, lang2       TEXT    NOT NULL, UNIQUE(text1, text2) ON CONFLICT REPLACE);");
        db.execSQL("CREATE TABLE favorite (id integer primary key autoincrement   NOT NULL, text1        TEXT    NOT NULL, text2       TEXT    NOT NULL, lang1       TEXT    NOT NULL, lang2       TEXT    NOT NULL, UNIQUE(text1, text2) ON CONFLICT REPLACE);");

        db.execSQL("CREATE INDEX IX_002 ON history (id);");
        db.execSQL("CREATE INDEX IX_003 ON favorite (id);");

        db.execSQL("CREATE INDEX IX_004 ON history (text1);");
        db.execSQL("CREATE INDEX IX_005 ON history (text2);");
        db.execSQL("CREATE INDEX IX_006 ON favorite (text1);");
        db.execSQL("CREATE INDEX IX_007 ON favorite (text2);");
    }
}
