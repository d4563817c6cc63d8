/*
 * Calls framework helpers directly, apart from the app's own screens. It covers preference storage
 * and clickable URL text in Tools, the device id and user agent, a Uri round trip, the contacts
 * loader callbacks, saving tokens as JSON, network-change listeners in both fragment bases, the
 * snackbar builders, and text views given a font file that is not there. Most calls use the
 * application context from CalrarioApplication. Preferences are written to the files "tools" and
 * "tokens".
 */
package com.calrario.calrario;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.CursorLoader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Contactables;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calrario.calrario.activities.CalrarioAboutActivity;
import com.calrario.calrario.utiles.FontTextView;
import com.lorvotor.basiccontactables.ContactablesLoaderCallbacks;
import com.lorvotor.common.fragments.PBaseFragment;
import com.lorvotor.common.fragments.PBaseSupportFragment;
import com.lorvotor.common.utiles.C4SnackHelper;
import com.lorvotor.common.utiles.platform.PAndroidSystem;
import com.lorvotor.common.view.textview.LavanderiaTextView;
import com.lorvotor.framework.data.AbstractBaseModel;
import com.lorvotor.framework.utiles.Tools;
import com.lorvotor.framework.utiles.UriUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The public calls of the framework (com.lorvotor.*) that do real work. */
public class FrameworkTest extends AppTest {

    @Test
    public void toolsKeepPreferencesAndLinkText() {
        Context ctx = CalrarioApplication.appContext;
        Map<String, Object> values = new HashMap<>();
        values.put("s", "a");
        values.put("l", 4L);
        values.put("d", 1.5);
        // With false, the values are added. Only two of the three come back, and the long keeps
        // its Long type.
        Tools.saveToPreferences(values, ctx, "tools", false);
        Map<String, ?> read = Tools.readFromPreferences(ctx, "tools", Context.MODE_PRIVATE);
        assertEquals(2, read.size());
        assertEquals(4L, read.get("l"));
        // With true the file is cleared first, so "s" from the earlier save reads back as null.
        Tools.saveToPreferences(Collections.singletonMap("x", (Object) "y"), ctx, "tools", true);
        assertEquals("y", Tools.readStringFromPreferencesByKey(ctx, "tools", "x", Context.MODE_PRIVATE));
        assertNull(Tools.readStringFromPreferencesByKey(ctx, "tools", "s", Context.MODE_PRIVATE));
        Tools.clearPreferences(ctx, "tools");
        assertTrue(Tools.readFromPreferences(ctx, "tools", Context.MODE_PRIVATE).isEmpty());
        // The first call reports a first start and records it, so the second call reports false.
        assertTrue(Tools.isFirstStart(ctx));
        assertFalse(Tools.isFirstStart(ctx));

        // Plain text around a URL calls the listener; the URL opens a browser.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> clicked = new ArrayList<>();
        View target = new View(activity);
        // The listener collects each view handed to it, so the test can check which spans call it.
        SpannableStringBuilder text = Tools.addClickableUrl("voir www.example.com ici", activity, clicked::add, target);
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The spans are sorted by start, because getSpans does not promise that order.
        Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        StringBuilder bounds = new StringBuilder();
        for (ClickableSpan span : spans) bounds.append(text.getSpanStart(span)).append('-').append(text.getSpanEnd(span)).append(' ');
        assertEquals("0-5 5-20 20-24 ", bounds.toString());
        spans[0].onClick(null);
        spans[2].onClick(null);
        // Both plain-text spans hand the same target view to the listener.
        assertEquals(Arrays.asList(target, target), clicked);
        spans[1].onClick(null);
        // The URL span opens the text exactly as written, with no scheme added.
        assertEquals(Uri.parse("www.example.com"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void systemUriAndContactHelpers() {
        Context ctx = CalrarioApplication.appContext;
        String udid = PAndroidSystem.getAndroidUdidGenerated(ctx);
        // The generated id starts with the Android id and stays the same on a second call.
        assertTrue(udid.startsWith(PAndroidSystem.getAndroidUdid(ctx)));
        assertEquals(udid, PAndroidSystem.getAndroidUdidGenerated(ctx));
        assertTrue(PAndroidSystem.getUserAgent(ctx).startsWith("Android API level 35 ; Calrario "));

        // The space in the path checks that converting to a string and back keeps the path whole.
        Uri file = Uri.fromFile(new java.io.File("/data/images/item image.jpg"));
        Uri back = UriUtils.parseUriOrNull(UriUtils.uriToString(file));
        assertEquals("/data/images/item image.jpg", back.getPath());
        assertTrue(UriUtils.areEqual(file, back));
        // Comparing with null gives false instead of throwing.
        assertFalse(UriUtils.areEqual(file, null));

        ContactablesLoaderCallbacks callbacks = new ContactablesLoaderCallbacks(ctx);
        Bundle args = new Bundle();
        args.putString(ContactablesLoaderCallbacks.QUERY_KEY, "ali");
        // The query from the arguments is added to the filter URI, and the selection keeps only
        // contacts with a phone number.
        CursorLoader loader = (CursorLoader) callbacks.onCreateLoader(1, args);
        assertEquals(Uri.withAppendedPath(Contactables.CONTENT_FILTER_URI, "ali"), loader.getUri());
        assertEquals("has_phone_number = 1", loader.getSelection());
        List<Cursor> handed = new ArrayList<>();
        callbacks.setListener(handed::add);
        String[] columns = {Contactables.DATA1, Contactables.DISPLAY_NAME, Contactables.LOOKUP_KEY, Contactables.MIMETYPE};
        // An empty cursor is not handed to the listener.
        callbacks.onLoadFinished(loader, new MatrixCursor(columns));
        assertTrue(handed.isEmpty());
        MatrixCursor rows = new MatrixCursor(columns);
        rows.addRow(new Object[]{"+235 66 00 00 01", "Ali", "k1", Phone.CONTENT_ITEM_TYPE});
        rows.addRow(new Object[]{"ali@example.td", "Ali", "k1", Email.CONTENT_ITEM_TYPE});
        callbacks.onLoadFinished(loader, rows);
        assertEquals(Arrays.asList((Cursor) rows), handed);
        // The cursor that was handed over was read through to its end.
        assertTrue(rows.isAfterLast());
    }

    static class AuthToken extends com.lorvotor.auth.AbstractToken {
        AuthToken(String token, String secret) { super(token, secret, "http://auth.example", true, "3600", "raw"); }
    }

    static class CommonToken extends com.lorvotor.common.auth.AbstractToken {
        CommonToken(String token, String secret) { super(token, secret); }
    }

    @Test
    public void tokensAreSavedAsJson() {
        Context ctx = CalrarioApplication.appContext;
        // Saves the token as JSON under the key "access" in the "tokens" file.
        com.lorvotor.auth.AbstractToken.save(new AuthToken("t1", "s1"), ctx, "access", "tokens");
        String json = Tools.readStringFromPreferencesByKey(ctx, "tokens", "access", Context.MODE_PRIVATE);
        assertTrue(json, json.contains("\"token\":\"t1\"") && json.contains("\"authUrl\":\"http://auth.example\""));
        // Reading the JSON back and writing it again gives the same string, so every field
        // survives the trip.
        assertEquals(json, AbstractBaseModel.getInstanceFromJsonStringWithType(json, AuthToken.class).toJsonString());

        // The save clears the preferences first.
        com.lorvotor.common.auth.AbstractToken.save(new CommonToken("t2", "s2"), ctx, "refresh", "tokens");
        // The key "access" is gone even though this save wrote only "refresh".
        assertNull(Tools.readStringFromPreferencesByKey(ctx, "tokens", "access", Context.MODE_PRIVATE));
        json = Tools.readStringFromPreferencesByKey(ctx, "tokens", "refresh", Context.MODE_PRIVATE);
        assertTrue(json, json.contains("\"secret\":\"s2\""));
    }

    @Test
    public void fragmentsHearNetworkChangesUntilTheyStop() {
        List<String> heard = new ArrayList<>();
        PBaseSupportFragment support = new PBaseSupportFragment() {
            @Override protected void onNetworkDisconnected() { heard.add("support"); }
        };
        PBaseFragment plain = new PBaseFragment() {
            @Override protected void onNetworkDisconnected() { heard.add("plain"); }
        };
        Context ctx = CalrarioApplication.appContext;
        support.startListeningForNetworkChanges(ctx);
        plain.startListeningForNetworkChanges(ctx);
        // This intent is the system's connectivity broadcast marked as having no connection.
        Intent offline = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        ctx.sendBroadcast(offline);
        shadowOf(getMainLooper()).idle();
        support.stopListeningForNetworkChanges();
        plain.stopListeningForNetworkChanges();
        // Nothing is added by this second broadcast after stopping, so each fragment appears only
        // once.
        ctx.sendBroadcast(offline);
        shadowOf(getMainLooper()).idle();
        // Sorted because the order in which the two receivers run is not fixed.
        Collections.sort(heard);
        assertEquals(Arrays.asList("plain", "support"), heard);
    }

    @Test
    public void snackBuildersAndMissingFonts() {
        CalrarioAboutActivity activity = start(CalrarioAboutActivity.class);
        View content = activity.findViewById(android.R.id.content);
        List<View> actions = new ArrayList<>();
        // Message, action label and click listener go in, and the built Snackbar is taken out.
        Snackbar info = C4SnackHelper.snackInfo(content, R.string.no_internet, R.string.error_load_list, actions::add).getSnackbar();
        info.show();
        shadowOf(getMainLooper()).idle();
        assertTrue(info.isShown());
        TextView text = info.getView().findViewById(R.id.snackbar_text);
        assertEquals(activity.getString(R.string.no_internet), text.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.info_text_color), text.getCurrentTextColor());
        // The info style sets both the text colour and a plain colour background.
        assertEquals(ContextCompat.getColor(activity, R.color.info_background), ((ColorDrawable) info.getView().getBackground()).getColor());
        TextView action = info.getView().findViewById(R.id.snackbar_action);
        assertEquals(activity.getString(R.string.error_load_list), action.getText().toString());
        action.performClick();
        assertEquals(1, actions.size());

        Snackbar warning = C4SnackHelper.snackGenericNetworkWarning(content).getSnackbar();
        assertEquals(Snackbar.LENGTH_INDEFINITE, warning.getDuration());
        // 0xFFFFFFFF is opaque white text.
        assertEquals(0xFFFFFFFF, ((TextView) warning.getView().findViewById(R.id.snackbar_text)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.warning_background), ((ColorDrawable) warning.getView().getBackground()).getColor());
        // The warning has no action, so its button is hidden.
        assertEquals(View.GONE, warning.getView().findViewById(R.id.snackbar_action).getVisibility());

        // The app ships no font asset: a named font that is not there leaves the default typeface.
        Typeface before = new TextView(activity).getTypeface();
        // The font attribute names an asset file that is not shipped.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.font, "fonts/absente.ttf").build();
        assertEquals(before, new LavanderiaTextView(activity, attrs).getTypeface());
        assertEquals(before, new FontTextView(activity, attrs).getTypeface());
    }
}
