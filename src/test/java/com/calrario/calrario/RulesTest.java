/*
 * Checks the rules below the screens. These cover how requests turn HTTP outcomes into
 * RequestInterface callbacks, that a held request does not spoil another, how presenters store
 * lists, locations and images, and how a failed load becomes a toast. They also cover how a
 * preference model reads back missing or malformed data, and the about screen's offline snackbar.
 * Probe sends to any URL with request type 42 and a chosen answer to error bodies, and recorder
 * logs each callback with its arguments so that tests can compare exact strings. Presenter tests
 * either feed answers straight into onGetResponse or load from the stub backend, then query the
 * DAOs.
 */
package com.calrario.calrario;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrario.calrario.activities.CalrarioAboutActivity;
import com.calrario.calrario.activities.HotelListActivity;
import com.calrario.calrario.models.CalrarioLocationDao;
import com.calrario.calrario.models.Commerce;
import com.calrario.calrario.models.Hotel;
import com.calrario.calrario.models.ImageDao;
import com.calrario.calrario.models.LikePrefModel;
import com.calrario.calrario.models.Restaurant;
import com.calrario.calrario.models.Servie;
import com.calrario.calrario.presenters.CommerceListListener;
import com.calrario.calrario.presenters.CommercesPresenter;
import com.calrario.calrario.presenters.HotelListListener;
import com.calrario.calrario.presenters.HotelListPresenter;
import com.calrario.calrario.presenters.RestaurantListListener;
import com.calrario.calrario.presenters.RestaurantListPresenter;
import com.calrario.calrario.presenters.ServiceListListener;
import com.calrario.calrario.presenters.ServiceListPresenter;
import com.calrario.calrario.requests.AbstractCalrarioRequest;
import com.calrario.calrario.requests.IncrementLikeRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.sun.net.httpserver.HttpServer;
import com.lorvotor.framework.data.AbstractBaseModel;
import com.lorvotor.framework.lorvotor_http.AbstractBaseRequest;
import com.lorvotor.framework.lorvotor_http.RequestInterface;
import com.lorvotor.framework.lorvotor_http.oauth.model.Verb;
import com.lorvotor.framework.utiles.Tools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cz.msebera.android.httpclient.HttpRequestInterceptor;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules under the jobs: how AbstractBaseRequest maps answers to callbacks, the presenters'
 * storing and failure hand-over, models kept in preferences, the about screen and the offline warning.
 */
public class RulesTest extends AppTest {

    /** A RequestInterface that records each outcome with its arguments. */
    static RequestInterface recorder(List<String> calls) {
        // A dynamic proxy implements every interface method the same way: it logs the name and
        // Arrays.toString of the arguments, skips onSendRequest so only outcomes are kept, and
        // returns null.
        return (RequestInterface) Proxy.newProxyInstance(RequestInterface.class.getClassLoader(), new Class<?>[]{RequestInterface.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("onSendRequest")) calls.add(method.getName() + Arrays.toString(args));
                    return null;
                });
    }

    /** A request to any URL, passing error bodies on or not. */
    static class Probe extends AbstractCalrarioRequest {
        /**
         * Where the request goes, and what its own error-body hook answers.
         */
        final String target;
        final boolean passParseError;

        Probe(String target, Verb verb, boolean passParseError, RequestInterface answers) {
            super(RuntimeEnvironment.getApplication(), verb, answers);
            this.target = target;
            this.passParseError = passParseError;
        }

        /**
         * The URL is used exactly as given.
         */
        @Override protected void formatUrl() { url = target; }
        /**
         * The 404 case with true shows the error reaching the interface as onParseError followed
         * by onFailedToGetResponse.
         */
        @Override protected boolean onParseError(int s, String body, Verb v, int t) { return passParseError; }
        /**
         * After the parent sets its type, 42 replaces it. Every recorded Probe outcome ends its
         * type argument with 42, which shows that the type travels with each callback.
         */
        @Override protected void setRequestType() { super.setRequestType(); requestType = 42; }
    }

    @Test
    public void answersAreMappedToTheirCallbacks() throws Exception {
        // Five requests run at once, each with its own list: a success, a 404 passed on, a 404 on
        // a like request, a refused connection and a read timeout.
        List<String> ok = new ArrayList<>(), passed = new ArrayList<>(), kept = new ArrayList<>(), refused = new ArrayList<>(), slow = new ArrayList<>();
        // The socket is bound but never accepts, so connections wait in its backlog of 5 and no
        // byte comes back. It stays open until every list has an entry.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("localhost"))) {
            new Probe(BACKEND + "script_get_pays.php", Verb.GET, false, recorder(ok)).sendRequest();
            new Probe(BACKEND + "script_nothing.php", Verb.POST, true, recorder(passed)).sendRequest();
            new IncrementLikeRequest("1", "Nowhere", RuntimeEnvironment.getApplication(), recorder(kept)).sendRequest();
            // Nothing is expected to listen on this port, which gives status 0 and no body.
            new Probe("http://localhost:9/x", Verb.GET, true, recorder(refused)).sendRequest();
            // Accepts the connection but never answers: loopj's 10 s read timeout.
            new Probe("http://localhost:" + silent.getLocalPort() + "/x", Verb.GET, true, recorder(slow)).sendRequest();
            waitFor(() -> !ok.isEmpty() && !passed.isEmpty() && !kept.isEmpty() && !refused.isEmpty() && !slow.isEmpty());
        }
        assertEquals(1, ok.size());
        // The arguments are, in order: body, verb, request type, URL and a last argument that is
        // null here.
        assertTrue(ok.get(0), ok.get(0).startsWith("onGetResponse[{\"Pays\"")
                && ok.get(0).endsWith("GET, 42, " + BACKEND + "script_get_pays.php, null]"));
        String notFound = "404, {\"success\": 0}, POST, ";
        // With passParseError true, the 404 body first goes to onParseError, then the same failure
        // to onFailedToGetResponse.
        assertEquals(Arrays.asList("onParseError[" + notFound + "42]", "onFailedToGetResponse[" + notFound + "42, null]"), passed);
        // The like request keeps its own type 6 rather than 42, and only onFailedToGetResponse is
        // recorded for it.
        assertEquals(Collections.singletonList("onFailedToGetResponse[" + notFound + "6, null]"), kept);
        assertEquals(Collections.singletonList("onFailedToGetResponse[0, null, GET, 42, null]"), refused);
        // A timeout reports only the request type.
        assertEquals(Collections.singletonList("onConnectionTimeOut[42]"), slow);
    }

    @Test
    public void aRequestKeepsItsConnectionWhileAnotherEndsBeforeItIsSent() throws Exception {
        // The client is a static field, read with field.get(null), so the interceptor added below
        // acts on every request of the test run until it is removed.
        Field field = AbstractBaseRequest.class.getDeclaredField("client");
        field.setAccessible(true);
        DefaultHttpClient http = (DefaultHttpClient) ((AsyncHttpClient) field.get(null)).getHttpClient();
        CountDownLatch otherEnded = new CountDownLatch(1);
        // Holds the request to ".../NEW//script_get_pays.php" (the stub folds the slashes) before it is sent.
        HttpRequestInterceptor hold = (request, context) -> {
            // Only the doubled slash of the first Probe matches, so the second request passes
            // untouched. The 5 s bound keeps a failing test from blocking forever.
            if (request.getRequestLine().getUri().contains("//script")) {
                try { otherEnded.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { throw new IOException(e); }
            }
        };
        // Index 0 puts the hold ahead of the client's other interceptors.
        http.addRequestInterceptor(hold, 0);
        try {
            List<String> held = new ArrayList<>(), other = new ArrayList<>();
            // This request is sent first and held. The second must complete while it waits, and
            // the held one must still get the country list after release.
            new Probe(BACKEND + "/script_get_pays.php", Verb.GET, false, recorder(held)).sendRequest();
            new Probe(BACKEND + "script_get_pays.php", Verb.GET, false, recorder(other)).sendRequest();
            waitFor(() -> !other.isEmpty());
            otherEnded.countDown();
            waitFor(() -> !held.isEmpty());
            assertTrue(held.get(0), held.get(0).startsWith("onGetResponse[{\"Pays\""));
        } finally {
            // Counting down again and removing the hold in finally keeps a failure here from
            // stalling requests in later tests.
            otherEnded.countDown();
            http.removeRequestInterceptorByClass(hold.getClass());
        }
    }

    @Test
    public void aFailedLoadReachesTheListScreenAsAToast() throws Exception {
        selectCountry("1", "Tchad");
        HotelListActivity activity = start(HotelListActivity.class);
        ListView list = activity.findViewById(R.id.lsItems);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The presenter as the interface of a request the backend refuses (404).
        new IncrementLikeRequest("0", "Nowhere", activity, HotelListPresenter.Companion.getInstance()).sendRequest();
        // The presenter receives the 404 failure of a like for place 0 in an unknown section and
        // must pass it on as the error_load_list toast.
        waitFor(() -> activity.getString(R.string.error_load_list).equals(ShadowToast.getTextOfLatestToast()));

        // Refused login, rights or form (401, 403, 422) fail the load as well.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        // The path names the status to answer, so /403 gives 403. A length of -1 sends no body.
        refusing.createContext("/", answer -> {
            answer.sendResponseHeaders(Integer.parseInt(answer.getRequestURI().getPath().substring(1)), -1);
            answer.close();
        });
        refusing.start();
        try {
            for (int status : new int[]{401, 403, 422}) {
                // Cleared each round so that the waitFor cannot be met by the previous round's
                // toast.
                ShadowToast.reset();
                new Probe("http://localhost:" + refusing.getAddress().getPort() + "/" + status, Verb.GET, true,
                        HotelListPresenter.Companion.getInstance()).sendRequest();
                waitFor(() -> activity.getString(R.string.error_load_list).equals(ShadowToast.getTextOfLatestToast()));
            }
        } finally {
            // stop(0) shuts the server without waiting for open exchanges.
            refusing.stop(0);
        }
    }

    @Test
    public void placesAtTheSameCoordinatesKeepALocationEach() throws Exception {
        // The listeners only record answers, so the test can wait for each presenter to finish
        // before querying the database.
        List<String> loaded = new ArrayList<>();
        RestaurantListPresenter restaurants = new RestaurantListPresenter(RuntimeEnvironment.getApplication());
        restaurants.setRestaurantListListener(new RestaurantListListener() {
            public void onRestaurantListLoaded(List<Restaurant> items) { loaded.add("Restaurant"); }
            public void onFailedToLoadRestaurantList() { loaded.add("failed"); }
        });
        ServiceListPresenter services = new ServiceListPresenter(RuntimeEnvironment.getApplication());
        services.setServiceListListener(new ServiceListListener() {
            public void onServiceListLoaded(List<Servie> items) { loaded.add("Service"); }
            public void onFailedToLoadServiceList() { loaded.add("failed"); }
        });
        // Both restaurants and the service share the same lat and lon.
        String place = "\"images\": [], \"locations\": [{\"lat\": \"12.1\", \"lon\": \"15.1\"}]";
        restaurants.onGetResponse("{\"Restaurant\": [{\"id\": \"1\", " + place + "}, {\"id\": \"2\", " + place + "}]}",
                Verb.POST, 0, null, null);
        waitFor(() -> loaded.size() == 1);
        services.onGetResponse("{\"Service\": [{\"id\": \"1\", " + place + "}]}", Verb.POST, 0, null, null);
        waitFor(() -> loaded.size() == 2);
        CalrarioLocationDao locations = CalrarioApplication.daoSession.getCalrarioLocationDao();
        // Restaurant 1, restaurant 2 and service 1 must each get one location row even though all
        // three have the same coordinates.
        assertEquals(1, locations.queryBuilder().where(CalrarioLocationDao.Properties.RestaurantId.eq("1")).count());
        assertEquals(1, locations.queryBuilder().where(CalrarioLocationDao.Properties.RestaurantId.eq("2")).count());
        assertEquals(1, locations.queryBuilder().where(CalrarioLocationDao.Properties.ServiceId.eq("1")).count());
    }

    /**
     * Ids are sorted as strings, so "10" precedes "9" and country 1's commerces read "[10, 9]".
     * Anything that is not a Hotel is read as a Commerce.
     */
    private static String ids(List<? extends Object> list) {
        List<String> ids = new ArrayList<>();
        for (Object o : list) ids.add(o instanceof Hotel ? ((Hotel) o).getId() : ((Commerce) o).getId());
        Collections.sort(ids);
        return ids.toString();
    }

    @Test
    public void hotelReloadReplacesHotelsWhileCommercesAccumulate() throws Exception {
        List<String> hotels = new ArrayList<>(), commerces = new ArrayList<>();
        HotelListPresenter hotelPresenter = HotelListPresenter.Companion.getInstance();
        hotelPresenter.setHotelListListener(new HotelListListener() {
            public void onFailedToLoadHotelList() { hotels.add("failed"); }
            public void onHotelListLoaded(List<Hotel> list) { hotels.add(ids(list)); }
        });
        CommercesPresenter commercePresenter = CommercesPresenter.Companion.getInstance();
        commercePresenter.setCommerceListListener(new CommerceListListener() {
            public void onCommerceListLoaded(List<Commerce> list) { commerces.add(ids(list)); }
            public void onFailedToLoadCommerceList() { commerces.add("failed"); }
        });
        // The listeners are set before loading so that the first answers reach them.
        selectCountry("1", "Tchad");
        hotelPresenter.loadHotelList();
        commercePresenter.loadCommerceList();
        waitFor(() -> hotels.size() == 1 && commerces.size() == 1);
        assertEquals("[1, 2]", hotels.get(0));
        assertEquals("[10, 9]", commerces.get(0));
        ImageDao images = CalrarioApplication.daoSession.getImageDao();
        // Hotel 2 has two images. An image is loaded by its URL and carries the id of the commerce
        // it belongs to.
        assertEquals(2, images.queryBuilder().where(ImageDao.Properties.HotelId.eq("2")).count());
        assertEquals("9", images.load(BACKEND + "images/a9.jpg").getCommerceId());
        // A location is loaded by a key that joins kind, id and coordinates.
        assertEquals("1", CalrarioApplication.daoSession.getCalrarioLocationDao().load("Hotel1:12.1,15.1").getHotelId());

        // Country 2: one hotel (13), no commerce.
        selectCountry("2", "Niger");
        hotelPresenter.loadHotelList();
        commercePresenter.loadCommerceList();
        waitFor(() -> hotels.size() == 2 && commerces.size() == 2);
        // The second hotel answer holds only hotel 13, and the hotel table keeps only that hotel.
        assertEquals("[13]", hotels.get(1));
        assertEquals(1, CalrarioApplication.daoSession.getHotelDao().count());
        // Images and locations of the dropped hotels stay.
        assertEquals(2, images.queryBuilder().where(ImageDao.Properties.HotelId.eq("1")).count());
        // Country 2 has no commerce, yet the listener still gets 9 and 10 from the first load.
        assertEquals("[10, 9]", commerces.get(1));
    }

    @Test
    public void missingOrUnreadablePreferenceEntriesGiveNull() throws Exception {
        Context ctx = CalrarioApplication.appContext;
        // Nothing was saved under this key, so the read gives null and isAlreadyLiked is false.
        assertNull(AbstractBaseModel.getInstanceFromPreference(ctx, "LikePrefModel", LikePrefModel.class));
        assertFalse(LikePrefModel.Companion.getInstance().isAlreadyLiked("Hotel1"));
        // A value that is not JSON must also read back as null rather than throw.
        Tools.saveToPreferences(Collections.singletonMap("LikePrefModel", (Object) "pas du json"), ctx, "LikePrefModel", false);
        assertNull(AbstractBaseModel.getInstanceFromPreference(ctx, "LikePrefModel", LikePrefModel.class));
    }

    @Test
    public void aboutOpensAndShowsTheNetworkWarningWhileOffline() {
        CalrarioAboutActivity about = start(CalrarioAboutActivity.class);
        ArrayList<View> found = new ArrayList<>();
        // The about text must appear in exactly one view.
        about.getWindow().getDecorView().findViewsWithText(found, about.getString(R.string.about_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        ConnectivityManager cm = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a connectivity broadcast followed by a second of idling lets the
        // receiver show the snackbar.
        shadowOf(cm).setActiveNetworkInfo(null);
        about.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Snackbar snack = about.getNetworkSnack();
        assertTrue(snack.isShown());
        // A parent shows that the snackbar view is attached to the layout.
        assertNotNull(snack.getView().getParent());
        TextView text = snack.getView().findViewById(R.id.snackbar_text);
        assertEquals(about.getString(R.string.no_internet), text.getText().toString());

        // A connected Wi-Fi network and another broadcast must hide the same snackbar.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        about.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(snack.isShown());
    }
}
