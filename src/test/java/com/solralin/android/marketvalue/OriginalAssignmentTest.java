/*
 * Opens OriginalAssignmentActivity the way a user does, from a row of the assignment list that
 * AssignmentListTest builds, and checks the text each read-only field shows for two assignments.
 * openFromList waits until the progress bar is gone, so the load has finished before any field is
 * read. assertShown walks a flat array of view id and expected text pairs and reads each view
 * through text.
 */
package com.solralin.android.marketvalue;

import static com.solralin.android.marketvalue.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: the read-only view of one assignment (/LoadAssignment), opened from a row of the list. */
@RunWith(RobolectricTestRunner.class)
public class OriginalAssignmentTest {

    @Test
    public void showsAYardShopAssignment() {
        // A yard or shop assignment: the location fields hold a company, the insured residence
        // type reads N/A and each payout reads N/A.
        OriginalAssignmentActivity shown = openFromList("TOR-48217");
        // Phone numbers always carry an Ext: suffix, even with no extension, and an absent cell
        // number shows as empty text.
        assertShown(shown,
                R.id.oa_stock_num_value, "TOR-48217", R.id.oa_original_branch_value, "TOR",
                R.id.oa_company_name_value, "Lakeshore Mutual Insurance", R.id.oa_assigned_by_value, "Dana Whitfield",
                R.id.oa_phone_num_value, "(416) 555 0101 Ext: 204", R.id.oa_seller_branch_value, "Lakeshore Mutual - Toronto Claims",
                R.id.oa_e_mail_value, "dana.whitfield@lakeshoremutual.example",
                R.id.oa_vin_value, "2T1BURHE5KC241183", R.id.oa_year_value, "2019", R.id.oa_make_value, "Toyota",
                R.id.oa_model_value, "Corolla LE", R.id.oa_unit_has_no_vin_value, "No", R.id.oa_license_plate_value, "CKRT 412",
                R.id.oa_license_plate_removed_value, "No", R.id.oa_color_value, "Silver", R.id.oa_odometer_value, "84211",
                R.id.oa_claim_number_value, "LM-24-10193", R.id.oa_policy_number_value, "LMA-8812034",
                R.id.oa_vehicle_registered_ontario_value, "Yes", R.id.oa_vehicle_previous_use_value, "Personal",
                R.id.oa_damages_value, "Front", R.id.oa_keys_with_car_value, "Yes",
                R.id.oa_vehicle_location_value, "Yard / shop", R.id.oa_location_company_name_value, "Kingsway Collision Centre",
                R.id.oa_location_phone_number_value, "(416) 555 0142 Ext: ", R.id.oa_location_cell_phone_number_value, "",
                R.id.oa_location_street_value, "1250 Kingsway Ave", R.id.oa_location_city_value, "Toronto",
                R.id.oa_location_province_value, "ON", R.id.oa_location_postal_code_value, "M8X 1G2",
                R.id.oa_location_contact_name_value, "Marco Bellini", R.id.oa_location_insured_residence_type_value, "N/A",
                R.id.oa_charges_unknown_value, "Yes", R.id.oa_no_charges_are_owing_value, "No", R.id.oa_charges_owing_value, "No",
                R.id.oa_payout_towing_value, "N/A", R.id.oa_payout_storage_value, "N/A", R.id.oa_payout_other_value, "N/A",
                R.id.oa_special_instructions_value, "Release signed by the insured.");
        // The dates are checked only by shape: created-on as a date with hours and minutes, date
        // of loss as a date alone.
        assertTrue(text(shown, R.id.oa_created_on_value).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertTrue(text(shown, R.id.oa_date_of_loss_value).matches("\\d{4}-\\d\\d-\\d\\d"));
    }

    @Test
    public void showsAnInsuredResidenceWithAPayout() {
        // An insured-residence assignment with charges owing: only the other payout has an amount,
        // shown with a dollar sign and two decimals.
        OriginalAssignmentActivity shown = openFromList("HAM-48208");
        assertShown(shown,
                R.id.oa_assigned_by_value, "Gord McAllister", R.id.oa_phone_num_value, "(905) 555 0103 Ext: 17",
                R.id.oa_vehicle_location_value, "Insured's residence", R.id.oa_location_company_name_value, "Arjun Mehta",
                R.id.oa_location_phone_number_value, "(905) 555 0177 Ext: ", R.id.oa_location_cell_phone_number_value, "(289) 555 0178",
                R.id.oa_location_city_value, "Burlington", R.id.oa_location_contact_name_value, "Arjun Mehta",
                R.id.oa_location_insured_residence_type_value, "No",
                R.id.oa_charges_unknown_value, "No", R.id.oa_no_charges_are_owing_value, "No", R.id.oa_charges_owing_value, "Yes",
                R.id.oa_payout_towing_value, "N/A", R.id.oa_payout_storage_value, "N/A", R.id.oa_payout_other_value, "$ 35.00",
                R.id.oa_assignment_original_charges_additional_comments_value, "Tarp and window cover-up.");
    }

    private static OriginalAssignmentActivity openFromList(String stockNumber) {
        // openRow returns the intent the list row starts, so the screen is opened with exactly the
        // extras the list passes.
        OriginalAssignmentActivity shown = open(OriginalAssignmentActivity.class,
                AssignmentListTest.openRow(AssignmentListTest.openList().get(), stockNumber));
        // The fields are filled only after the load returns; waiting for the progress bar to be
        // GONE keeps the checks from reading empty views.
        waitFor(() -> shown.findViewById(R.id.layout_progress_bar).getVisibility() == View.GONE);
        return shown;
    }

    /**
     * The array alternates Integer view ids and expected strings, so its length must be even; the
     * id's resource entry name is the assertion message, naming the field that failed.
     */
    private static void assertShown(OriginalAssignmentActivity shown, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            assertEquals(shown.getResources().getResourceEntryName((Integer) idsAndTexts[i]),
                    idsAndTexts[i + 1], text(shown, (Integer) idsAndTexts[i]));
        }
    }

    private static String text(OriginalAssignmentActivity shown, int id) {
        return ((TextView) shown.findViewById(id)).getText().toString();
    }
}
