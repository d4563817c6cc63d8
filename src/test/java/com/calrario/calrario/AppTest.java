/*
 * Base class for Robolectric tests that run the app against a local stub backend. Before a test
 * class runs, startBackend writes the JSON from testData to a temporary file and starts a Python
 * stub server on it, unless something already answers on backend.example port 80. Before each
 * test, resetSingletons clears the app's static singletons. Its helpers start activities, tap
 * views, run the main looper until a condition holds, pick a country in the drawer header, and
 * query the stub directly, so tests can compare what the app shows with what the backend holds.
 */
package com.calrario.calrario;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.calrario.calrario.models.Country;
import com.calrario.calrario.models.SelectedCountryModel;
import com.calrario.calrario.pickers.CalrarioCountryPicker;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stub runs on port 80 of backend.example's address (the
 * hosts file stubs/hosts) with data made here, shared by the whole run; the app's singletons start empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The order here fixes the place ids, because testData numbers places one after another in
     * this order.
     */
    public static final String[] SECTIONS = {"Hotel", "Service", "Education", "Restaurant", "Commerce", "Sortir"};
    public static final String BACKEND = "http://backend.example/tchad/NEW/";

    /** Country 1: two places a section (the second more liked); country 2: one hotel (id 13). */
    static String testData() {
        Map<String, Object> data = new HashMap<>();
        List<Map<String, String>> countries = new ArrayList<>();
        countries.add(map("id", "1", "nom", "Tchad"));
        countries.add(map("id", "2", "nom", "Niger"));
        data.put("countries", countries);
        Map<String, Object> places = new HashMap<>();
        // Ids run across the sections two at a time: Hotel gets 1 and 2, Service 3 and 4, and so
        // on to Sortir with 11 and 12. The loop leaves id at 13 for the Niger hotel.
        int id = 1;
        for (String section : SECTIONS) {
            List<Object> list = new ArrayList<>();
            // k and id go up together. With k * 10 likes, the second place of a section has 20
            // likes and the first has 10.
            for (int k = 1; k <= 2; k++, id++) list.add(place(id, section + " " + k, k * 10));
            Map<String, Object> byCountry = new HashMap<>();
            // Places are keyed by country id as a string, the same form as the countries list
            // uses.
            byCountry.put("1", list);
            places.put(section, byCountry);
        }
        List<Object> niger = new ArrayList<>();
        niger.add(place(id, "Hotel Niamey", 1));
        ((Map<String, Object>) places.get("Hotel")).put("2", niger);
        data.put("places", places);
        List<Object> news = new ArrayList<>();
        // There are seven items, more than the five the home page test expects its pager to show.
        for (int k = 1; k <= 7; k++) {
            news.add(map("title", "Nouvelle " + k, "link", "http://news.example/" + k, "description", "Texte " + k,
                    "category", "Afrique", "source", "Source " + k, "enclosure", "http://news.example/" + k + ".jpg"));
        }
        data.put("news", news);
        return new Gson().toJson(data);
    }

    static Map<String, Object> place(int id, String nom, int likes) {
        // The strings are copied into a HashMap<String, Object>, so numbers and lists can be added
        // next to them.
        Map<String, Object> p = new HashMap<>(map("id", "" + id, "nom", nom, "adresse", "Adresse " + id,
                "description", "Description " + id, "proximite", "Proche " + id, "prix", id + " FCFA",
                "url_web", "http://place" + id + ".example", "mail", "p" + id + "@example.td",
                "semaine", "Lundi-Samedi", "midi", "12h-14h", "soir", "19h-22h", "telephone", "+235 66 00 00 " + id));
        // nb_like is stored as a number, unlike the other fields, which are strings.
        p.put("nb_like", likes);
        List<Object> images = new ArrayList<>();
        images.add(map("url", BACKEND + "images/a" + id + ".jpg"));
        images.add(map("url", BACKEND + "images/b" + id + ".jpg"));
        p.put("images", images);
        List<Object> locations = new ArrayList<>();
        // The coordinates are built as text. Id 3 gives "12.3" and "15.3", and id 12 gives "12.12"
        // and "15.12".
        locations.add(map("lat", "12." + id, "lon", "15." + id));
        p.put("locations", locations);
        return p;
    }

    /**
     * Arguments are read as key, value pairs. A repeated key keeps its last value, and an odd
     * count throws on the last key.
     */
    static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        // A stub that is already running is reused as it is, and this run's data is not written to
        // it.
        if (backendUp()) return;
        File data = File.createTempFile("calrario-test", ".json");
        Files.write(data.toPath(), testData().getBytes(StandardCharsets.UTF_8));
        // The address is resolved through the system resolver, so the server listens where the
        // app's requests for backend.example arrive.
        Process backend = new ProcessBuilder("python3", "stubs/backend/server.py", data.getPath(), "--port", "80",
                "--host", InetAddress.getByName("backend.example").getHostAddress())
                .inheritIO().start();
        // The server is killed when the JVM exits, not after each class, so one server serves the
        // whole run.
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        // Waits at most about ten seconds (100 tries of 100 ms) and does not throw if the server
        // never answers. A later waitFor fails instead.
        for (int i = 0; i < 100 && !backendUp(); i++) Thread.sleep(100);
    }

    static boolean backendUp() {
        // Opening a TCP connection is the whole check. Any exception counts as down.
        try (Socket ignored = new Socket("backend.example", 80)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The app keeps its singletons in statics, which outlive a test's application. */
    @Before
    public void resetSingletons() throws Exception {
        SelectedCountryModel.Companion.setSelectedCountry(null);
        CalrarioCountryPicker.Companion.setCountryPicker(null);
        // Each entry is "class#field", with the class named relative to com.calrario.calrario.
        String[] statics = {"models.LikePrefModel#instance", "presenters.HotelListPresenter#presenter",
                "presenters.CommercesPresenter#presenter", "presenters.LoisirsPresenter#presenter",
                "activities.ServiceListActivity#serviceListPresenter",
                "activities.EducationListActivity#educationListPresenter",
                "activities.RestaurantListActivity#itemListPresenter"};
        for (String name : statics) {
            String[] classAndField = name.split("#");
            Field field = Class.forName("com.calrario.calrario." + classAndField[0]).getDeclaredField(classAndField[1]);
            field.setAccessible(true);
            // setAccessible is needed to reach private fields. Passing null as the target works
            // only because the fields are static.
            field.set(null, null);
        }
    }

    static void selectCountry(String id, String nom) {
        SelectedCountryModel.Companion.getInstance().setCountry(new Country(id, nom));
    }

    /** Runs the main looper until the condition holds (the backend answers on loopj's threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 1500 rounds of about 10 ms each, so roughly fifteen seconds at least.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            // Running the main looper delivers results that the HTTP threads post back to it.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The final check turns a timeout into a failed test with a message.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    static void click(View view) {
        view.performClick();
        // Idling runs the work the click posted before the caller goes on.
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the country picker from the drawer header and taps the country at that position. */
    static void pickInHeader(Activity activity, int position) throws InterruptedException {
        click(((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0));
        CalrarioCountryPicker picker = CalrarioCountryPicker.Companion.getCountryPicker();
        // Waits until the dialog is attached and its list holds both stub countries.
        waitFor(() -> picker.isAdded() && picker.listView.getCount() == 2);
        // The position is passed as the row id too. No row view is given.
        picker.listView.performItemClick(null, position, position);
        shadowOf(getMainLooper()).idle();
    }

    /** Asks the backend directly, as a check of what the app sent. */
    static JsonObject backend(String script, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BACKEND + script).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter makes next() return the whole response body in one piece.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
    }

    /** The backend's place of that section (list key) and id in country 1 or 2. */
    static JsonObject backendPlace(String listScript, String listKey, String countryId, String id) throws Exception {
        // Posts the country id to the list script, scans the array under listKey, and returns null
        // if no place has that id.
        for (com.google.gson.JsonElement p : backend(listScript, "Pays_id=" + countryId).getAsJsonArray(listKey)) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) return p.getAsJsonObject();
        }
        return null;
    }
}
