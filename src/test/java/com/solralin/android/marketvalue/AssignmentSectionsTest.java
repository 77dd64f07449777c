/*
 * Checks each section screen of the new-assignment wizard on its own, starting a fresh hub for
 * each test through the shared helpers of the end-to-end wizard test. A test saves with one field
 * missing or wrong, compares the alert it gets, fixes that field and saves again, so the order of
 * the asserts follows the order in which the screen checks its fields. After a good save it
 * usually reopens the section to see what was kept and how values were reformatted. The location
 * and images tests keep their own controller, so they can pause, resume or recreate a section
 * while another screen is in front.
 */
package com.solralin.android.marketvalue;

import static com.solralin.android.marketvalue.AssignmentNewTest.COMPLETE;
import static com.solralin.android.marketvalue.AssignmentNewTest.INCOMPLETE;
import static com.solralin.android.marketvalue.AssignmentNewTest.checked;
import static com.solralin.android.marketvalue.AssignmentNewTest.controller;
import static com.solralin.android.marketvalue.AssignmentNewTest.fromGallery;
import static com.solralin.android.marketvalue.AssignmentNewTest.photo;
import static com.solralin.android.marketvalue.AssignmentNewTest.pickDate;
import static com.solralin.android.marketvalue.AssignmentNewTest.save;
import static com.solralin.android.marketvalue.AssignmentNewTest.section;
import static com.solralin.android.marketvalue.AssignmentNewTest.spinner;
import static com.solralin.android.marketvalue.AssignmentNewTest.select;
import static com.solralin.android.marketvalue.AssignmentNewTest.text;
import static com.solralin.android.marketvalue.AssignmentNewTest.waitForEntries;
import static com.solralin.android.marketvalue.AssignmentNewTest.wizard;
import static com.solralin.android.marketvalue.TestSupport.alert;
import static com.solralin.android.marketvalue.TestSupport.click;
import static com.solralin.android.marketvalue.TestSupport.nextStarted;
import static com.solralin.android.marketvalue.TestSupport.open;
import static com.solralin.android.marketvalue.TestSupport.type;
import static com.solralin.android.marketvalue.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 16: each section of the new-assignment wizard, its checks, and what it hands back to the hub. */
@RunWith(RobolectricTestRunner.class)
public class AssignmentSectionsTest {

    @Test
    public void companyInfoNeedsBranchPhoneAndDateOfLoss() {
        ActivityController<AssignmentNewActivity> hub = wizard();
        AssignmentNewCompanyInfoActivity s = section(hub, R.id.btn_company_contact_info, AssignmentNewCompanyInfoActivity.class);
        waitForEntries(s, R.id.sp_seller_branch);
        // Assigned-by comes prefilled, since no text is typed into it before this check.
        assertEquals("Alice Martin", text(s, R.id.et_assigned_by));
        // With nothing chosen, the branch check is reported first, ahead of the phone number and
        // the date of loss.
        click(s, R.id.btn_save);
        assertEquals("Please choose the seller branch.", alert());
        select(s, R.id.sp_seller_branch, 2);
        // A single space is treated as an empty phone number rather than an invalid one.
        type(s, R.id.et_phone_number, " ");
        click(s, R.id.btn_save);
        assertEquals("Please enter the phone number.", alert());
        // Too few digits pass the empty check but fail the format check.
        type(s, R.id.et_phone_number, "416 555");
        click(s, R.id.btn_save);
        assertEquals("The phone number is not valid.", alert());
        // Dots are accepted as separators, and the number comes back in the bracketed form checked
        // below.
        type(s, R.id.et_phone_number, "416.555.0142");
        click(s, R.id.btn_save);
        assertEquals("Please enter the date of loss.", alert());
        pickDate(s, R.id.et_date_of_loss, 2024, 4, 3);
        assertEquals(COMPLETE, save(hub, s, R.id.btn_company_contact_info));

        AssignmentNewCompanyInfoActivity again = section(hub, R.id.btn_company_contact_info, AssignmentNewCompanyInfoActivity.class);
        // The branch list reloads on reopening, so the test waits until the saved position is
        // selected again.
        waitFor(() -> spinner(again, R.id.sp_seller_branch).getSelectedItemPosition() == 2);
        assertEquals("(416) 555-0142", text(again, R.id.et_phone_number));
        assertEquals("2024-05-03", text(again, R.id.et_date_of_loss));
    }

    @Test
    public void vehicleInfoTakesAScannedOrDecodedVinAndChecksItsFields() {
        ActivityController<AssignmentNewActivity> hub = wizard();
        AssignmentNewVehicleInfoActivity s = section(hub, R.id.btn_vehicle_info, AssignmentNewVehicleInfoActivity.class);
        waitForEntries(s, R.id.sp_color);
        waitForEntries(s, R.id.sp_previous_use);
        click(s, R.id.btn_save);
        assertEquals("Please enter the VIN.", alert());
        // Sixteen characters, one short of the full VIN typed elsewhere, are rejected as not
        // valid.
        type(s, R.id.ed_vin, "2T1BURHF2GC48291");
        click(s, R.id.btn_save);
        assertEquals("The VIN is not valid.", alert());

        // The camera permission is granted so the scan button starts the scanner screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(s, R.id.btn_scan);
        Intent scan = nextStarted(s);
        assertEquals(VinScannerActivity.class.getName(), scan.getComponent().getClassName());
        // A cancelled scan shows the scanner's errorMessage extra after the standard not-supported
        // text.
        shadowOf(s).receiveResult(scan, CommonStatusCodes.CANCELED, new Intent().putExtra("errorMessage", "No camera here."));
        assertEquals("This feature is not supported on this device. No camera here.", alert());
        // A success with no barcode extra has no assertion after it, so it only has to be handled
        // without an exception.
        shadowOf(s).receiveResult(scan, CommonStatusCodes.SUCCESS, new Intent());
        Barcode barcode = new Barcode();
        // The scanned value has one leading character more than the 17 of a VIN, and the field
        // ends up holding only the last 17.
        barcode.displayValue = "I2T1BURHF2GC482913";
        shadowOf(s).receiveResult(scan, CommonStatusCodes.SUCCESS, new Intent().putExtra("barcode", barcode));
        assertEquals("2T1BURHF2GC482913", text(s, R.id.ed_vin));

        click(s, R.id.btn_decode);
        // Decoding fills the year and model asynchronously, so the test waits for the expected
        // year.
        waitFor(() -> text(s, R.id.et_year).equals("2016"));
        assertFalse(text(s, R.id.et_model).isEmpty());
        click(s, R.id.btn_save);
        assertEquals("Please choose the colour.", alert());
        select(s, R.id.sp_color, 3);
        // An eight-digit reading is rejected while a five-digit one passes, so the odometer has an
        // upper limit.
        type(s, R.id.et_odometer, "10000001");
        click(s, R.id.btn_save);
        assertEquals("The odometer reading is not valid.", alert());
        type(s, R.id.et_odometer, "84211");
        // Turning on miles must leave kilometres off, as the reopened screen confirms.
        click(s, R.id.sw_odometer_miles);
        select(s, R.id.sp_previous_use, 2);
        assertEquals(COMPLETE, save(hub, s, R.id.btn_vehicle_info));

        AssignmentNewVehicleInfoActivity again = section(hub, R.id.btn_vehicle_info, AssignmentNewVehicleInfoActivity.class);
        waitFor(() -> spinner(again, R.id.sp_color).getSelectedItemPosition() == 3
                && spinner(again, R.id.sp_previous_use).getSelectedItemPosition() == 2);
        assertEquals("84211", text(again, R.id.et_odometer));
        assertTrue(checked(again, R.id.sw_odometer_miles));
        assertFalse(checked(again, R.id.sw_odometer_km));
        // An empty odometer still saves, and it comes back empty rather than as zero.
        type(again, R.id.et_odometer, "");
        assertEquals(COMPLETE, save(hub, again, R.id.btn_vehicle_info));
        assertEquals("", text(section(hub, R.id.btn_vehicle_info, AssignmentNewVehicleInfoActivity.class), R.id.et_odometer));
    }

    @Test
    public void conditionNeedsADamageCode() {
        ActivityController<AssignmentNewActivity> hub = wizard();
        AssignmentNewVehicleConditionActivity s = section(hub, R.id.btn_vehicle_condition, AssignmentNewVehicleConditionActivity.class);
        // A switch that is not a damage code does not satisfy the damage check.
        click(s, R.id.sw_keys_available_with_car);
        click(s, R.id.btn_save);
        assertEquals("Please choose at least one damage.", alert());
        // The none option counts as a damage choice.
        click(s, R.id.sw_damage_none);
        assertEquals(COMPLETE, save(hub, s, R.id.btn_vehicle_condition));
    }

    @Test
    public void locationIsTypedInOrTakenFromAVendorFoundByNameOrPhone() {
        ActivityController<AssignmentNewActivity> hub = wizard();
        click(hub.get(), R.id.btn_vehicle_location);
        Intent next = nextStarted(hub.get());
        hub.pause();
        // This test keeps its own controller so the location screen can be paused and resumed
        // around the vendor lookup.
        ActivityController<AssignmentNewVehicleLocationActivity> location = controller(AssignmentNewVehicleLocationActivity.class, next);
        AssignmentNewVehicleLocationActivity s = location.get();
        waitForEntries(s, R.id.sp_location_province_state);
        click(s, R.id.btn_save);
        assertEquals("Please choose where the vehicle is.", alert());
        select(s, R.id.sp_location_vehicle_location, 2);
        // Location entry 2 reveals the hand-typed workplace-or-residence form.
        assertEquals(View.VISIBLE, s.findViewById(R.id.view_workplace_or_residence).getVisibility());
        type(s, R.id.et_location_company_name, "Lee residence");
        type(s, R.id.et_location_phone_number, "4165550199");
        // A malformed e-mail is rejected, but clearing it lets the save go on, so the e-mail is
        // optional.
        type(s, R.id.et_location_email, "jordan.lee@");
        type(s, R.id.et_location_street, "12 Birch Ave");
        type(s, R.id.et_location_city, "Toronto");
        click(s, R.id.btn_save);
        assertEquals("The e-mail address is not valid.", alert());
        type(s, R.id.et_location_email, "");
        click(s, R.id.btn_save);
        assertEquals("Please choose the province or state.", alert());
        select(s, R.id.sp_location_province_state, 9);
        click(s, R.id.btn_save);
        assertEquals("Please enter the contact name.", alert());
        type(s, R.id.et_location_contact_name, "Jordan Lee");
        // Switching to entry 1 shows the vendor lookup and clears the contact name typed for entry
        // 2.
        select(s, R.id.sp_location_vehicle_location, 1);
        assertEquals(View.VISIBLE, s.findViewById(R.id.btn_lookup).getVisibility());
        assertEquals("", text(s, R.id.et_location_contact_name));

        click(s, R.id.btn_lookup);
        Intent lookupIntent = nextStarted(s);
        location.pause();
        AssignmentNewVendorLookupActivity lookup = open(AssignmentNewVendorLookupActivity.class, lookupIntent);
        // A one-letter name is refused before any search runs.
        type(lookup, R.id.ed_vendor_shop_name_lookup, "k");
        click(lookup, R.id.btn_vendor_lookup_shop);
        assertEquals("Please enter more characters to search.", alert());
        type(lookup, R.id.ed_vendor_shop_name_lookup, "kings");
        click(lookup, R.id.btn_vendor_lookup_shop);
        RecyclerView vendors = lookup.findViewById(R.id.rv_vendor_list);
        waitFor(() -> vendors.getChildCount() == 2);
        // Each vendor row shows the name and phone number as stored, without the bracketed
        // reformatting used in the form.
        assertEquals("Kingsway Collision Centre / (416) 5550142", text(vendors.getChildAt(0), R.id.tv_search_vendor));
        click(lookup, R.id.btn_save);
        assertEquals("Please choose a vendor.", alert());
        type(lookup, R.id.ed_vendor_phone_lookup, "905 5550166");
        click(lookup, R.id.btn_vendor_lookup_phone);
        // A phone search replaces the earlier name results with a single matching vendor.
        waitFor(() -> vendors.getChildCount() == 1
                && text(vendors.getChildAt(0), R.id.tv_search_vendor).startsWith("Steeltown Tow Yard"));
        // The row is selected by tapping its second text view before saving.
        vendors.getChildAt(0).findViewById(R.id.tv_search_vendor2).performClick();
        click(lookup, R.id.btn_save);
        assertTrue(lookup.isFinishing());

        // Resuming the location screen lets it take in the vendor chosen in the lookup.
        location.resume();
        assertEquals("Steeltown Tow Yard", text(s, R.id.et_location_company_name));
        assertEquals("(905) 555-0166", text(s, R.id.et_location_phone_number));
        assertEquals("Wes Kowalczyk", text(s, R.id.et_location_contact_name));
        // Fields filled from a vendor are locked, so the company name can no longer be edited.
        assertFalse(s.findViewById(R.id.et_location_company_name).isEnabled());
        assertEquals(COMPLETE, save(hub, s, R.id.btn_vehicle_location));
    }

    @Test
    @Config(qualifiers = "fr-rCA")   // a device whose decimal separator is a comma
    public void chargesOwingNeedThreeValidAmounts() {
        ActivityController<AssignmentNewActivity> hub = wizard();
        AssignmentNewChargesActivity s = section(hub, R.id.btn_charges, AssignmentNewChargesActivity.class);
        // Saving before choosing yes or no gives its own alert, separate from the amount checks.
        click(s, R.id.btn_save);
        assertEquals("Please choose whether charges are owing.", alert());
        click(s, R.id.sw_charges_yes);
        click(s, R.id.btn_save);
        assertEquals("Please enter the towing charges.", alert());
        // Even on a comma-decimal device, "12,50" is rejected and "12.50" is accepted, so amounts
        // are read with a dot whatever the locale.
        type(s, R.id.et_payout_towing, "12,50");
        type(s, R.id.et_payout_storage, "45.5");
        type(s, R.id.et_payout_other, "0");
        click(s, R.id.btn_save);
        assertEquals("The towing charges amount is not valid.", alert());
        type(s, R.id.et_payout_towing, "12.50");
        assertEquals(COMPLETE, save(hub, s, R.id.btn_charges));

        AssignmentNewChargesActivity again = section(hub, R.id.btn_charges, AssignmentNewChargesActivity.class);
        assertTrue(checked(again, R.id.sw_charges_yes));
        assertEquals("45.50", text(again, R.id.et_payout_storage));
        // Other charges saved as 0 come back empty, while storage typed as 45.5 comes back with
        // two decimals.
        assertEquals("", text(again, R.id.et_payout_other));
        // Typing 0 again is still accepted when the charges are saved once more.
        type(again, R.id.et_payout_other, "0");
        assertEquals(COMPLETE, save(hub, again, R.id.btn_charges));
    }

    @Test
    public void specialInstructionsAreKeptOnlyWhenSaved() {
        ActivityController<AssignmentNewActivity> hub = wizard();
        AssignmentNewSpecialInstructionsActivity s = section(hub, R.id.btn_special_instructions, AssignmentNewSpecialInstructionsActivity.class);
        type(s, R.id.et_assignor_comments, "Keys at the front desk");
        // Closing without saving drops the typed text and leaves the section incomplete.
        click(s, R.id.btn_close);
        hub.resume();
        assertEquals(INCOMPLETE, text(hub.get(), R.id.btn_special_instructions));

        AssignmentNewSpecialInstructionsActivity again = section(hub, R.id.btn_special_instructions, AssignmentNewSpecialInstructionsActivity.class);
        assertEquals("", text(again, R.id.et_assignor_comments));
        type(again, R.id.et_assignor_comments, "Keys at the front desk");
        click(again, R.id.sw_move_to_auction);
        // The comment and the auction switch are both kept only after an explicit save.
        assertEquals(COMPLETE, save(hub, again, R.id.btn_special_instructions));
        AssignmentNewSpecialInstructionsActivity third = section(hub, R.id.btn_special_instructions, AssignmentNewSpecialInstructionsActivity.class);
        assertEquals("Keys at the front desk", text(third, R.id.et_assignor_comments));
        assertTrue(checked(third, R.id.sw_move_to_auction));
    }

    @Test
    public void aGalleryPictureFillsItsSlotAndFewerThanTenStayIncomplete() {
        ActivityController<AssignmentNewActivity> hub = wizard();
        AssignmentNewImagesActivity s = section(hub, R.id.btn_images, AssignmentNewImagesActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        fromGallery(s, R.id.dashView);
        assertNotNull(s.findViewById(R.id.dashView).getBackground());
        click(s, R.id.engineView);
        ShadowDialog.getLatestDialog().findViewById(R.id.additional_pictures_gallery).performClick();
        // A cancelled gallery pick with no data leaves the engine slot without a picture.
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(s.findViewById(R.id.engineView).getBackground());
        // One picture out of ten saves, but the section stays incomplete.
        assertEquals(INCOMPLETE, save(hub, s, R.id.btn_images));

        AssignmentNewImagesActivity again = section(hub, R.id.btn_images, AssignmentNewImagesActivity.class);
        // The saved picture is shown again when the section reopens.
        assertNotNull(again.findViewById(R.id.dashView).getBackground());
    }

    @Test
    public void aPictureReturnedAfterTheScreenWasRecreatedFillsItsSlot() {
        ActivityController<AssignmentNewActivity> hub = wizard();
        click(hub.get(), R.id.btn_images);
        Intent next = nextStarted(hub.get());
        hub.pause();
        // A controller is needed here so the images screen can be recreated.
        ActivityController<AssignmentNewImagesActivity> screen = controller(AssignmentNewImagesActivity.class, next);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(screen.get(), R.id.plateView);
        ShadowDialog.getLatestDialog().findViewById(R.id.additional_pictures_gallery).performClick();
        // The gallery intent is captured before recreation so the result can still be delivered as
        // its reply.
        Intent gallery = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        screen.recreate();   // e.g. the device turned while the gallery was in front
        // The result reaches the new instance, so the plate slot can only fill if the screen kept
        // which slot was tapped across recreation.
        shadowOf(screen.get()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo()));
        assertNotNull(screen.get().findViewById(R.id.plateView).getBackground());
    }
}
