// Stand-in for android-rss's RSSItem (not served by any registry): written from this app's
// callers. Plain fields only (the link kept as a String), so Gson turns it into JSON and back.
package org.mcsoxford.rss;

import android.net.Uri;

import com.lorvotor.framework.data.AbstractBaseModel;

import java.util.ArrayList;
import java.util.List;

public class RSSItem extends AbstractBaseModel {

    String title;
    String link;
    String source;
    List<String> categories = new ArrayList<>();
    MediaEnclosure enclosure;

    public RSSItem() {
    }

    public String getTitle() {
        return title;
    }

    public Uri getLink() {
        return link == null ? null : Uri.parse(link);
    }

    public String getSource() {
        return source;
    }

    public List<String> getCategories() {
        return categories;
    }

    /** The item's enclosure, or null when it has none. */
    public MediaEnclosure getEnclosure() {
        return enclosure;
    }
}
