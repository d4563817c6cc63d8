// Stand-in for android-rss's RSSFeed (not served by any registry): written from this app's
// callers. The last feed is kept in preferences as JSON.
package org.mcsoxford.rss;

import com.calrario.calrario.CalrarioApplication;
import com.lorvotor.framework.data.AbstractBaseModel;

import java.util.ArrayList;
import java.util.List;

public class RSSFeed extends AbstractBaseModel {

    private static final String PREF_KEY = RSSFeed.class.getSimpleName();

    List<RSSItem> items = new ArrayList<>();

    public RSSFeed() {
    }

    public List<RSSItem> getItems() {
        return items;
    }

    /** Stores the feed in the application's preferences. */
    public static void save(RSSFeed feed) {
        feed.save(CalrarioApplication.appContext, PREF_KEY);
    }

    /** The feed stored by save, or null when none is stored. */
    public static RSSFeed loadFromPref() {
        return (RSSFeed) AbstractBaseModel.getInstanceFromPreference(CalrarioApplication.appContext, PREF_KEY, RSSFeed.class);
    }
}
