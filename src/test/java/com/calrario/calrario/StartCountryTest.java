/*
 * Runs the app's start screen and country screen under Robolectric. The start screen's main looper
 * is advanced to check which screen it opens, and the country screen is used end to end: opening
 * the picker, the alert on an empty choice, picking, clearing and confirming. The chosen country
 * in SelectedCountryModel outlives a single step. Tests that store a country therefore clear the
 * in-memory selection before checking, so the check reads what was saved.
 */
package com.calrario.calrario;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.calrario.calrario.activities.CalrarioStartActivity;
import com.calrario.calrario.activities.CountrySelectActivity;
import com.calrario.calrario.activities.HomePageActivity;
import com.calrario.calrario.models.SelectedCountryModel;
import com.calrario.calrario.pickers.CalrarioCountryPicker;
import com.lorvotor.common.views.ClearableTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, country selection and the country picker. */
public class StartCountryTest extends AppTest {

    /**
     * Advances 1900 ms with nothing started, then 200 ms more by which the splash must be
     * finishing, so its delay to the next screen lies between 1900 and 2100 ms; returns the intent
     * it then started.
     */
    private Intent afterSplash() {
        CalrarioStartActivity splash = start(CalrarioStartActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensCountrySelectionWithoutStoredCountry() {
        assertEquals(CountrySelectActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void splashOpensHomeWhenACountryIsStored() throws Exception {
        // Stores a country first, so the splash should skip country selection.
        selectCountry("1", "Tchad");
        SelectedCountryModel.Companion.getInstance().save();
        // Waits for the save, then drops the in-memory selection so the splash can only find the
        // country in storage.
        Thread.sleep(300);
        SelectedCountryModel.Companion.setSelectedCountry(null);
        assertEquals(HomePageActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void countryIsPickedFromTheBackendThenStored() throws Exception {
        CountrySelectActivity activity = start(CountrySelectActivity.class);
        ClearableTextView field = activity.findViewById(R.id.tvNetworkList);
        click(activity.findViewById(R.id.tvNetworkList));
        CalrarioCountryPicker picker = CalrarioCountryPicker.Companion.newInstance();
        assertTrue(picker.isAdded());
        // The picker fills its list from the backend; two entries are expected, with Niger second.
        waitFor(() -> picker.listView.getCount() == 2);
        ListView list = picker.listView;
        assertEquals("Niger", ((com.calrario.calrario.models.Country) list.getItemAtPosition(1)).getNom());
        // The fetched countries must also be written to the local database.
        waitFor(() -> CalrarioApplication.daoSession.getCountryDao().count() == 2);

        // Start without a pick: the alert.
        click(activity.findViewById(R.id.btnStart));
        assertEquals(activity.getString(R.string.alert_choose_country), ShadowToast.getTextOfLatestToast());

        // Tapping Niger must fill the field and close the picker.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(getMainLooper()).idle();
        assertEquals("Niger", field.getText().toString());
        assertTrue(!picker.isAdded());

        // Clearing the field drops the pick.
        long t = SystemClock.uptimeMillis();
        // Touch 2 px inside the field's right edge at mid height, the spot a tap on the clear
        // control aims at.
        float x = field.getWidth() - 2, y = field.getHeight() / 2f;
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("", field.getText().toString());
        // Clears the earlier toast so the next assertion cannot pass on the old alert.
        ShadowToast.reset();
        click(activity.findViewById(R.id.btnStart));
        assertEquals(activity.getString(R.string.alert_choose_country), ShadowToast.getTextOfLatestToast());

        // Feeds a pick through the activity's callback without reopening the picker.
        activity.onCountrySelect(new com.calrario.calrario.models.Country("1", "Tchad"));
        click(activity.findViewById(R.id.btnStart));
        assertEquals(HomePageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Waits for the save, then drops the in-memory selection, so the id read back must come
        // from what was persisted.
        Thread.sleep(300);
        SelectedCountryModel.Companion.setSelectedCountry(null);
        assertEquals("1", SelectedCountryModel.Companion.getInstance().getCountry().getId());
    }
}
