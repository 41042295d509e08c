/*
 * Opens favourites.db at schema version 1 through SQLiteOpenHelper, which runs onCreate to build
 * the tattoo table the first time the file is opened.
 */
package galvitra.face.utilities;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The favourites database. Table tattoo holds one row per favourite entry; position is the entry's
 * index in Home.inform. Its INTEGER affinity turns Detail's quoted '2' into the number it inserted.
 */
public class DBAdapter extends SQLiteOpenHelper {

    private static final String DB_NAME = "favourites.db";

    public DBAdapter(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE tattoo (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, step TEXT,"
                + " position INTEGER, level TEXT, main_img TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the database file and its table when they do not exist yet.
     */
    public void createDataBase() throws IOException {
        // SQLiteOpenHelper creates the file and runs onCreate on first open; createDataBase and
        // openDataBase make the same call.
        getWritableDatabase();
    }

    /**
     * Opens the database for reading and writing.
     */
    public void openDataBase() throws SQLException {
        getWritableDatabase();
    }
}
