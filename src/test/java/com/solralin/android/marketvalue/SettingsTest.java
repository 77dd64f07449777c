/*
 * Tests the settings screen, which loads the culture list and the user's settings from the service
 * and saves changes back. loaded waits for both: the spinner adapter appears with the cultures,
 * and the progress bar is hidden once the settings are in. select sets a spinner by its label and
 * idles the looper so the selection is reported before saving. The round-trip test flips each
 * value, reopens the screen to see it loaded back, then saves the old values again.
 */
package com.solralin.android.marketvalue;

import static com.solralin.android.marketvalue.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: the user's language and page size, loaded from and saved to the service. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** True once the cultures and then the user's settings have come in. */
    private static BooleanSupplier loaded(SettingsActivity settings) {
        Spinner cultures = settings.findViewById(R.id.sp_locale);
        // Both conditions are needed, because the cultures can arrive while the settings request
        // is still running.
        return () -> cultures.getAdapter() != null
                && settings.findViewById(R.id.layout_progress_bar).getVisibility() == View.GONE;
    }

    private static String selected(SettingsActivity settings, int spinner) {
        return ((Spinner) settings.findViewById(spinner)).getSelectedItem().toString();
    }

    private static void select(SettingsActivity settings, int id, String item) {
        Spinner spinner = settings.findViewById(id);
        // Labels are matched with equals, so a label not in the adapter leaves the selection
        // unchanged.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();   // lets the spinner report its new selection
    }

    @Test
    public void aChangedLanguageAndPageSizeAreSavedAndLoadBack() {
        signIn();
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        waitFor(loaded(settings));
        String oldCulture = selected(settings, R.id.sp_locale);
        String oldSize = selected(settings, R.id.sp_page_size);
        // Picking a value different from the current one makes the save a real change; the page
        // size flips between 50 and 30.
        String culture = oldCulture.equals("English") ? "French" : "English";
        String size = oldSize.equals("50") ? "30" : "50";

        select(settings, R.id.sp_locale, culture);
        select(settings, R.id.sp_page_size, size);
        click(settings, R.id.tv_save);
        Intent restart = nextStarted(settings);    // a new language restarts the screen
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", 0);
        // Saving stores the chosen page size and a locale code, where French maps to fr-ca and
        // English to en-ca.
        assertEquals(Integer.parseInt(size), prefs.getInt("pageSize", 0));
        assertEquals(culture.equals("French") ? "fr-ca" : "en-ca", prefs.getString("locale", null));

        // Opening the restart intent reloads both values from the service.
        SettingsActivity reopened = open(SettingsActivity.class, restart);
        waitFor(loaded(reopened));
        assertEquals(culture, selected(reopened, R.id.sp_locale));
        assertEquals(size, selected(reopened, R.id.sp_page_size));

        select(reopened, R.id.sp_locale, oldCulture);   // give the shared stand-in its settings back
        select(reopened, R.id.sp_page_size, oldSize);
        click(reopened, R.id.tv_save);
        nextStarted(reopened);
        // The old page size is back in preferences after the second save.
        assertEquals(Integer.parseInt(oldSize), prefs.getInt("pageSize", 0));
    }

    @Test
    public void saveBeforeTheCulturesArriveAsksForThem() {
        signIn();
        // Save tapped as the screen resumes, before /GetCulturesAll has answered.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).create().start().resume().get();
        click(settings, R.id.tv_save);
        // With no culture list loaded, the required fields count as empty.
        assertEquals("Please fill in the required fields.", alert());
    }
}
