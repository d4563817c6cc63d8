/*
 * Runs the list and detail screens of all six kinds of place in one loop per test, so every kind
 * is held to the same expectations. KINDS binds each kind to its list and detail activities, its
 * database entity, and the backend script and key that supply the expected data. The helpers wrap
 * the common steps: opening a list and waiting for rows, rendering a row, reading a TextView, and
 * tapping an item to get the intent it started. The tests compare the screens with the stub
 * backend's JSON for country 1. They also use an empty country and a hotel-only country for the
 * dialog and reload cases.
 */
package com.calrario.calrario;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.calrario.calrario.activities.CalrarioNewItemActivity;
import com.calrario.calrario.activities.CommerceDetailActivity;
import com.calrario.calrario.activities.CommerceListActivity;
import com.calrario.calrario.activities.EducationDetailActivity;
import com.calrario.calrario.activities.EducationListActivity;
import com.calrario.calrario.activities.HotelDetailActivity;
import com.calrario.calrario.activities.HotelListActivity;
import com.calrario.calrario.activities.LoisirDetailActivity;
import com.calrario.calrario.activities.LoisirListActivity;
import com.calrario.calrario.activities.RestaurantDetailActivity;
import com.calrario.calrario.activities.RestaurantListActivity;
import com.calrario.calrario.activities.ServiceDetailActivity;
import com.calrario.calrario.activities.ServiceListActivity;
import com.calrario.calrario.activities.ViewPagerActivity;
import com.calrario.calrario.models.Commerce;
import com.calrario.calrario.models.Education;
import com.calrario.calrario.models.Hotel;
import com.calrario.calrario.models.Loisir;
import com.calrario.calrario.models.Restaurant;
import com.calrario.calrario.models.Servie;
import com.github.droidfu.widgets.WebImageView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Place lists, place details and full-screen photos, for the six kinds of place. */
public class PlacesTest extends AppTest {

    /** A kind of place: its screens, entity, backend list (script_<script>.php, key) and first place id. */
    static final class Kind {
        /**
         * Tapping a row of the list screen is expected to start the detail screen.
         */
        final Class<? extends Activity> list, detail;
        /**
         * Used as the Gson target class when a test inserts a place of this kind straight into the
         * database.
         */
        final Class<?> entity;
        /**
         * script completes script_<script>.php. key is both the name of the JSON array and the
         * prefix of place titles, as in "Hotel 2".
         */
        final String script, key;
        /**
         * The id of the place titled key + " 1", which is the second row of the list.
         */
        final int firstId;

        Kind(Class<? extends Activity> list, Class<? extends Activity> detail, Class<?> entity, String script,
             String key, int firstId) {
            this.list = list;
            this.detail = detail;
            this.entity = entity;
            this.script = script;
            this.key = key;
            this.firstId = firstId;
        }
    }

    /**
     * Ids step by two from 1 for hotels to 11 for sortir. The order matters only in that the last
     * entry's list is the one whose add action gets tapped.
     */
    static final Kind[] KINDS = {
            new Kind(HotelListActivity.class, HotelDetailActivity.class, Hotel.class, "hotel", "Hotel", 1),
            new Kind(ServiceListActivity.class, ServiceDetailActivity.class, Servie.class, "service", "Service", 3),
            new Kind(EducationListActivity.class, EducationDetailActivity.class, Education.class, "education", "Education", 5),
            new Kind(RestaurantListActivity.class, RestaurantDetailActivity.class, Restaurant.class, "restaurant", "Restaurant", 7),
            new Kind(CommerceListActivity.class, CommerceDetailActivity.class, Commerce.class, "commerce", "Commerce", 9),
            new Kind(LoisirListActivity.class, LoisirDetailActivity.class, Loisir.class, "sortir", "Sortir", 11)};

    /** Starts the list and waits for the backend's places; then lets a second list request settle. */
    static Activity openList(Kind kind) throws InterruptedException {
        Activity activity = start(kind.list);
        ListView list = activity.findViewById(R.id.lsItems);
        // Country 1 gives each kind at least two rows.
        waitFor(() -> list.getAdapter() != null && list.getCount() >= 2);
        // About 300 ms of idling lets a second list answer replace the rows before callers assert
        // on them.
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity;
    }

    static String title(ListView list, int position) {
        // Builds the row view with no recycled view, so a title can be read even for a row that is
        // not laid out.
        return text(list.getAdapter().getView(position, null, list), R.id.tvTitle);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent tap(Activity activity, AdapterView<?> view, int position) {
        // Passes the child view, position and row id as a real tap would, then idles so the click
        // handler runs. The result is null if the tap started nothing.
        view.performItemClick(view.getChildAt(position), position, view.getItemIdAtPosition(position));
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static String s(JsonObject o, String name) {
        return o.get(name).getAsString();
    }

    @Test
    public void listsShowTheCountrysPlacesMostLikedFirstThenFromTheCacheAndOpenTheTappedPlace() throws Exception {
        selectCountry("1", "Tchad");
        Activity activity = null;
        for (Kind kind : KINDS) {
            activity = openList(kind);
            ListView list = activity.findViewById(R.id.lsItems);
            // Place 2 must be above place 1 in every list.
            assertEquals(kind.key + " 2", title(list, 0));
            assertEquals(kind.key + " 1", title(list, 1));
            // The second row is the kind's first place, so its id extra must equal firstId.
            Intent detail = tap(activity, list, 1);
            assertEquals(kind.detail.getName(), detail.getComponent().getClassName());
            assertEquals("" + kind.firstId, detail.getStringExtra("id"));

            // A second start shows the stored places at once, before the main looper could run a server answer.
            Activity again = Robolectric.buildActivity(kind.list).create().start().postCreate(null).resume().get();
            ListView cached = again.findViewById(R.id.lsItems);
            assertEquals(kind.key + " 2", title(cached, 0));
            assertEquals(kind.key + " 1", title(cached, 1));
        }
        // The add action sits on the last list opened, the sortir list, and must open the
        // new-place form.
        click(activity.findViewById(R.id.action_add));
        assertEquals(CalrarioNewItemActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyListShowsTheNoDataDialogWhoseAddOpensTheNewPlaceForm() throws Exception {
        selectCountry("9", "Mali"); // the backend has no place in that country
        for (Kind kind : KINDS) {
            FragmentActivity activity = (FragmentActivity) start(kind.list);
            // The dialog fragment appears after the empty answer, and one more idle lets it build
            // and show its dialog.
            waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG) != null);
            shadowOf(getMainLooper()).idle();
            DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG);
            AlertDialog dialog = (AlertDialog) fragment.getDialog();
            assertTrue(kind.key, dialog.isShowing());
            assertEquals(activity.getString(R.string.no_data_new_etablissement), text(dialog.getWindow().getDecorView(), android.R.id.message));
            // The positive button is the add action and must start the new-place form.
            click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals(CalrarioNewItemActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aPickInTheHeaderOfASecondListScreenReloadsThatScreen() throws Exception {
        selectCountry("1", "Tchad");
        for (Kind kind : KINDS) {
            // A first list screen runs its whole lifecycle before the second opens, so the header
            // pick is checked on a later instance of the screen.
            Robolectric.buildActivity(kind.list).setup().pause().stop().destroy();
            FragmentActivity second = (FragmentActivity) openList(kind);
            ListView list = second.findViewById(R.id.lsItems);
            // Country 2 has a hotel only: the other lists empty and offer to add a place.
            boolean hotel = kind.list == HotelListActivity.class;
            // Here, position 1 of the header leads to country 2, as the expected counts show.
            // Position 0 then brings back country 1's two places.
            pickInHeader(second, 1);
            waitFor(() -> list.getCount() == (hotel ? 1 : 0)
                    && (hotel || second.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG) != null));
            pickInHeader(second, 0);
            waitFor(() -> list.getCount() == 2);
        }
    }

    @Test
    public void detailsShowThePlaceItsPhotosAndMapMarkerAndAPhotoTapOpensThemAll() throws Exception {
        selectCountry("1", "Tchad");
        for (Kind kind : KINDS) {
            Activity list = openList(kind);
            // Row 0 is place 2. Its id is read from the started intent and used to fetch the
            // expected JSON.
            Intent intent = tap(list, list.findViewById(R.id.lsItems), 0);
            JsonObject place = backendPlace("script_" + kind.script + ".php", kind.key, "1", intent.getStringExtra("id"));
            Activity detail = start(kind.detail, intent);
            assertEquals(kind.key + " 2", text(detail, R.id.tvTitle));
            assertEquals(s(place, "adresse"), text(detail, R.id.tvAddress));
            assertEquals(s(place, "proximite"), text(detail, R.id.tvProximite));
            assertEquals(s(place, "prix"), text(detail, R.id.tvPrix));
            assertEquals(s(place, "url_web"), text(detail, R.id.tvWeb));
            assertEquals(s(place, "mail"), text(detail, R.id.tvMail));
            assertEquals(s(place, "description"), text(detail, R.id.tvDescription));
            // recommended_by is a format string that takes the like count.
            assertEquals(String.format(detail.getString(R.string.recommended_by), place.get("nb_like").getAsInt()),
                    text(detail, R.id.tvLike));
            // With all three parts set, the hours read as the week, a newline, then noon and
            // evening joined by " / ".
            assertEquals(s(place, "semaine") + "\n" + s(place, "midi") + " / " + s(place, "soir"), text(detail, R.id.tvHoraire));
            JsonArray images = place.getAsJsonArray("images");
            // The header image must be the place's first image, and the grid must hold one cell
            // per image.
            assertEquals(s(images.get(0).getAsJsonObject(), "url"), ((WebImageView) detail.findViewById(R.id.wvImage)).getImageUrl());
            AdapterView<?> grid = detail.findViewById(R.id.imageContainer);
            assertEquals(images.size(), grid.getAdapter().getCount());

            // The map comes after the medium animation time, with a marker at the first location.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(detail.getResources().getInteger(android.R.integer.config_mediumAnimTime)));
            SupportMapFragment fragment = (SupportMapFragment) ((FragmentActivity) detail).getSupportFragmentManager()
                    .findFragmentById(R.id.mapContainer);
            // A one-element array serves as a holder that the callback lambda can write to.
            GoogleMap[] map = new GoogleMap[1];
            fragment.getMapAsync(m -> map[0] = m);
            shadowOf(getMainLooper()).idle();
            JsonObject location = place.getAsJsonArray("locations").get(0).getAsJsonObject();
            assertEquals(1, map[0].getMarkers().size());
            LatLng marker = map[0].getMarkers().get(0).getPosition();
            assertEquals(Double.parseDouble(s(location, "lat")), marker.latitude, 0);
            assertEquals(Double.parseDouble(s(location, "lon")), marker.longitude, 0);
            // The camera target is compared on latitude only.
            assertEquals(marker.latitude, map[0].getCameraTarget().latitude, 0);

            // A photo tap opens the pager holding every photo of the place.
            Intent photos = tap(detail, grid, 1);
            assertEquals(ViewPagerActivity.class.getName(), photos.getComponent().getClassName());
            // The pager is started from the tap's intent and must hold every image of the place,
            // not only the tapped one.
            ViewPager pager = start(ViewPagerActivity.class, photos).findViewById(R.id.view_pager);
            assertEquals(images.size(), pager.getAdapter().getCount());
        }
    }

    @Test
    public void detailHoursShowTheWeekAloneUnlessNoonAndEveningAreBothSet() {
        // Each case gives week, noon, evening and the expected text. With only one of noon or
        // evening, the week shows alone; with an empty week, the text is empty even when both are
        // set.
        String[][] cases = {{"Lundi", "12h", "", "Lundi"}, {"Lundi", "", "19h", "Lundi"}, {"", "12h", "19h", ""}};
        for (Kind kind : KINDS) {
            for (String[] c : cases) {
                JsonObject place = new JsonObject();
                // The fixed id "h" makes each case replace the previous row through
                // insertOrReplace.
                place.addProperty("id", "h");
                place.addProperty("nom", "Horaires");
                place.addProperty("semaine", c[0]);
                place.addProperty("midi", c[1]);
                place.addProperty("soir", c[2]);
                place.addProperty("nb_like", 0);
                // Gson fills the kind's entity from the same JSON, so the place needs no backend;
                // the detail screen finds it by id.
                CalrarioApplication.daoSession.insertOrReplace(new Gson().fromJson(place, kind.entity));
                Activity detail = start(kind.detail, new Intent().putExtra("id", "h")
                        .setClassName(CalrarioApplication.appContext, kind.detail.getName()));
                // The message names the kind and the case, so a failure shows which one broke.
                assertEquals(kind.key + " " + c[1] + "/" + c[2], c[3], text(detail, R.id.tvHoraire));
            }
        }
    }
}
