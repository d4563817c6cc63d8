// Stand-in for android-rss's item enclosure (not served by any registry): written from this app's
// callers. The URL is kept as a String so Gson can write it.
package org.mcsoxford.rss;

public class MediaEnclosure {

    String url;

    public MediaEnclosure() {
    }

    public String getUrl() {
        return url;
    }
}
