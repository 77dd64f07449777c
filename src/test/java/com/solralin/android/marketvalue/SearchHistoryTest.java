/*
 * Drives the search history screen against the service that the shared TestSupport helpers call.
 * Each test signs in, records searches with recordSearch, opens SearchHistoryActivity and waits
 * for its RecyclerView to fill. The row, notesIcon and pickDate helpers run the main looper so
 * that rows are laid out and dialogs answered before assertions read them. The tests cover the
 * order and re-running of saved searches, the locale carried in a re-run, a stale tap during a
 * reload being ignored, quick and custom date ranges, and paging with a retry after a failed page.
 */
package com.solralin.android.marketvalue;

import static com.solralin.android.marketvalue.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: the search history (/PerformActivitySearch), its date filters and paging, and re-running a search. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void pastSearchesListedNewestFirstReRunAndNotes() throws Exception {
        // signIn leaves a token in loginPrefs, and the note request below reads that token
        // directly.
        signIn();
        // The searches are recorded in this order so the 2013-2019 search is the newer one, and
        // the list must show it first.
        String older = recordSearch(2013, 2016);
        String newer = recordSearch(2013, 2019);
        // Only the older search gets a note, so the two rows differ in their notes icon.
        post("RecordUserActivityNote", new JSONObject().put("TOKEN", prefs().getString("token", null))
                .put("MARKET_VALUE_ACTIVITY_NOTE_ID", "0").put("MARKET_VALUE_ACTIVITY_ID", older).put("TITLE", "Seen").put("NOTE", "Seen"));
        SearchHistoryActivity history = open(SearchHistoryActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.rv_search_history_list);
        // The history loads asynchronously, so waitFor polls until both searches are in.
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        // Row text is the search time, a bar, then make, model and year range; the pattern checks
        // a three-letter month, two-digit day, four-digit year and a twelve-hour time.
        assertTrue(row(list, 0).matches("\\w{3} \\d{2}, \\d{4} \\d{2}:\\d{2}.[AP]M \\| TOYOTA Corolla 2013 - 2019"));
        assertTrue(row(list, 1).endsWith("| TOYOTA Corolla 2013 - 2016"));
        // A search without notes shows the grey notes icon.
        assertEquals(R.drawable.ic_grey_notes, notesIcon(list, 0));
        // The older row has a note, so it shows the coloured icon instead of the grey one.
        assertEquals(R.drawable.ic_notes, notesIcon(list, 1));

        // Tapping the row re-runs the search (/PerformSearch) and shows its results.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_search_history_value).performClick();
        // The click only asks for the results screen to start; nextStarted reads the intent the
        // history screen asked for.
        Intent rerun = nextStarted(history);
        assertEquals(newer, rerun.getStringExtra("searchActivityId"));
        // The re-run intent is flagged as coming from a saved search.
        assertTrue(rerun.getBooleanExtra("isSavedSearch", false));
        SearchResultActivity result = open(SearchResultActivity.class, rerun);
        // Twelve vehicles match the recorded search, so the re-run results header counts 12.
        assertEquals("12", ((TextView) result.findViewById(R.id.tv_vehicle_count)).getText().toString());

        // The notes icon re-runs the search too, and the results screen goes on to the search's notes.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_search_history_image).performClick();
        // The notes-icon tap starts a results screen; opening that screen lets it go on to start
        // the notes screen.
        SearchResultActivity withNotes = open(SearchResultActivity.class, nextStarted(history));
        Intent notes = nextStarted(withNotes);
        assertEquals(NoteActivity.class.getName(), notes.getComponent().getClassName());
        // The notes screen gets the older search's id, which is the one the note was attached to.
        assertEquals(older, notes.getStringExtra("searchActivityId"));
        RecyclerView noteList = open(NoteActivity.class, notes).findViewById(R.id.rv_note_list);
        // Exactly one note is listed: the one recorded above.
        waitFor(() -> noteList.getAdapter().getItemCount() == 1);
    }

    @Test
    public void reRunKeepsTheUsersLanguage() throws Exception {
        // This account differs from the default one in its language settings.
        signIn(MARKET_USER, MARKET_PASSWORD);   // French settings in the stand-in's data
        recordSearch(2013, 2019);
        SearchHistoryActivity history = open(SearchHistoryActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.rv_search_history_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // row scrolls to the first position and idles the looper, so a holder exists before the
        // click.
        row(list, 0);
        // The re-run intent carries the request map built from the user's settings, so its LOCALE
        // must be the signed-in user's fr-ca.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_search_history_value).performClick();
        // Results paging and sorting reuse this map.
        assertEquals("fr-ca", ((java.util.Map<?, ?>) nextStarted(history).getSerializableExtra("searchRequestMap")).get("LOCALE"));
    }

    @Test
    public void aRowTappedBeforeTheReloadedListIsDrawnIsIgnored() throws Exception {
        signIn();
        recordSearch(2013, 2019);
        SearchHistoryActivity history = open(SearchHistoryActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.rv_search_history_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // This is the holder bound to the first row of the list as it was before the reload
        // replaces it.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        ((Spinner) history.findViewById(R.id.sp_quick_search)).setSelection(1);
        // The main thread's tasks one at a time, up to the reload's reply: its rows are not laid out yet.
        long deadline = System.currentTimeMillis() + 15000;
        // The loop stops as soon as the old holder loses its adapter position, which is when the
        // reloaded list has reached the adapter but is not yet drawn; the 15-second deadline keeps
        // a reload that never comes from hanging the test.
        while (first.getAdapterPosition() != RecyclerView.NO_POSITION && System.currentTimeMillis() < deadline) {
            // Running one queued task at a time lets the loop stop between the reply and the
            // layout; an empty queue means the reply is still on its way, so the loop sleeps.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20); else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The click lands on a holder whose position is now NO_POSITION.
        first.itemView.findViewById(R.id.tv_search_history_value).performClick();
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // No screen was started, so the tap on the stale row had no effect.
        assertNull(shadowOf(history).getNextStartedActivity());
    }

    @Test
    public void quickRangesAndCustomDates() throws Exception {
        signIn();
        recordSearch(2013, 2019);
        SearchHistoryActivity history = open(SearchHistoryActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.rv_search_history_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        // Spinner positions 1 and 2 are quick ranges, as the inline notes say, and each change of
        // selection reloads the list.
        Spinner quick = history.findViewById(R.id.sp_quick_search);
        quick.setSelection(2); // last week: today's searches are out
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        quick.setSelection(1); // this week
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        // Searching with neither custom date set raises the missing-date alert.
        click(history, R.id.tv_search_history);
        assertEquals(history.getString(R.string.error_saved_search_missing_date), alert());
        Calendar today = Calendar.getInstance();
        pickDate(history, R.id.et_start_date, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // Months are zero-based as in Calendar, so 0 is January; this end date falls before the
        // start just picked, which makes the range invalid.
        pickDate(history, R.id.et_end_date, 2020, 0, 31);
        click(history, R.id.tv_search_history);
        assertEquals(history.getString(R.string.error_saved_search_invalid_date), alert());

        // A custom range before any search: nothing. The range ends at 00:00 of its end day, so today needs tomorrow.
        pickDate(history, R.id.et_start_date, 2020, 0, 1);
        click(history, R.id.tv_search_history);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The end day moves to tomorrow, because an end of today at 00:00 would leave out today's
        // searches.
        today.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(history, R.id.et_end_date, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        click(history, R.id.tv_search_history);
        // The range now covers today, so the recorded search appears.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void historyPagesOnScroll() throws Exception {
        signIn();
        // The page size comes from the preferences written at sign-in; 20 applies only if none was
        // stored.
        int pageSize = prefs().getInt("pageSize", 20);
        // This search is recorded first, so it is the oldest: with a page size of 20 there are 21
        // searches, rows 0 to 19 are 2013-2019 and row 20 is 2013-2014.
        recordSearch(2013, 2014);
        for (int i = 0; i < pageSize; i++) {
            recordSearch(2013, 2019);
        }
        SearchHistoryActivity history = open(SearchHistoryActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.rv_search_history_list);
        // A next page that fails (the network drops) is asked for again on the next scroll.
        waitFor(() -> list.getAdapter().getItemCount() == pageSize);
        // offline runs the block with the network down, so scrolling to the last row sends a
        // next-page request that fails with the unreachable alert.
        offline(() -> {
            list.scrollToPosition(pageSize - 1);
            assertTrue(alert().startsWith("The service could not be reached."));
        });
        // Back online, the test keeps scrolling to the last row until a count above pageSize shows
        // the retried page arrived.
        waitFor(() -> {
            int count = list.getAdapter().getItemCount();
            if (count > 0) {
                list.scrollToPosition(count - 1);
            }
            return count > pageSize;
        });
        // The first row of the second page is the oldest of these searches, after a full first page.
        assertTrue(row(list, pageSize - 1).endsWith("2013 - 2019"));
        assertTrue(row(list, pageSize).endsWith("2013 - 2014"));
    }

    /**
     * This is the preferences file the app's sign-in writes; mode 0 is private.
     */
    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", 0);
    }

    /**
     * Scrolling the position into view and running pending main-looper work binds a holder,
     * without which findViewHolderForAdapterPosition would return null.
     */
    private static String row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_search_history_value))
                .getText().toString();
    }

    /**
     * Robolectric's drawable shadow reports which resource the row's icon was created from.
     */
    private static int notesIcon(RecyclerView list, int position) {
        row(list, position);
        ImageView icon = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_search_history_image);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Opens the date field's picker and sets the date, as a user does. */
    private static void pickDate(SearchHistoryActivity history, int field, int year, int month, int day) {
        // Clicking the field opens a DatePickerDialog, which is then taken as the latest shown
        // dialog.
        click(history, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // The positive button hands the date to the screen's listener, and idling the looper lets
        // the field update.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
