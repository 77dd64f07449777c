/*
 * Drives SearchFilterActivity under Robolectric: choosing make, model base and models, filling
 * years, kilometres, sold period, brands and regions, and following the results intent into
 * SearchResultActivity. It also fills the filter from a claim number or a decoded VIN, and checks
 * the range corrections and messages for bad input. The helpers act on views as a user would: pick
 * opens an AutoCompleteTextView's drop-down and completes an entry, tapRow clicks a row of a
 * multi-select RecyclerView, rows reads the row texts and treats a grey background as selected,
 * and leave moves focus so the screen's range checks run.
 */
package com.solralin.android.marketvalue;

import static com.solralin.android.marketvalue.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solralin.android.marketvalue.entities.VinInfo;
import com.solralin.android.marketvalue.webparser.VinParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 8 (the search filter) and job 9 (filling it from a claim or a typed VIN). */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterTest {

    @Test
    public void searchFromTheFilterOpensTheResults() {
        SearchFilterActivity filter = openSearchFilter();
        pick(filter, R.id.auto_tv_make, "TOYOTA");
        pick(filter, R.id.auto_tv_model_base, "Camry");
        // XLE is picked under Camry before the switch, so the request sent later shows whether
        // that pick was dropped.
        tapRow(filter, R.id.rv_model, "XLE");
        // A new model base must drop the models picked under the old one, or their ids are still sent.
        pick(filter, R.id.auto_tv_model_base, "Corolla");
        waitFor(() -> rowTexts(filter, R.id.rv_model).contains("CE"));

        Intent results = fillAndSearch(filter);
        Map<?, ?> sent = (Map<?, ?>) results.getSerializableExtra("searchRequestMap");
        // MODEL_LIST is empty because the XLE picked under Camry was dropped and no Corolla model
        // was picked.
        assertEquals("", sent.get("MODEL_LIST"));
        // Choosing All regions sends the region ids joined by commas.
        assertEquals("1,2,3,4", sent.get("REGION_LIST"));
        assertEquals(12, results.getIntExtra("visionTotalResultsCount", 0));
        assertNotNull(results.getStringExtra("searchActivityId"));   // recorded by /RecordUserActivity

        SearchResultActivity screen = open(SearchResultActivity.class, results);
        assertEquals("12", text(screen, R.id.tv_vehicle_count));
        // The averages are rounded to whole dollars: 32,975 / 12 = 2,747.9 shows as $2,748.
        assertEquals("$2,748", text(screen, R.id.tv_salvage_value_avg));     // 32,975 / 12
        assertEquals("$7,195", text(screen, R.id.tv_settlement_value_avg));  // 79,150 / 11 (one ACV is 0)
        assertEquals("41.7%", text(screen, R.id.tv_percent_return_avg));
        assertEquals("163409", text(screen, R.id.tv_odometer_avg));
        // The criteria line is filled later; spinner position 6, set in fill, shows as 18 months.
        waitFor(() -> text(screen, R.id.tv_search_criteria).equals("18 months; All regions"));
        // The list shows 10 rows while the count is 12, so only a first page of results is loaded.
        assertEquals(10, ((RecyclerView) screen.findViewById(R.id.rv_vehicle_list)).getAdapter().getItemCount());
    }

    @Test
    public void anotherMakeAsksForItsOwnModelBase() {
        SearchFilterActivity filter = openSearchFilter();
        pick(filter, R.id.auto_tv_make, "TOYOTA");
        pick(filter, R.id.auto_tv_model_base, "Corolla");
        // A new make clears the chosen model base, so the search is refused as incomplete even
        // though every other field is filled.
        pick(filter, R.id.auto_tv_make, "HONDA");
        fill(filter);
        click(filter, R.id.btn_search);
        assertEquals("Please fill in the required fields.", alert());
    }

    @Test
    public void aClaimNumberFillsTheFilter() {
        SearchFilterActivity filter = openSearchFilter();
        click(filter, R.id.search_type_claim_number);
        type(filter, R.id.claim_number, "CLM-100-2291");
        click(filter, R.id.claim_search);
        // The lookup fills the filter when its reply comes; model LE shown as selected means that
        // reply has been applied.
        waitFor(() -> selectedRows(filter, R.id.rv_model).equals(List.of("LE")));
        assertEquals("2016", text(filter, R.id.et_year_from));
        assertEquals("2016", text(filter, R.id.et_year_to));
        assertEquals("TOYOTA", text(filter, R.id.auto_tv_make));
        assertEquals("Corolla", text(filter, R.id.auto_tv_model_base));
        // A claim carries an odometer reading, so both kilometre bounds take it, unlike the VIN
        // decode in the next test.
        assertEquals("88450", text(filter, R.id.et_kilometers_from));
        assertEquals("88450", text(filter, R.id.et_kilometers_to));

        // No sold Corolla LE has exactly that odometer: the search says so and opens nothing.
        tapRow(filter, R.id.rv_brand_code_type, "All");
        tapRow(filter, R.id.rv_region, "All");
        click(filter, R.id.btn_search);
        assertEquals("No vehicles match this search.", alert());

        // A claim on a unit without a VIN: the null VIN and names are not read as the text "null".
        Object none = JSONObject.NULL;
        // JSONObject.NULL gives JSON null in each field; the parser must turn a null VIN and null
        // names into empty text, and joining them makes any "null" fail the check.
        VinInfo noVin = VinParser.getVehicleByClaimNumber(new JSONObject(Map.of("MAKE_ID", none, "MODEL_BASE_ID", none,
                "MODEL_ID", none, "YEAR", none, "MAKE", "TOYOTA", "MODEL_BASE", none, "MODEL", none, "VIN", none,
                "ODOMETER_READING", none)), filter);
        assertEquals("", noVin.getVin() + noVin.getModel_base_name() + noVin.getModel_name());
    }

    @Test
    public void aTypedVinFillsTheFilterUntilCleared() {
        SearchFilterActivity filter = openSearchFilter();
        click(filter, R.id.search_type_vin_decode);
        type(filter, R.id.vin_number, "2T1BURHF2GC482913");
        click(filter, R.id.decode_vin);
        waitFor(() -> selectedRows(filter, R.id.rv_model).equals(List.of("LE")));
        assertEquals("2016", text(filter, R.id.et_year_from));
        assertEquals("2016", text(filter, R.id.et_year_to));
        assertEquals("TOYOTA", text(filter, R.id.auto_tv_make));
        assertEquals("Corolla", text(filter, R.id.auto_tv_model_base));
        assertEquals("", text(filter, R.id.et_kilometers_from));   // a VIN carries no odometer
        Parcel parcel = Parcel.obtain();   // the decoded VIN, year and absent odometer survive a Parcel
        // The screen's vinInfo is written to a Parcel, which must be rewound with
        // setDataPosition(0) before the Parcel constructor reads it, or the read starts at the
        // end.
        filter.vinInfo.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        VinInfo copy = new VinInfo(parcel);
        assertEquals(2016, copy.getYear());
        // A null odometer must come back null, not as 0.
        assertNull(copy.getOdometer_reading());

        // Once cleared, the decoded VIN no longer picks the model base of a make chosen by hand.
        click(filter, R.id.btn_clear_search);
        assertEquals("", text(filter, R.id.vin_number));
        assertEquals("", text(filter, R.id.et_year_from));
        AutoCompleteTextView modelBase = filter.findViewById(R.id.auto_tv_model_base);
        // The current adapter is kept so the wait sees when picking the make installs a new
        // model-base list; the field must then stay empty instead of taking the cleared VIN's
        // model base.
        ListAdapter before = modelBase.getAdapter();
        pick(filter, R.id.auto_tv_make, "TOYOTA");
        waitFor(() -> modelBase.getAdapter() != before);
        assertEquals("", modelBase.getText().toString());
    }

    @Test
    public void badInputGetsItsMessageOrIsCorrected() {
        SearchFilterActivity filter = openSearchFilter();
        click(filter, R.id.btn_search);
        assertEquals("Please fill in the required fields.", alert());
        // After a refused search each required label gets the red highlight background: year,
        // make, model, kilometres, brand and region.
        int red = filter.getResources().getColor(R.color.color_red_highlight);
        for (int label : new int[] {R.id.lbl_year, R.id.lbl_make, R.id.lbl_model, R.id.lbl_kilometers, R.id.lbl_brand, R.id.lbl_region}) {
            assertEquals(red, ((ColorDrawable) filter.findViewById(label).getBackground()).getColor());
        }

        // Years: a span over 3 years pulls the other year in; a year past this year + 5 is clamped.
        leave(filter, R.id.et_year_from, "2010", R.id.et_year_to, "2019");
        // 2010 to 2019 spans 9 years, so leaving From pulls To down to 2013, three years after
        // From, with a toast.
        assertEquals("2013", text(filter, R.id.et_year_to));
        assertEquals("The year range was adjusted.", ShadowToast.getTextOfLatestToast());
        leave(filter, R.id.et_year_to, "2016", R.id.et_year_from, "2001");
        // From 2001 with To 2016 is pulled up to 2013, three years before To.
        assertEquals("2013", text(filter, R.id.et_year_from));
        int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 5;
        leave(filter, R.id.et_year_from, "2999", R.id.et_year_to, "2013");
        // From 2999 is clamped to this year + 5, and To, which was 2013, is raised to the same
        // year.
        assertEquals(Integer.toString(maxYear), text(filter, R.id.et_year_from));
        assertEquals(Integer.toString(maxYear), text(filter, R.id.et_year_to));

        // Kilometres: clamped to 999999, and From is kept no greater than To.
        ShadowToast.reset();
        leave(filter, R.id.et_kilometers_from, "1500000", R.id.et_kilometers_to, "");
        // 1500000 is clamped to 999999 when From loses focus.
        assertEquals("999999", text(filter, R.id.et_kilometers_from));
        leave(filter, R.id.et_kilometers_to, "1000", R.id.et_kilometers_from, "5000");
        // From 5000 above To 1000 is lowered to 1000, with its own toast.
        assertEquals("1000", text(filter, R.id.et_kilometers_from));
        assertEquals("The kilometre range was adjusted.", ShadowToast.getTextOfLatestToast());

        click(filter, R.id.search_type_claim_number);
        click(filter, R.id.claim_search);
        // An empty claim number is refused before any lookup.
        assertEquals("Please enter a claim number.", alert());
        type(filter, R.id.claim_number, "CLM-999");
        click(filter, R.id.claim_search);
        // An unknown claim number is named in the message.
        assertEquals("The vehicle could not be found. Claim number CLM-999 was not found.", alert());
        click(filter, R.id.search_type_vin_decode);
        type(filter, R.id.vin_number, "   ");
        click(filter, R.id.decode_vin);
        // A VIN of only spaces counts as empty.
        assertEquals("Please enter a VIN.", alert());
    }

    @Test
    public void aBrandTappedBeforeTheListIsRedrawnIsIgnored() {
        SearchFilterActivity filter = openSearchFilter();
        tapRow(filter, R.id.rv_brand_code_type, "All");
        RecyclerView brands = filter.findViewById(R.id.rv_brand_code_type);
        TextView salvage = brands.getChildAt(rowTexts(filter, R.id.rv_brand_code_type).indexOf("Salvage")).findViewById(R.id.text1);
        tapRow(filter, R.id.rv_brand_code_type, "Normal");   // drops "All": the whole list is redrawn
        salvage.performClick();                              // tapped before that redraw
        // The always-true wait only lets pending work run, so the late click is handled before the
        // selection is read.
        waitFor(() -> true);
        // Only Normal is selected: the click on the old Salvage row view had no effect.
        assertEquals(List.of("Normal"), selectedRows(filter, R.id.rv_brand_code_type));
    }

    // ---- helpers of the market value tests ----

    /** Fills years 2013-2019, 0-999999 km, 18 months, all brands and all regions, taps Search and returns the results intent. */
    static Intent fillAndSearch(SearchFilterActivity filter) {
        fill(filter);
        click(filter, R.id.btn_search);
        return nextStarted(filter);
    }

    /**
     * Tapping All in brands and regions selects every entry, and spinner position 6 is the 18
     * months of the sold period.
     */
    private static void fill(SearchFilterActivity filter) {
        type(filter, R.id.et_year_from, "2013");
        type(filter, R.id.et_year_to, "2019");
        type(filter, R.id.et_kilometers_from, "0");
        type(filter, R.id.et_kilometers_to, "999999");
        ((Spinner) filter.findViewById(R.id.sp_sold_year_range)).setSelection(6);
        tapRow(filter, R.id.rv_brand_code_type, "All");
        tapRow(filter, R.id.rv_region, "All");
    }

    /** Picks an entry of a drop-down field as a user does: opens the list, selects the entry, completes. */
    static void pick(SearchFilterActivity filter, int field, String entry) {
        AutoCompleteTextView view = filter.findViewById(field);
        // A one-element array lets the lambda record the position; when several entries match, the
        // last one wins.
        int[] index = {-1};
        // Makes and model bases load later, so the wait holds until the adapter exists and
        // contains the entry.
        waitFor(() -> {
            ListAdapter adapter = view.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i).equals(entry)) index[0] = i;
            }
            return index[0] >= 0;
        });
        // The view needs focus before showDropDown can open the popup; setListSelection and
        // performCompletion then set the text from that entry as a tap would.
        view.requestFocus();
        view.showDropDown();
        waitFor(view::isPopupShowing);
        view.setListSelection(index[0]);
        view.performCompletion();
        assertEquals(entry, view.getText().toString());
    }

    /** Taps the row of a multi-select list that shows the text. */
    static void tapRow(SearchFilterActivity filter, int list, String row) {
        // getChildAt counts laid-out children, not adapter positions, so indexOf on the row texts
        // finds the right view only while the row is on screen.
        waitFor(() -> rowTexts(filter, list).contains(row));
        RecyclerView view = filter.findViewById(list);
        view.getChildAt(rowTexts(filter, list).indexOf(row)).findViewById(R.id.text1).performClick();
    }

    static List<String> rowTexts(SearchFilterActivity filter, int list) {
        return rows(filter, list, false);
    }

    /** The texts of the rows shown as selected (grey). */
    static List<String> selectedRows(SearchFilterActivity filter, int list) {
        return rows(filter, list, true);
    }

    private static List<String> rows(SearchFilterActivity filter, int list, boolean selectedOnly) {
        RecyclerView view = filter.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView row = view.getChildAt(i).findViewById(R.id.text1);
            // A row counts as selected when its background is a ColorDrawable of plain grey; the
            // cast expects every row to have a ColorDrawable background.
            if (!selectedOnly || ((ColorDrawable) row.getBackground()).getColor() == Color.GRAY) {
                texts.add(row.getText().toString());
            }
        }
        return texts;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into one field, then into another, so the first loses focus (where the screen checks its range). */
    private static void leave(SearchFilterActivity filter, int first, String firstText, int second, String secondText) {
        EditText from = filter.findViewById(first);
        // The screen checks the range when the first field loses focus, so setText alone is not
        // enough: the second field takes focus, and the wait holds until the first has lost it.
        from.requestFocus();
        from.setText(firstText);
        type(filter, second, secondText);
        filter.findViewById(second).requestFocus();
        waitFor(() -> !from.hasFocus());
    }
}
