/*
 * Tests the search results screen, reached by filling the filter screen with a make and model and
 * opening the intent it starts. openResults waits until the list has drawn children. Results come
 * in pages, so the first load holds 10 of the 12 matches and scrolling to the end fetches the
 * rest. The tests check paging and re-sorting, how unticking a vehicle changes the header
 * averages, expanding a row's stock details and keeping them on the right row as holders are
 * reused, and the chooser for mailing the results.
 */
package com.solralin.android.marketvalue;

import static com.solralin.android.marketvalue.SearchFilterTest.*;
import static com.solralin.android.marketvalue.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 11: the results of a search of the 12 Corollas of 2013-2019 sold in the last 18 months (10 a page for amartin). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")   // below the header figures the list needs a taller screen than the default 470dp
public class SearchResultTest {

    @Test
    public void scrollingPagesAndSortingStartsAgainFromPageOne() {
        SearchResultActivity results = openResults();
        RecyclerView list = results.findViewById(R.id.rv_vehicle_list);
        // The first page holds 10 rows for this account's page size.
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(list);
        // Scrolling to the last row asks for the next page, which brings the count to all 12.
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(0);
        ((Spinner) results.findViewById(R.id.sp_sort_by)).setSelection(1);   // year, newest first
        // A new sort reloads from page one, so the count drops back to 10 and the first row is now
        // the newest vehicle.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && vehicle(list, 0).equals("2019 TOYOTA Corolla S"));
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The header count covers every match, not only the rows loaded so far.
        assertEquals("12", text(results, R.id.tv_vehicle_count));
    }

    @Test
    public void untickingARowTakesItOutOfTheHeader() {
        SearchResultActivity results = openResults();
        RecyclerView list = results.findViewById(R.id.rv_vehicle_list);
        CheckBox first = row(list, 0).findViewById(R.id.chk_include);   // 2013 Corolla CE: sold 3,125, ACV 4,850, 249,691 km
        // Unticking the first vehicle removes it from every header figure.
        first.performClick();
        assertEquals("11", text(results, R.id.tv_vehicle_count));
        assertEquals("$2,714", text(results, R.id.tv_salvage_value_avg));     // 29,850 / 11
        // The settlement average here is over 10 vehicles while the salvage average is over 11, so
        // the two figures count different sets of rows.
        assertEquals("$7,430", text(results, R.id.tv_settlement_value_avg));  // 74,300 / 10
        // The odometer average is recomputed without the unticked vehicle's distance.
        assertEquals("155565", text(results, R.id.tv_odometer_avg));
        first.performClick();
        assertEquals("12", text(results, R.id.tv_vehicle_count));
        // With the row back, salvage is (29,850 + 3,125) / 12 = 2,747.9, shown as $2,748, and
        // settlement is (74,300 + 4,850) / 11 = 7,195.5, shown as $7,195.
        assertEquals("$2,748", text(results, R.id.tv_salvage_value_avg));
        assertEquals("$7,195", text(results, R.id.tv_settlement_value_avg));
    }

    @Test
    public void tappingARowShowsItsStockDetails() {
        SearchResultActivity results = openResults();
        RecyclerView list = results.findViewById(R.id.rv_vehicle_list);
        // Tapping the row's layout expands its details panel, and a second tap collapses it again.
        row(list, 0).findViewById(R.id.layout_search_result_item).performClick();
        View details = row(list, 0).findViewById(R.id.layout_vehicle_details);
        assertEquals(View.VISIBLE, details.getVisibility());
        // The details are fetched after the tap, so the test waits for the title.
        waitFor(() -> ((TextView) details.findViewById(R.id.tv_make_model)).getText().toString().equals("2013 TOYOTA Corolla CE"));
        assertEquals("Mechanical", ((TextView) details.findViewById(R.id.tv_header_damage_info)).getText().toString());
        // The information list holds twelve entries for this vehicle.
        assertEquals(12, ((ListView) details.findViewById(R.id.lv_vehicle_information)).getAdapter().getCount());
        row(list, 0).findViewById(R.id.layout_search_result_item).performClick();
        assertEquals(View.GONE, details.getVisibility());
    }

    @Test
    public void anOpenRowScrolledAwayAndBackShowsItsOwnDetails() {
        SearchResultActivity results = openResults();
        RecyclerView list = results.findViewById(R.id.rv_vehicle_list);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 12);   // the last page is in: no reload closes the row
        list.scrollToPosition(0);
        // A scroll takes effect only at the next layout, so the test waits for the holder.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        row(list, 0).findViewById(R.id.layout_search_result_item).performClick();
        waitFor(() -> makeModel(list, 0).equals("2013 TOYOTA Corolla CE"));
        // Away to the end, back through the middle to the top: the open row comes back in another row's holder.
        for (int position : new int[] {11, 5, 0}) {
            // Visiting far positions makes the holder that showed row 0 get reused for other rows,
            // so the final check catches details bound to the wrong row.
            list.scrollToPosition(position);
            waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        }
        waitFor(() -> makeModel(list, 0).equals("2013 TOYOTA Corolla CE"));
    }

    @Test
    public void theEmailButtonOffersAMailToTheGuestView() {
        SearchResultActivity results = openResults();
        // The mail icon starts a chooser that wraps a SENDTO intent.
        click(results, R.id.iv_send_email);
        Intent chooser = nextStarted(results);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto: URI names no recipient; the user's address goes in CC, and the body is the
        // guest view link ending in this search's activityGuidIdentifier.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[] {"alice.martin@lakeshore.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("http://127.0.0.1:8765/GuestView?id=" + results.getIntent().getStringExtra("activityGuidIdentifier"),
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static SearchResultActivity openResults() {
        // openSearchFilter, pick and fillAndSearch come from SearchFilterTest.
        SearchFilterActivity filter = openSearchFilter();
        pick(filter, R.id.auto_tv_make, "TOYOTA");
        pick(filter, R.id.auto_tv_model_base, "Corolla");
        SearchResultActivity results = open(SearchResultActivity.class, fillAndSearch(filter));
        // Children appear only after the first page has arrived and been laid out.
        waitFor(() -> ((RecyclerView) results.findViewById(R.id.rv_vehicle_list)).getChildCount() > 0);
        return results;
    }

    private static void scrollToEnd(RecyclerView list) {
        // Scrolling to the last loaded row is what triggers the next page request.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String makeModel(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returning an empty string when no holder is bound lets waitFor poll this while the list
        // is still laying out.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.tv_make_model)).getText().toString();
    }

    private static String vehicle(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Uses the same null-holder fallback as makeModel, reading the vehicle line instead.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.tv_vehicle_info)).getText().toString();
    }
}
