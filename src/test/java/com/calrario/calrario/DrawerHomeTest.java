/*
 * Tests the navigation drawer and the home page against the stub data, with Tchad (id 1) chosen at
 * the start of each test. One test checks that every menu entry starts its screen. Others check
 * that a pick in the drawer header renames the header, reloads the list and is kept after the
 * singleton is cleared. One checks that the home page, brought back to the front, shows a country
 * picked on another screen. The last checks the hotel list and the news pager, both online and
 * when starting offline from the saved feed.
 */
package com.calrario.calrario;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.calrario.calrario.activities.AbstractCalrarioListActivity;
import com.calrario.calrario.activities.CalrarioAboutActivity;
import com.calrario.calrario.activities.CommerceListActivity;
import com.calrario.calrario.activities.EducationListActivity;
import com.calrario.calrario.activities.HomePageActivity;
import com.calrario.calrario.activities.HotelListActivity;
import com.calrario.calrario.activities.LoisirListActivity;
import com.calrario.calrario.activities.RestaurantListActivity;
import com.calrario.calrario.activities.ServiceListActivity;
import com.calrario.calrario.models.Hotel;
import com.calrario.calrario.models.SelectedCountryModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer and the home page. */
public class DrawerHomeTest extends AppTest {

    @Test
    public void drawerEntriesOpenTheirScreens() {
        selectCountry("1", "Tchad");
        HomePageActivity home = start(HomePageActivity.class);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // ids and screens are matched by index, so the two arrays must stay the same length and in
        // the same order.
        int[] ids = {R.id.nav_hotels, R.id.nav_services, R.id.nav_education, R.id.nav_restaurant,
                R.id.nav_commerces, R.id.nav_loisir, R.id.nav_about};
        Class<?>[] screens = {HotelListActivity.class, ServiceListActivity.class, EducationListActivity.class,
                RestaurantListActivity.class, CommerceListActivity.class, LoisirListActivity.class,
                CalrarioAboutActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.onNavigationItemSelected(nav.getMenu().findItem(ids[i]));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own selection.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        HotelListActivity hotels = start(HotelListActivity.class);
        hotels.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_home));
        assertEquals(HomePageActivity.class.getName(), shadowOf(hotels).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void headerPickChangesCountryAndReloadsTheList() throws Exception {
        selectCountry("1", "Tchad");
        HotelListActivity activity = start(HotelListActivity.class);
        ListView list = activity.findViewById(R.id.lsItems);
        // Country 1 has two hotels in the stub data.
        waitFor(() -> list.getCount() == 2);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        TextView name = nav.getHeaderView(0).findViewById(R.id.countryName);
        assertEquals("Tchad", name.getText().toString());

        // Position 1 is the second row of the picker, which the next assertion expects to be
        // Niger.
        pickInHeader(activity, 1);
        assertEquals("Niger", name.getText().toString());
        // Niger has the single hotel with id 13.
        waitFor(() -> list.getCount() == 1);
        assertEquals("Hotel Niamey", ((Hotel) list.getItemAtPosition(0)).getNom());
        // One row in the local store means Tchad's two hotels were not kept next to Niger's.
        assertEquals(1, CalrarioApplication.daoSession.getHotelDao().count());
        // The pause gives the save time to finish. Clearing the in-memory singleton then makes
        // getInstance build it again, and it must come back as country 2.
        Thread.sleep(300);
        SelectedCountryModel.Companion.setSelectedCountry(null);
        assertEquals("2", SelectedCountryModel.Companion.getInstance().getCountry().getId());
    }

    @Test
    public void homeBackToTheFrontShowsTheCountryPickedElsewhereAndReloadsOnItsOwnPick() throws Exception {
        selectCountry("1", "Tchad");
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        ListView hotels = home.get().findViewById(R.id.lsItems);
        waitFor(() -> hotels.getCount() == 2);
        // The home page is stopped but not destroyed, so its list view and adapter stay alive.
        home.pause().stop();
        ActivityController<HotelListActivity> other = Robolectric.buildActivity(HotelListActivity.class).setup();
        pickInHeader(other.get(), 1);
        // Waits for the store to hold only Niger's hotel before the other screen is destroyed.
        waitFor(() -> CalrarioApplication.daoSession.getHotelDao().count() == 1);
        other.pause().stop().destroy();

        home.restart().resume();
        NavigationView nav = home.get().findViewById(R.id.nav_view);
        assertEquals("Niger", ((TextView) nav.getHeaderView(0).findViewById(R.id.countryName)).getText().toString());
        // The list already shows Niger's hotel right after the resume, with no wait.
        assertEquals("Hotel Niamey", ((Hotel) hotels.getItemAtPosition(0)).getNom());
        pickInHeader(home.get(), 0);
        ViewSwitcher content = home.get().findViewById(R.id.vsContent);
        // Picking country 0 on the home page itself must reload both Tchad hotels and switch the
        // ViewSwitcher to the list.
        waitFor(() -> hotels.getCount() == 2 && content.getDisplayedChild() == AbstractCalrarioListActivity.LIST_CONTENT);
    }

    @Test
    public void homeShowsHotelsAndAtMostFiveNews() throws Exception {
        selectCountry("1", "Tchad");
        HomePageActivity home = start(HomePageActivity.class);
        ListView hotels = home.findViewById(R.id.lsItems);
        ViewPager news = home.findViewById(R.id.vpWithTimer);
        waitFor(() -> hotels.getCount() == 2 && news.getAdapter() != null);
        // The stub serves seven news items, and the pager holds five.
        assertEquals(5, news.getAdapter().getCount());
        // Hotel 2 has 20 likes and Hotel 1 has 10, so Hotel 2 on the first row matches an order by
        // likes, highest first.
        assertEquals("Hotel 2", ((Hotel) hotels.getItemAtPosition(0)).getNom());

        // The tapped news item opens its link.
        shadowOf(getMainLooper()).idle();
        // At item 0 this takes the first child, which is the page on screen.
        android.view.View page = news.getChildAt(news.getCurrentItem());
        page.performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The prefix matches the links testData gives the news items.
        assertTrue(view.getData().toString().startsWith("http://news.example/"));

        // The saved feed is shown first, and offline only the error toast is added.
        waitFor(() -> org.mcsoxford.rss.RSSFeed.loadFromPref() != null);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next activity finds no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomePageActivity offline = start(HomePageActivity.class);
        assertEquals(offline.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        ViewPager saved = offline.findViewById(R.id.vpWithTimer);
        // The saved feed still fills the pager with five pages.
        waitFor(() -> saved.getAdapter() != null && saved.getAdapter().getCount() == 5);
    }
}
