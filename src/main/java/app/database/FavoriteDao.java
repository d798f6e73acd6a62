/*
 * Reads and writes the favorite table of the database that FavoriteDbHelper creates. A caller
 * builds the DAO, then must call open() before anything else, because every other method uses the
 * database field that open() sets. Inserts are skipped and return -1 when any checked text field
 * is empty. The queries return raw cursors over the same eight columns, and the caller reads and
 * closes them.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.NewsItem;

public class FavoriteDao {
    public FavoriteDbHelper helper;
    public SQLiteDatabase database;

    public FavoriteDao(Context context) {
        helper = new FavoriteDbHelper(context);
    }

    public FavoriteDao open() {
        database = helper.getWritableDatabase();
        return this;
    }

    public long insertFavorite(NewsItem newsItem) {
        long insert;
        // Every checked field must be non-empty for the row to be written. A null field throws
        // NullPointerException here instead of returning -1.
        if (!newsItem.title.isEmpty() && !newsItem.url.isEmpty() && !newsItem.description.isEmpty() &&
                !newsItem.imageUrl.isEmpty() && !newsItem.date.isEmpty() && !newsItem.imageSize.isEmpty()) {
            ContentValues initialValues = new ContentValues();

            initialValues.put("title", newsItem.title);
            initialValues.put("url", newsItem.url);
            initialValues.put("description", newsItem.description);
            initialValues.put("imageurl", newsItem.imageUrl);
            initialValues.put("date", newsItem.date);
            initialValues.put("imageSize", newsItem.imageSize);
            // The item's source goes into the category column, which getFavoritesByCategory and
            // deleteFavorite filter on.
            initialValues.put("category", newsItem.source);

            // SQLiteDatabase.insert returns the new row id, or -1 on failure, so callers get -1
            // both for empty fields and for database errors.
            insert = database.insert("favorite", null, initialValues);
        } else {
            return -1;
        }
        return insert;
    }

    public Cursor getAllFavorites() {
        String[] columns = new String[]{
                "_id",
                "title",
                "url",
                "description",
                "imageurl",
                "date",
                "imageSize",
                "category"
        };
        return database.query("favorite", columns, null,
                null, null, null, null);
    }

    public int deleteFavorite(String title, String imagePath, String category) {
        // Returns the number of rows deleted. The imagePath argument is compared with the
        // imageSize column, so callers must pass the value stored there.
        return database.delete("favorite", "title=? AND category=? AND imageSize=?",
                new String[]{title, category, imagePath});
    }

    public Cursor getFavoritesByCategory(String category) {
        String[] columns = new String[]{
                "_id",
                "title",
                "url",
                "description",
                "imageurl",
                "date",
                "imageSize",
                "category"
        };
        return database.query("favorite", columns, "category=?"
                , new String[]{category}, null, null, null);
    }

}
