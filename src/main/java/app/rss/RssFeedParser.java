/*
 * Turns an RSS stream into NewsItem objects, each tagged with the feed URL given to the
 * constructor. parse sets up an Android pull parser without namespace processing, moves to the
 * root tag and hands it to readFeed, then closes the stream whether or not parsing succeeds.
 * readFeed walks rss, channel and item through three nested loops. It reads title, link,
 * description and pubDate as text through readText, and the enclosure url and length as
 * attributes. Every other element is passed over whole by skip. Results build up in the shared
 * items field, so a second parse on the same instance appends to the first one's list.
 */
package app.rss;

import android.util.Log;
import android.util.Xml;

import app.model.NewsItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse Rss feed
 */
public class RssFeedParser {

    /**
     * Every item parsed by this instance is added here, and readFeed returns this same list
     * object.
     */
    public ArrayList<NewsItem> items;

    /**
     * Passed as the last NewsItem constructor argument, so every item parsed by this instance
     * carries the same value.
     */
    public String feedUrl;

    public RssFeedParser(String feedUrl) {

        items = new ArrayList<>();
        this.feedUrl = feedUrl;
    }

    /**
     * The stream is closed in the finally block even when parsing throws, so the caller cannot
     * reuse it afterwards.
     */
    public ArrayList<NewsItem> parse(InputStream inputStream) throws IOException, XmlPullParserException {

        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding makes the parser detect the encoding from the stream itself.
            xmlPullParser.setInput(inputStream, null);
            // Skips the prolog and whitespace to the first start tag, which readFeed requires to
            // be rss; any other root makes require throw XmlPullParserException.
            xmlPullParser.nextTag();
            return readFeed(xmlPullParser);

        } finally {
            inputStream.close();
        }
    }

    /**
     * Expects the parser to be on the rss start tag. Each loop ends at its own element's end tag,
     * because every nested element is consumed in full by an inner loop, readText or skip before
     * the next next() call.
     */
    public final ArrayList<NewsItem> readFeed(XmlPullParser parser) throws IOException, XmlPullParserException {

        // stays empty unless a channel element is found
        ArrayList<NewsItem> feedItems = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, null, "rss");
        while (parser.next() != XmlPullParser.END_TAG) {

            Log.v("log", "readFeed() method call : " + parser.getName());
            // Text and whitespace events between elements are logged and ignored.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                Log.v("log", "" + parser.getEventType());
                continue;
            }
            String name = parser.getName();
            if (name.equals("channel")) {
                parser.require(XmlPullParser.START_TAG, null, "channel");

                // This loop ends at the channel end tag, because each child element, item or not,
                // is consumed in full first.
                while (parser.next() != XmlPullParser.END_TAG) {

                    Log.v("log", "readEntry() method call : " + parser.getName());
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        Log.v("log", "entry" + parser.getEventType() + "");
                        continue;
                    }

                    // These are reset for each child of channel, so an item that lacks an element
                    // gets null for that field. An element that is present but has no text gets an
                    // empty string from readText instead.
                    String newsTitle = null;
                    String newsLink = null;
                    String newsDescription = null;
                    String newsImage = null;
                    String newsDate = null;
                    String newsImageLength = null;

                    // Non-item children of channel, such as the channel's own title, go to skip
                    // and produce no NewsItem.
                    if (parser.getName().equals("item")) {

                        parser.require(XmlPullParser.START_TAG, null, "item");

                        while (parser.next() != XmlPullParser.END_TAG) {

                            Log.v("log", "readItem() method call : " + parser.getName());
                            if (parser.getEventType() != XmlPullParser.START_TAG) {
                                Log.v("log", "item" + parser.getEventType() + "");
                                continue;
                            }


                            // Each case must leave the parser on that element's end tag. The
                            // require calls check this, so the next next() moves on to the
                            // following sibling.
                            switch (parser.getName()) {
                                case "title": {
                                    Log.v("log", "Read Title");
                                    parser.require(XmlPullParser.START_TAG, null, "title");
                                    newsTitle = readText(parser);
                                    parser.require(XmlPullParser.END_TAG, null, "title");

                                    break;
                                }
                                case "link": {
                                    Log.v("log", "Read Link");
                                    parser.require(XmlPullParser.START_TAG, null, "link");
                                    newsLink = readText(parser);
                                    parser.require(XmlPullParser.END_TAG, null, "link");

                                    break;
                                }
                                case "description": {
                                    Log.v("log", "Read Description");
                                    parser.require(XmlPullParser.START_TAG, null, "description");
                                    newsDescription = readText(parser);
                                    parser.require(XmlPullParser.END_TAG, null, "description");

                                    break;
                                }
                                case "pubDate": {
                                    Log.v("log", "Read pubDate");
                                    parser.require(XmlPullParser.START_TAG, null, "pubDate");
                                    newsDate = readText(parser);
                                    parser.require(XmlPullParser.END_TAG, null, "pubDate");

                                    break;
                                }
                                case "enclosure": {
                                    Log.v("log", "Read Enclosure");

                                    parser.require(XmlPullParser.START_TAG, null, "enclosure");
                                    String imageTag = parser.getName();

                                    if (imageTag.equals("enclosure")) {
                                        String imageUrl = parser.getAttributeValue(null, "url");
                                        String imageLength = parser.getAttributeValue(null, "length");
                                        newsImage = imageUrl;
                                        newsImageLength = imageLength;
                                        // The enclosure data is in attributes, so nextTag moves
                                        // straight to its end tag. An enclosure with a child
                                        // element would leave the parser on a start tag, and the
                                        // require below would throw.
                                        parser.nextTag();
                                    }
                                    parser.require(XmlPullParser.END_TAG, null, "enclosure");

                                    break;
                                }
                                default:
                                    skip(parser);
                                    break;
                            }
                        }

                        // An item is added even when none of its fields were found.
                        items.add(new NewsItem(newsTitle, newsLink, newsDescription, newsImage, newsDate, newsImageLength, feedUrl));

                    } else {
                        skip(parser);
                    }
                }
                // If the rss element holds more than one channel, the items from all of them end
                // up in this one list.
                feedItems = items;

            } else {
                skip(parser);
            }
        }

        // If no channel was found, this is still the empty list created at the start, not items.
        return feedItems;

    }

    // extract text values for tags with string input
    public final String readText(XmlPullParser parser) throws IOException, XmlPullParserException {

        // For <title>Moon</title>, next returns TEXT, result becomes Moon and nextTag moves to the
        // title end tag. For <title/>, next already returns the end tag, so result stays empty and
        // the parser is where the caller's require expects.
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    // skip the tags of other namespace or not to be used
    public final void skip(XmlPullParser parser) throws XmlPullParserException, IOException {

        // skip must be called on a start tag, because its depth count assumes one element is
        // already open.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // For <x><a/></x>, depth goes 1, then 2 at the a start tag, 1 at its end tag and 0 at the
        // x end tag, so the parser stops on the skipped element's own end tag.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
