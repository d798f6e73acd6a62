/*
 * Checks the RSS parser on XML held in memory. One full feed tests how fields are mapped, that
 * nested and unrelated elements are skipped, and that tag order does not matter. Three short
 * documents then cover a feed with no channel, a root that is not RSS, and a truncated file. Every
 * input goes through stream, so the parser reads UTF-8 bytes just as it would from a response
 * body.
 */
package app.rss;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.model.NewsItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RssFeedParserTest {

    /** Items get title, link, description, date, enclosure url and length and the given source; unknown tags are skipped; no channel, no items; non-RSS or broken XML is refused. */
    @Test
    public void readsItemsSkipsUnknownTagsAndRefusesOtherDocuments() throws Exception {
        // The first item puts guid and a namespaced media:group before link, and the nested
        // media:title must not replace the item title. The channel title and the image title come
        // before any item, so they must stay out of the items.
        List<NewsItem> items = new RssFeedParser("fromMarsNews").parse(stream("<?xml version=\"1.0\"?>"
                + "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
                + "<title>NASA</title><image><url>https://www.nasa.gov/logo.png</url><title>Logo</title></image>"
                + "<item><guid isPermaLink=\"false\">42</guid><title>First Mars Sample</title>"
                + "<media:group><media:content url=\"https://www.nasa.gov/x.mp4\"><media:title>Nested</media:title></media:content></media:group>"
                + "<link>https://www.nasa.gov/mars</link><description><![CDATA[<p>A <b>rock</b> core</p>]]></description>"
                + "<pubDate>Fri, 11 Jun 2021 10:00 EDT</pubDate>"
                + "<enclosure url=\"https://www.nasa.gov/mars.jpg\" length=\"5120\" type=\"image/jpeg\"/></item>"
                + "<category>Mars</category>"
                + "<item><title>No Picture</title><enclosure url=\"https://www.nasa.gov/a.mp3\" length=\"7\"></enclosure></item>"
                + "<item><description>Untitled</description></item>"
                + "</channel></rss>"));
        // There are three items, not four, because the category element sits between items,
        // outside any of them, and adds nothing.
        assertEquals(3, items.size());
        NewsItem mars = items.get(0);
        assertEquals("First Mars Sample", mars.title);
        assertEquals("https://www.nasa.gov/mars", mars.url);
        // The CDATA description keeps its HTML markup exactly as written, with no stripping.
        assertEquals("<p>A <b>rock</b> core</p>", mars.description);
        assertEquals("Fri, 11 Jun 2021 10:00 EDT", mars.date);
        assertEquals("https://www.nasa.gov/mars.jpg", mars.imageUrl);
        // The enclosure length attribute stays a string, "5120", and is not parsed as a number.
        assertEquals("5120", mars.imageSize);
        assertEquals("fromMarsNews", mars.source);
        assertEquals("No Picture", items.get(1).title);
        assertEquals("https://www.nasa.gov/a.mp3", items.get(1).imageUrl);
        assertEquals("7", items.get(1).imageSize);
        // An item with no title and no enclosure leaves those fields null, not empty strings.
        assertNull(items.get(2).title);
        assertNull(items.get(2).imageUrl);
        assertEquals("Untitled", items.get(2).description);

        // An rss root with no channel gives an empty list, not an error.
        assertTrue(new RssFeedParser("k").parse(stream("<rss version=\"2.0\"><title>No channel</title></rss>")).isEmpty());
        assertThrows(XmlPullParserException.class, () -> new RssFeedParser("k").parse(stream("<feed><entry/></feed>")));
        // A document cut off inside an open title fails the same way as a root that is not RSS.
        assertThrows(XmlPullParserException.class, () -> new RssFeedParser("k").parse(stream("<rss><channel><item><title>Cut")));
    }

    private static InputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }
}
