/*
 * Wraps the bundled sentence database and builds its tables on first open by running an SQL script
 * from the assets. Callers construct it with two language codes, call openDataBase, run a lookup
 * and then close. The text lookup hands its result to TodaySentenceWidget's statics rather than
 * returning it.
 */
package com.ralnelia.translator.l10.main.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralnelia.translator.l10.main.widget.TodaySentenceWidget;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The phrase database: table sentence, column langN in language code N. */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "sentences.db";
    private static final String DB_SCRIPT = "sentences.sql";

    private final Context context;
    private final int userLang;
    private final int otherLang;
    private final boolean writable;
    private SQLiteDatabase db;

    /**
     * The codes become the column names langN in getSentenceDetailForWidget; writable only decides
     * how openDataBase opens the file.
     */
    public DatabaseHelper(Context context, int userLang, int otherLang, boolean writable) {
        super(context, DB_NAME, null, 1);
        this.context = context;
        this.userLang = userLang;
        this.otherLang = otherLang;
        this.writable = writable;
    }

    /** Builds the database from the shipped script on first open. */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // SQLiteOpenHelper calls this only when no database file exists yet; a failed read
        // surfaces as an IllegalStateException from the call that opens the database.
        try (InputStream in = context.getAssets().open(DB_SCRIPT)) {
            String script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Statements are cut at a semicolon directly followed by a newline, so the script must
            // end each statement that way; blank pieces, such as trailing whitespace, are skipped.
            for (String statement : script.split(";\n")) {
                if (!statement.trim().isEmpty()) {
                    database.execSQL(statement);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DB_SCRIPT, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public void openDataBase() {
        // This must be called before either lookup, because both read db.
        db = writable ? getWritableDatabase() : getReadableDatabase();
    }

    /** Returns the _id of the row at position n modulo the row count, in _id order. */
    public int getRandomID(int n) {
        // Worked example: with 5 rows, n = 7 gives OFFSET 2, which is the third-lowest _id; an
        // empty table makes n % count divide by zero and throw ArithmeticException.
        long count = DatabaseUtils.queryNumEntries(db, "sentence");
        try (Cursor c = db.rawQuery("SELECT _id FROM sentence ORDER BY _id LIMIT 1 OFFSET ?",
                new String[] { String.valueOf(n % count) })) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Hands the sentence's texts in the user and the target language to the widget. */
    public void getSentenceDetailForWidget(int id) {
        try (Cursor c = db.query("sentence", new String[] { "lang" + userLang, "lang" + otherLang },
                "_id = ?", new String[] { String.valueOf(id) }, null, null, null)) {
            // An unknown id leaves the cursor empty, so getString throws instead of returning a
            // value.
            c.moveToFirst();
            TodaySentenceWidget.setUserText(c.getString(0));
            TodaySentenceWidget.setTargetText(c.getString(1));
        }
    }
}
