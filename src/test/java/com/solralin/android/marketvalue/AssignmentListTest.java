/*
 * Drives the assignment list screen under Robolectric. openList calls signIn, stores a page size
 * of 5 in loginPrefs, taps the dashboard's assignments button and builds the list from the intent
 * that tap starts. The tests read rows by binding each adapter position into a fresh holder
 * (rows), page by scrolling far past the end until the item count stops growing (loadAll), and
 * work the quick-range spinner, the date pickers and the reload flags in SharedPreferences.
 * created turns each row's leading timestamp into milliseconds for the order and range checks.
 */
package com.solralin.android.marketvalue;

import static com.solralin.android.marketvalue.TestSupport.*;
import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solralin.android.marketvalue.database.Database;
import com.solralin.android.marketvalue.database.entities.AssignmentNewDbEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 14: the assignment list (/PerformAssignmentSearch), its quick and custom ranges, paging and drafts. */
@RunWith(RobolectricTestRunner.class)
public class AssignmentListTest {
    /**
     * openList stores this as pageSize, so the first load must show exactly 5 rows and each later
     * page comes only from scrolling.
     */
    private static final int PAGE_SIZE = 5;

    @Test
    public void listShowsNewestFirstPagesOnScrollAndOpensARow() {
        ActivityController<AssignmentListActivity> controller = openList();
        AssignmentListActivity list = controller.get();
        assertEquals("Last 5 assignments", ((Spinner) list.findViewById(R.id.sp_quick_search)).getItemAtPosition(0));
        assertEquals(PAGE_SIZE, rows(list).size());

        // A page fetched twice would repeat rows, and the set would then be smaller than the list.
        List<String> all = loadAll(list);
        assertEquals("every row once", all.size(), new HashSet<>(all).size());
        String joined = String.join("\n", all);
        assertTrue(joined, joined.contains("Stock #: TOR-48217 / VRD\n2019 / Toyota / Corolla LE / Silver / Claim #: LM-24-10193"));
        assertTrue("the last page is reached", joined.contains("TOR-48201 / \n2013 / Jeep"));
        assertFalse("another seller's assignments stay out", joined.contains("PS-24-"));
        // Newest first: each row's minute-precision time must be no later than the previous row's,
        // so equal minutes pass.
        for (int i = 1; i < all.size(); i++) {
            assertTrue(all.get(i), created(all.get(i - 1)) >= created(all.get(i)));
        }

        // Back from a sent assignment (the hub sets reloadQuickSearch): page 1 again, and paging works again.
        reload(controller, "reloadQuickSearch");
        // After the reload the list must equal exactly the first PAGE_SIZE rows of the full list,
        // which shows that paging restarted from page 1 instead of appending.
        assertEquals(all.subList(0, PAGE_SIZE), rows(list));
        // The next page fails (the network drops): scrolling back to the end asks for it again, so none is skipped.
        RecyclerView rv = list.findViewById(R.id.rv_search_history_list);
        // Inside offline the scroll asks for the next page, which fails; the alert is checked
        // while the network is still down.
        offline(() -> {
            rv.scrollBy(0, 100000);
            assertTrue(alert().startsWith("The service could not be reached."));
        });
        // Scrolling back up, then down again through loadAll, must ask for the failed page again,
        // so the full list matches the earlier one with no page missing.
        rv.scrollBy(0, -100000);
        assertEquals(all, loadAll(list));

        // The intent carries only the digits of the stock number, e.g. "48217" from "TOR-48217".
        assertEquals("48217", openRow(list, "TOR-48217").getStringExtra("stockId"));
    }

    @Test
    public void quickRangeShowsOnlyLastMonth() {
        AssignmentListActivity list = openList().get();
        // Position 4 is checked below as the previous calendar month.
        select(list, 4);
        // from starts at midnight on the 1st of this month, the exclusive upper bound; one month
        // back gives the inclusive lower bound. On the 15th, say, the window runs from midnight on
        // the 1st of last month to just before midnight on the 1st of this month.
        Calendar from = midnight(0);
        from.set(Calendar.DAY_OF_MONTH, 1);
        long to = from.getTimeInMillis();
        from.add(Calendar.MONTH, -1);
        List<String> shown = loadAll(list);
        assertFalse(shown.isEmpty());
        for (String row : shown) {
            assertTrue(row, created(row) >= from.getTimeInMillis() && created(row) < to);
        }
    }

    @Test
    public void customRangeNeedsBothDatesInOrder() {
        AssignmentListActivity list = openList().get();
        // With both date fields empty, searching shows only the missing-dates alert.
        click(list, R.id.tv_search_history);
        assertEquals("Please enter a start date and an end date.", alert());

        // A start 10 days ago with an end 30 days ago puts the start after the end, so it is
        // refused.
        pickDate(list, R.id.et_start_date, 10);
        pickDate(list, R.id.et_end_date, 30);
        click(list, R.id.tv_search_history);
        assertEquals("The start date must be before the end date.", alert());

        pickDate(list, R.id.et_start_date, 30);
        pickDate(list, R.id.et_end_date, 10);
        click(list, R.id.tv_search_history);
        List<String> shown = loadAll(list);
        assertFalse(shown.isEmpty());
        // The end day counts in full: rows run from midnight 30 days ago up to, but not including,
        // midnight 9 days ago, when the day 10 days ago ends.
        for (String row : shown) {
            assertTrue(row, created(row) >= midnight(30).getTimeInMillis() && created(row) < midnight(9).getTimeInMillis());
        }

        // Clearing empties the date fields, so a new search brings back the missing-dates alert.
        click(list, R.id.tv_clear_date);
        assertEquals("", ((TextView) list.findViewById(R.id.et_start_date)).getText().toString());
        click(list, R.id.tv_search_history);
        assertEquals("Please enter a start date and an end date.", alert());
    }

    @Test
    public void draftsShowTheirCountOpenAndDeleteWithTheirImages() throws Exception {
        ActivityController<AssignmentListActivity> controller = openList();
        AssignmentListActivity list = controller.get();
        // Position 7 shows the drafts, none yet for this user.
        select(list, 7);
        assertEquals("Drafts: 0", ((TextView) list.findViewById(R.id.lbl_draft_count)).getText().toString());

        // The hub's SaveDraft stores them and sets reloadDraft; coming back shows them.
        int userId = RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", 0).getInt("userId", 0);
        File images = RuntimeEnvironment.getApplication().getDir("Images_Path", 0);
        saveDraft(1700000000000L, userId, images);
        saveDraft(1700000001000L, userId, images);
        saveDraft(1700000002000L, userId + 1, images);
        reload(controller, "reloadDraft");
        // Each draft row shows its name, which is the save time in milliseconds; this user's two
        // drafts appear in ascending order.
        assertEquals(Arrays.asList("1700000000000", "1700000001000"), rows(list));
        assertEquals("Drafts: 2", ((TextView) list.findViewById(R.id.lbl_draft_count)).getText().toString());
        // 25 checks 20 ms apart, about half a second, during which the progress bar must stay
        // hidden.
        for (int i = 0; i < 25; i++) {
            waitFor(() -> true);
            assertEquals("drafts come from SQLite alone: no search runs", View.GONE,
                    list.findViewById(R.id.layout_progress_bar).getVisibility());
            Thread.sleep(20);
        }

        // Deleting the first draft must remove its row, lower the count to 1 and delete both of
        // its image files, while the other draft's images stay.
        View delete = row(list, 0).findViewById(R.id.iv_delete_assignment_image);
        delete.performClick();
        delete.performClick();   // tapped again before the list is redrawn: nothing more goes
        assertEquals(Arrays.asList("1700000001000"), rows(list));
        assertEquals("Drafts: 1", ((TextView) list.findViewById(R.id.lbl_draft_count)).getText().toString());
        assertFalse(new File(images, "1700000000000_image_0.jpg").exists());
        assertFalse(new File(images, "1700000000000_image_9.jpg").exists());
        assertTrue(new File(images, "1700000001000_image_0.jpg").exists());

        // Tapping the remaining draft's text opens the new-assignment screen, with draftId passed
        // as a double equal to the draft's id.
        row(list, 0).findViewById(R.id.tv_search_assignment_value).performClick();
        Intent draft = nextStarted(list);
        assertEquals(AssignmentNewActivity.class.getName(), draft.getComponent().getClassName());
        assertEquals(1700000001000.0, draft.getDoubleExtra("draftId", 0), 0);
    }

    /** Signs in, sets a small page size (as Settings saves it) and opens the list from the dashboard. */
    static ActivityController<AssignmentListActivity> openList() {
        Intent signedIn = signIn();
        // commit writes synchronously, so the page size is stored before the list activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", 0).edit().putInt("pageSize", PAGE_SIZE).commit();
        DashboardActivity dashboard = open(DashboardActivity.class, signedIn);
        waitFor(() -> dashboard.findViewById(R.id.btnVrdAssignments).getVisibility() == View.VISIBLE);
        click(dashboard, R.id.btnVrdAssignments);
        // The tap's intent is retargeted with setClass and given to buildActivity, so the list
        // keeps the dashboard's extras and runs under a controller the tests can pause and resume.
        ActivityController<AssignmentListActivity> controller = Robolectric.buildActivity(AssignmentListActivity.class,
                nextStarted(dashboard).setClass(RuntimeEnvironment.getApplication(), AssignmentListActivity.class)).setup();
        AssignmentListActivity list = controller.get();
        // Returns only once the first page has rows and the progress bar is hidden again.
        waitFor(() -> !rows(list).isEmpty() && list.findViewById(R.id.layout_progress_bar).getVisibility() == View.GONE);
        return controller;
    }

    /** Returns to the list after another screen set this reload flag. */
    private static void reload(ActivityController<AssignmentListActivity> controller, String flag) {
        // Setting the flag and then pausing and resuming acts like coming back from another
        // screen; the wait ends when loading stops.
        RuntimeEnvironment.getApplication().getSharedPreferences("assignmentListPreferences", 0).edit().putBoolean(flag, true).commit();
        controller.pause().resume();
        waitFor(() -> controller.get().findViewById(R.id.layout_progress_bar).getVisibility() == View.GONE);
    }

    /** Scrolls the list to its end until no more pages come, and returns all rows. */
    static List<String> loadAll(AssignmentListActivity list) {
        RecyclerView rv = list.findViewById(R.id.rv_search_history_list);
        int before;
        // Each pass records the count, scrolls far past the end to ask for the next page and waits
        // for loading to stop; the first pass that adds no rows ends the loop, so an empty page or
        // a failed one ends it too.
        do {
            before = rv.getAdapter().getItemCount();
            rv.scrollBy(0, 100000);
            waitFor(() -> list.findViewById(R.id.layout_progress_bar).getVisibility() == View.GONE);
        } while (rv.getAdapter().getItemCount() > before);
        return rows(list);
    }

    /** Taps the text of the row showing this stock number, and returns the intent it starts. */
    static Intent openRow(AssignmentListActivity list, String stockNumber) {
        List<String> all = loadAll(list);
        int position = 0;
        // The trailing " /" keeps "TOR-4821" from matching "TOR-48217"; if no row matches, the
        // loop runs past the end and throws IndexOutOfBoundsException.
        while (!all.get(position).contains("Stock #: " + stockNumber + " /")) {
            position++;
        }
        row(list, position).findViewById(R.id.tv_search_assignment_value2).performClick();
        return nextStarted(list);
    }

    /** Each row's text lines as the adapter binds them. */
    static List<String> rows(AssignmentListActivity list) {
        RecyclerView rv = list.findViewById(R.id.rv_search_history_list);
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding each position into a new holder reads rows that are scrolled out of view
            // too; a row with no second text view, such as a draft, gives a single line.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView second = holder.itemView.findViewById(R.id.tv_search_assignment_value2);
            texts.add(((TextView) holder.itemView.findViewById(R.id.tv_search_assignment_value)).getText()
                    + (second == null ? "" : "\n" + second.getText()));
        }
        return texts;
    }

    private static View row(AssignmentListActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.rv_search_history_list);
        // Scrolls the row into view and waits for its holder, so clicks land on a laid-out,
        // attached view.
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * setSelection starts that range's search, and the helper returns once the progress bar is
     * hidden.
     */
    private static void select(AssignmentListActivity list, int position) {
        ((Spinner) list.findViewById(R.id.sp_quick_search)).setSelection(position);
        waitFor(() -> list.findViewById(R.id.layout_progress_bar).getVisibility() == View.GONE);
    }

    /** Opens the field's date picker and sets the day so many days ago. */
    private static void pickDate(AssignmentListActivity list, int field, int daysAgo) {
        click(list, field);
        // The field's click must show a DatePickerDialog as the latest dialog, or this cast fails.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = midnight(daysAgo);
        // Calendar's month is 0-based, the same as updateDate expects, so it passes through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !picker.isShowing());
    }

    private static Calendar midnight(int daysAgo) {
        Calendar day = Calendar.getInstance();
        // Days are subtracted first and the time of day is zeroed after, so midnight(0) is the
        // start of today in the default time zone.
        day.add(Calendar.DATE, -daysAgo);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** The creation time a result row shows (to the minute). */
    private static long created(String row) {
        try {
            // Parses the text before the first " / " as month abbreviation, day, year, 12-hour
            // time and AM/PM in the default locale; a row with no " / " gives indexOf -1, and
            // substring then throws.
            return new SimpleDateFormat("MMM dd, yyyy hh:mm a").parse(row.substring(0, row.indexOf(" / "))).getTime();
        } catch (java.text.ParseException e) {
            // A row that cannot be parsed fails the test, with the row text as the message.
            throw new AssertionError(row, e);
        }
    }

    /** Stores a draft as the hub's SaveDraft does: a row named by its time, and images named by its id. */
    private static void saveDraft(long time, int userId, File images) throws Exception {
        AssignmentNewDbEntity draft = new AssignmentNewDbEntity();
        // Id, save time and name all use the same millisecond value, which the rows and the
        // draftId extra are checked against.
        draft.setId(time);
        draft.setDateSaved(time);
        draft.setName(String.valueOf(time));
        draft.setUserId(userId);
        Database db = new Database(RuntimeEnvironment.getApplication()).open();
        db.insertAssignment(draft);
        db.close();
        // Slots 0 and 9 give each draft two files named time_image_slot.jpg; createNewFile returns
        // false if a file already exists, which fails the test.
        for (int slot : new int[] {0, 9}) {
            assertTrue(new File(images, time + "_image_" + slot + ".jpg").createNewFile());
        }
    }
}
