/*
 * Exercises FavoriteDao on the app's database under Robolectric. insertFavorite must refuse an
 * item in which any field is empty. deleteFavorite must match title, size and category together.
 * rows renders each remaining row as "title size category", so the survivors can be compared as a
 * single list.
 */
package com.app.spacenewstrishul;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.FavoriteDao;
import app.model.NewsItem;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDaoTest {

    /** insertFavorite stores nothing when any field is empty; deleteFavorite removes only the row matching title, category and size. */
    @Test
    public void insertNeedsEveryFieldAndDeleteMatchesTitleCategoryAndSize() {
        FavoriteDao dao = new FavoriteDao(RuntimeEnvironment.getApplication()).open();
        String[] fields = {"Comet", "https://www.nasa.gov/comet", "A comet.", "http://www.nasa.gov/comet.jpg", "Mon, 21 Jun 2021", "100"};
        // Each pass blanks one of the six fields in a fresh copy; for example, empty = 5 blanks
        // the size "100". Every such insert must return -1.
        for (int empty = 0; empty < fields.length; empty++) {
            String[] item = fields.clone();
            item[empty] = "";
            assertEquals(-1, dao.insertFavorite(favorite(item, "fromBreakingNews")));
        }
        // None of the refused inserts may leave a row behind.
        assertEquals(0, dao.getAllFavorites().getCount());

        // The row to be deleted; the next three differ from it only in category, then size, then
        // title.
        dao.insertFavorite(favorite(fields, "fromBreakingNews"));
        dao.insertFavorite(favorite(fields, "fromChandraNews"));
        dao.insertFavorite(new NewsItem("Comet", fields[1], fields[2], fields[3], fields[4], "200", "fromBreakingNews"));
        dao.insertFavorite(new NewsItem("Nova", fields[1], fields[2], fields[3], fields[4], "100", "fromBreakingNews"));
        // The arguments are ordered title, size, category, and exactly one row matches all three.
        assertEquals(1, dao.deleteFavorite("Comet", "100", "fromBreakingNews"));
        assertEquals(Arrays.asList("Comet 100 fromChandraNews", "Comet 200 fromBreakingNews", "Nova 100 fromBreakingNews"), rows(dao));
    }

    private static NewsItem favorite(String[] f, String category) {
        return new NewsItem(f[0], f[1], f[2], f[3], f[4], f[5], category);
    }

    private static List<String> rows(FavoriteDao dao) {
        List<String> rows = new ArrayList<>();
        // try-with-resources closes the cursor even when an assertion fails later.
        try (Cursor cursor = dao.getAllFavorites()) {
            while (cursor.moveToNext()) {
                // The expected strings show that columns 1, 6 and 7 hold the title, size and
                // category.
                rows.add(cursor.getString(1) + " " + cursor.getString(6) + " " + cursor.getString(7));
            }
        }
        return rows;
    }
}
