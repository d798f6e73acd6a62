/*
 * Serializable holder for one entry in the other-apps list: its text fields plus a drawable
 * resource id for its logo.
 */
package app.model;

import java.io.Serializable;

public class OtherAppItem implements Serializable {

    public String title, url, category, description;
    public int imageResId;

    public OtherAppItem(String title, String url, String category, String description, int imageResId) {
        this.title = title;
        this.url = url;
        this.category = category;
        this.description = description;
        this.imageResId = imageResId;
    }
}
