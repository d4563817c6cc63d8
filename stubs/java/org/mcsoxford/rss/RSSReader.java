// Stand-in for android-rss's RSSReader (not served by any registry): written from this app's
// callers. Fetches an RSS 2.0 document over HTTP and reads its items.
package org.mcsoxford.rss;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

public class RSSReader {

    private static final int TIMEOUT_MS = 15000;

    /** Fetches and parses the feed at uri; a network, HTTP or XML failure throws IOException. */
    public RSSFeed load(String uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " for " + uri);
            }
            InputStream in = connection.getInputStream();
            try {
                FeedHandler handler = new FeedHandler();
                SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
                return handler.feed;
            } catch (SAXException | ParserConfigurationException e) {
                throw new IOException("Bad RSS at " + uri, e);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Reads title, link, source, category and enclosure of each item; the rest is skipped. */
    private static class FeedHandler extends DefaultHandler {

        final RSSFeed feed = new RSSFeed();
        private RSSItem item;
        private final StringBuilder text = new StringBuilder();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            text.setLength(0);
            if ("item".equals(qName)) {
                item = new RSSItem();
            } else if (item != null && "enclosure".equals(qName)) {
                item.enclosure = new MediaEnclosure();
                item.enclosure.url = attributes.getValue("url");
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // Elements outside an item, such as the channel's title, link and description, are
            // dropped, so the feed holds only items; android-rss's RSSFeed also carries those
            // channel fields.
            if (item == null) {
                return;
            }
            String value = text.toString().trim();
            switch (qName) {
                case "item":
                    feed.items.add(item);
                    item = null;
                    break;
                case "title":
                    item.title = value;
                    break;
                case "link":
                    item.link = value;
                    break;
                case "source":
                    item.source = value;
                    break;
                case "category":
                    item.categories.add(value);
                    break;
                // An item's description and pubDate end up here unread, while android-rss's
                // RSSItem keeps both.
                default:
                    break;
            }
            text.setLength(0);
        }
    }
}
