/*
 * Serializable value object for one news entry: seven public strings set positionally by the
 * constructor, so swapping two arguments silently swaps those fields.
 */
package app.model;

import java.io.Serializable;

public class NewsItem implements Serializable {

    public String title, url, description, imageUrl, date, imageSize, source;

    public NewsItem(String title, String url, String description, String imageUrl, String date, String imageSize, String source) {
        this.title = title;
        this.url = url;
        this.description = description;
        this.imageUrl = imageUrl;
        this.date = date;
        this.imageSize = imageSize;
        this.source = source;
    }
}
