/*
 * Drives the place detail and new-place screens through actions that change data: liking, calling,
 * adding a photo, starting the location service and submitting a new place. Each test opens
 * screens with the AppTest helpers and acts through views, or hands permission and activity
 * results straight to the activity. It then checks toasts, dialogs, started intents and what the
 * backend returns afterwards. State carries over between steps in the stub backend, the local
 * database and LikePrefModel, so some tests reset dialogs or toasts before an assertion that must
 * see only the next one. The helpers wrap the photo sheet, the gallery round trip and intent
 * resolution.
 */
package com.calrario.calrario;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.calrario.calrario.activities.CalrarioNewItemActivity;
import com.calrario.calrario.activities.CommerceDetailActivity;
import com.calrario.calrario.activities.HotelDetailActivity;
import com.calrario.calrario.activities.LoisirDetailActivity;
import com.calrario.calrario.models.LikePrefModel;
import com.calrario.calrario.models.Loisir;
import com.calrario.calrario.presenters.CommercesPresenter;
import com.calrario.calrario.presenters.HotelListPresenter;
import com.calrario.calrario.presenters.LoisirsPresenter;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorvotor.geolocalisation.PLocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Like, call, add a photo and new place (on places no other test reads). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceActionsTest extends AppTest {

    /**
     * Reads the like count of one place of country 1 from the backend. Checked exceptions become
     * an AssertionError so the call fits inside waitFor lambdas and plain assertions alike.
     */
    private static int likes(String script, String key, String id) {
        try {
            return backendPlace(script, key, "1", id).get("nb_like").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts a detail screen of the given class for the place id carried in the "id" extra.
     */
    private static <T extends Activity> T detail(Class<T> type, String id) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id));
    }

    /**
     * Passes only if the most recent dialog is showing the already-liked message. Callers reset
     * ShadowDialog first so that an older dialog cannot satisfy it.
     */
    private static void assertAlreadyLiked(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(activity.getString(R.string.already_liked),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** Runs the main looper for a while, so a request that should not be sent would have landed. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of idling with a 10 ms sleep give about half a second for a background
        // answer to post back to the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Country 2 is selected before loading so that the fetched hotel list is the one holding hotel
     * 13. The detail opens only once that hotel is in the local database.
     */
    private static HotelDetailActivity nigerHotel() throws InterruptedException {
        selectCountry("2", "Niger");
        HotelListPresenter.Companion.getInstance().loadHotelList();
        waitFor(() -> CalrarioApplication.daoSession.getHotelDao().load("13") != null);
        return detail(HotelDetailActivity.class, "13");
    }

    /** Opens the photo sheet and taps its entry of that id. */
    private static void tapSheet(View addPhoto, int itemId) {
        // The click shows the sheet, which is then the latest dialog.
        click(addPhoto);
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        GridView grid = sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        // Entries are matched by menu item id rather than by position, so their order in the sheet
        // does not matter; an id that is not present taps nothing.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                grid.performItemClick(null, i, i);
            }
        }
        // Idling runs whatever the item click posted, such as a permission request or a started
        // pick intent.
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the photo sheet, taps the gallery entry; returns the pick request. */
    private static Intent pickFromGallery(Activity activity, View addPhoto) {
        tapSheet(addPhoto, R.id.itemChoose);
        // The gallery is launched for a result, and 93 is the request code it must carry; callers
        // hand the returned intent to receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(93, pick.requestCode);
        return pick.intent;
    }

    /** A 1600x1200 JPEG file as the gallery hands it back. */
    private static Intent galleryResult(Context context) throws Exception {
        // Only the pixel size matters here: the upload test compares the size the server receives
        // against these 1600x1200 pixels.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(context.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The chosen picture reaches the screens as a file URI in the data field.
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Makes an app of this machine answer the intent. */
    private static void resolvable(Intent intent) {
        // Without a ResolveInfo, the shadow package manager resolves no activity for the intent;
        // this is how the call test reaches the no-app toast first.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = app.activityInfo.packageName = "com.example.app";
        app.activityInfo.name = "com.example.app.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    @Test
    public void likeCountsOncePerSectionAndId() throws Exception {
        // Country 1 holds both Sortir 11 and Commerce 9. Waiting for both in the database ensures
        // the detail screens can show them.
        selectCountry("1", "Tchad");
        LoisirsPresenter.Companion.getInstance().loadLoisirList();
        CommercesPresenter.Companion.getInstance().loadCommerceList();
        waitFor(() -> CalrarioApplication.daoSession.getLoisirDao().load("11") != null
                && CalrarioApplication.daoSession.getCommerceDao().load("9") != null);
        // Likes are seeded under section-plus-id keys. Hotel11 shares its id with Sortir 11 but
        // must not block it, while Commerce9 must block commerce 9.
        LikePrefModel.Companion.getInstance().setLiked("Hotel11");
        LikePrefModel.Companion.getInstance().setLiked("Commerce9");

        // A commerce is liked under "Commerce" + id.
        CommerceDetailActivity commerce = detail(CommerceDetailActivity.class, "9");
        // Commerce 9 was seeded as liked, so this first click must already raise the already-liked
        // dialog.
        click(commerce.findViewById(R.id.btnLike));
        assertAlreadyLiked(commerce);
        // Cleared so that the next getLatestDialog sees only dialogs raised after this point,
        // which lets the assertNull below prove the Sortir like showed none.
        ShadowDialog.reset();

        // Sortir 11 is likeable although the hotel with id 11 was liked.
        int before = likes("script_sortir.php", "Sortir", "11");
        // The backend count taken just before is the base for the +1 checks on screen, on the
        // backend and in the stored Loisir.
        LoisirDetailActivity loisir = detail(LoisirDetailActivity.class, "11");
        TextView tvLike = loisir.findViewById(R.id.tvLike);
        assertEquals(loisir.getString(R.string.recommended_by, before), tvLike.getText().toString());
        click(loisir.findViewById(R.id.btnLike));
        assertNull(ShadowDialog.getLatestDialog());
        // The label changes right after the click, before any answer; the waitFor below then
        // checks the backend on its own.
        assertEquals(loisir.getString(R.string.recommended_by, before + 1), tvLike.getText().toString());
        waitFor(() -> likes("script_sortir.php", "Sortir", "11") == before + 1);
        Loisir stored = CalrarioApplication.daoSession.getLoisirDao().load("11");
        // refresh reloads the entity from the database, so the assertion sees the stored count
        // rather than a cached object.
        CalrarioApplication.daoSession.getLoisirDao().refresh(stored);
        assertEquals(before + 1, (int) stored.getNb_like());

        click(loisir.findViewById(R.id.btnLike));
        assertAlreadyLiked(loisir);
        assertEquals(loisir.getString(R.string.recommended_by, before + 1), tvLike.getText().toString());

        // After a restart the like is still known (preferences) and the count comes from the DB.
        Thread.sleep(300);
        // resetSingletons is used as a restart: the fresh screen must take the like from
        // preferences and the count from the local database.
        resetSingletons();
        ShadowDialog.reset();
        LoisirDetailActivity again = detail(LoisirDetailActivity.class, "11");
        assertEquals(loisir.getString(R.string.recommended_by, before + 1),
                ((TextView) again.findViewById(R.id.tvLike)).getText().toString());
        click(again.findViewById(R.id.btnLike));
        assertAlreadyLiked(again);
        // settle gives any increment request time to land, so the equality below shows that the
        // blocked click sent none.
        settle();
        assertEquals(before + 1, likes("script_sortir.php", "Sortir", "11"));
    }

    @Test
    public void callAsksThePermissionThenDials() throws Exception {
        // A controller is kept, rather than the activity from start(), so that the screen can be
        // recreated later in the test.
        ActivityController<HotelDetailActivity> controller = Robolectric.buildActivity(HotelDetailActivity.class,
                nigerHotel().getIntent()).setup();
        HotelDetailActivity hotel = controller.get();
        // The number dialled must be the hotel's telephone as the backend holds it.
        String tel = backendPlace("script_hotel.php", "Hotel", "2", "13").get("telephone").getAsString();
        ShadowActivity shadow = shadowOf(hotel);

        // The permission is granted, but nothing resolves ACTION_CALL yet, so the screen must show
        // the no-app toast and start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(hotel.findViewById(R.id.btnCall));
        assertEquals(hotel.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        // Once a dialer resolves and the permission is denied, the click must ask for CALL_PHONE
        // with request code 91 instead of calling.
        resolvable(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(hotel.findViewById(R.id.btnCall));
        // Whatever the click started is not a call.
        assertNotEquals(Intent.ACTION_CALL, shadow.getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(91, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);

        // A refusal dials nothing and asks no more.
        String[] callPhone = {Manifest.permission.CALL_PHONE};
        // A denial is delivered straight to the activity. The same request object afterwards means
        // that no second prompt was raised.
        hotel.onRequestPermissionsResult(91, callPhone, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadow.getLastRequestedPermission());
        assertNull(shadow.getNextStartedActivity());

        // A grant that reaches the screen recreated meanwhile (a rotation) dials.
        click(hotel.findViewById(R.id.btnCall));
        // The click above raised a new request while the permission was still denied. The
        // recreated instance then receives the grant, as after a rotation, and must dial the
        // hotel's number.
        controller.recreate();
        hotel = controller.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        hotel.onRequestPermissionsResult(91, callPhone, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(hotel).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + tel, call.getData().toString());
    }

    @Test
    public void photoIsPickedResizedAndUploaded() throws Exception {
        HotelDetailActivity hotel = nigerHotel();
        View addPhoto = hotel.findViewById(R.id.btnAddPhoto);

        // The camera opens only once its permission is granted.
        resolvable(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        // A camera app must resolve for the capture intent to be startable. The first tap must
        // only ask for the permission, with request code 90.
        tapSheet(addPhoto, R.id.itemTakePhoto);
        assertEquals(90, shadowOf(hotel).getLastRequestedPermission().requestCode);
        // Drains any started activity, so the assertNull after the denial checks only what the
        // denial itself causes.
        shadowOf(hotel).getNextStartedActivity();
        String[] camera = {Manifest.permission.CAMERA};
        hotel.onRequestPermissionsResult(90, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(hotel).getNextStartedActivity());
        hotel.onRequestPermissionsResult(90, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(hotel).getNextStartedActivity().getAction());

        // A cancelled pick with no data must give the no-file toast and no upload.
        shadowOf(hotel).receiveResult(pickFromGallery(hotel, addPhoto), Activity.RESULT_CANCELED, null);
        assertEquals(hotel.getString(R.string.str_no_file_choosed), ShadowToast.getTextOfLatestToast());

        // The image count before the upload is also the index where the new image is expected.
        int before = backendPlace("script_hotel.php", "Hotel", "2", "13").getAsJsonArray("images").size();
        shadowOf(hotel).receiveResult(pickFromGallery(hotel, addPhoto), Activity.RESULT_OK, galleryResult(hotel));
        // The success toast text is compared literally and serves as the signal that the upload
        // finished.
        waitFor(() -> "La photo est ajoutée avec succès !".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray images = backendPlace("script_hotel.php", "Hotel", "2", "13").getAsJsonArray("images");
        assertEquals(before + 1, images.size());

        // The server got the picture resized within 800x1200.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the width and height of the downloaded image, without
        // building a bitmap.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = new URL(images.get(before).getAsJsonObject().get("url").getAsString()).openStream()) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // Worked size: scaling 1600x1200 by 0.5 brings the width to 800, and the height of 600
        // stays under 1200, keeping the 4:3 ratio. 800x600 is therefore what the server must hold.
        assertEquals(800, bounds.outWidth);
        assertEquals(600, bounds.outHeight);
    }

    @Test
    public void theLocationServiceStartsOnceAndOnlyWithItsPermission() {
        // Both location permissions, given to the form with request code 91.
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // In the first instance a denial must start no service. The activity is then torn down so
        // that it cannot affect the next instance.
        ActivityController<CalrarioNewItemActivity> refused = Robolectric.buildActivity(CalrarioNewItemActivity.class).setup();
        refused.get().onRequestPermissionsResult(91, location, denied);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        refused.pause().stop().destroy();

        // With the permissions granted before launch, one service start in total is allowed across
        // the launch and the granted result. The second null from getNextStartedService checks
        // that no second start happened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        CalrarioNewItemActivity form = start(CalrarioNewItemActivity.class);
        form.onRequestPermissionsResult(91, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(PLocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void newPlaceNeedsItsFieldsAndAPhoto() throws Exception {
        // The Sortir list of country 2 is where the new place is expected to appear.
        selectCountry("2", "Niger");
        CalrarioNewItemActivity form = start(CalrarioNewItemActivity.class);
        EditText address = form.findViewById(R.id.etAddress);
        ((EditText) form.findViewById(R.id.etName)).setText("Cinéma Zinder");
        ((EditText) form.findViewById(R.id.etDescription)).setText("Films du soir");
        ((EditText) form.findViewById(R.id.etPrice)).setText("1500 FCFA");
        ((EditText) form.findViewById(R.id.etTel)).setText("+227 90 00 00 01");

        // With the address left empty, the submit must flag that field only and show no toast; the
        // photo check therefore does not report while a field is missing.
        click(form.findViewById(R.id.btnSubmit));
        assertTrue(address.getError() != null);
        assertNull(((EditText) form.findViewById(R.id.etName)).getError());
        assertNull(ShadowToast.getLatestToast());

        address.setText("Route de Zinder");
        // With every field filled, the photo is the missing piece, and it is reported by a toast
        // rather than a field error.
        click(form.findViewById(R.id.btnSubmit));
        assertNull(address.getError());
        assertEquals(form.getString(R.string.photo_required), ShadowToast.getTextOfLatestToast());

        shadowOf(form).receiveResult(pickFromGallery(form, form.findViewById(R.id.tvAddPhoto)), Activity.RESULT_OK,
                galleryResult(form));
        // The switcher moving to its second child is taken as the picked photo being ready on the
        // form.
        waitFor(() -> ((ViewSwitcher) form.findViewById(R.id.vsAddImage)).getDisplayedChild() == 1);
        ((Spinner) form.findViewById(R.id.spinnerItemType)).setSelection(5);
        // Position 5 of the type spinner is expected to file the place under Sortir. Idling a
        // second lets the selection and the map settle before the map click, which sets the
        // location to 13.51, 2.11.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((SupportMapFragment) form.getSupportFragmentManager().findFragmentById(R.id.mapContainer))
                .getMapAsync(map -> map.performMapClick(new LatLng(13.51, 2.11)));
        shadowOf(getMainLooper()).idle();

        // The count before submitting is also the index where the created place is expected.
        int before = backend("script_sortir.php", "Pays_id=2").getAsJsonArray("Sortir").size();
        click(form.findViewById(R.id.btnSubmit));
        // The test reads the backend only after the form finishes following the submit.
        waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.new_etablissement_created), ShadowToast.getTextOfLatestToast());
        JsonArray sortir = backend("script_sortir.php", "Pays_id=2").getAsJsonArray("Sortir");
        assertEquals(before + 1, sortir.size());
        JsonObject created = sortir.get(before).getAsJsonObject();
        assertEquals("Cinéma Zinder", created.get("nom").getAsString());
        assertEquals("Route de Zinder", created.get("adresse").getAsString());
        assertEquals("+227 90 00 00 01", created.get("telephone").getAsString());
        assertEquals(1, created.getAsJsonArray("images").size());
        // The latitude comes from the map click made above.
        assertEquals("13.51", created.getAsJsonArray("locations").get(0).getAsJsonObject().get("lat").getAsString());
    }
}
