/*
 * Opens the local SQLite database for favorites and creates its single table, in which every
 * column except _id is required text.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade run on existing installs.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "Space News";

    public FavoriteDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE_FAVORITE = "create table favorite (_id integer primary key autoincrement, title text not null, url text not null, description text not null, imageurl text not null, date text not null, imageSize text not null, category text not null);";

        db.execSQL(CREATE_TABLE_FAVORITE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from any older version drops the table and recreates it empty, so all saved
        // favorites are discarded.
        db.execSQL("DROP TABLE IF EXISTS favorite");
        onCreate(db);
    }
}
