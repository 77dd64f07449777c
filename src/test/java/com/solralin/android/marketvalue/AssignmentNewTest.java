/*
 * Drives the new-assignment wizard end to end under Robolectric: it signs in, opens the assignment
 * list from the dashboard and starts the hub from the list's add-new control. Each section helper
 * taps a hub button, fills the screen that button starts the way a user would, saves it, and
 * returns the label the hub then shows. A controller is paused when its screen starts another and
 * resumed once that screen finishes, so only one screen is in front at a time. The section tests
 * import the static helpers and constants below, so changing one changes both files.
 */
package com.solralin.android.marketvalue;

import static com.solralin.android.marketvalue.TestSupport.alert;
import static com.solralin.android.marketvalue.TestSupport.click;
import static com.solralin.android.marketvalue.TestSupport.nextStarted;
import static com.solralin.android.marketvalue.TestSupport.open;
import static com.solralin.android.marketvalue.TestSupport.signIn;
import static com.solralin.android.marketvalue.TestSupport.type;
import static com.solralin.android.marketvalue.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 16-17: the new-assignment wizard sent whole from its hub, and a draft saved, reopened and sent. */
@RunWith(RobolectricTestRunner.class)
public class AssignmentNewTest {
    /**
     * The two labels a hub section button can show; save() returns one of them after resuming the
     * hub.
     */
    static final String COMPLETE = "Complete";
    static final String INCOMPLETE = "Incomplete";
    /**
     * Hub buttons in the order the tests fill them; after a send, the first test checks that every
     * one reads incomplete again.
     */
    static final int[] SECTIONS = {R.id.btn_company_contact_info, R.id.btn_vehicle_info, R.id.btn_vehicle_condition,
            R.id.btn_vehicle_location, R.id.btn_charges, R.id.btn_special_instructions, R.id.btn_images};
    /**
     * Picture slots of the images section. Filling all ten makes that section complete; the tests
     * that fill fewer expect it to stay incomplete.
     */
    static final int[] SLOTS = {R.id.rightFrontCornerView, R.id.leftFrontCornerView, R.id.leftRearCornerView,
            R.id.rightRearCornerView, R.id.dashView, R.id.damageView, R.id.odometerView, R.id.backseatView,
            R.id.plateView, R.id.engineView};

    @Test
    public void sendsAWholeAssignmentAndFindsItInTheList() {
        ActivityController<AssignmentListActivity> list = openList();
        ActivityController<AssignmentNewActivity> hub = addNew(list);
        // Saving the hub before any section is filled must be refused with an alert instead of
        // sending.
        click(hub.get(), R.id.btn_save);
        assertEquals("Please complete every section before sending.", alert());

        company(hub);
        vehicle(hub);
        condition(hub);
        residence(hub);
        charges(hub);
        instructions(hub);
        // All ten slots are filled here, so the images section reports complete.
        assertEquals(COMPLETE, images(hub, 0, SLOTS.length));
        click(hub.get(), R.id.btn_save);
        // sent() checks the confirmation alert and returns the stock number later used to pick the
        // right row in the list.
        String stockNumber = sent();
        // A send empties the hub, so each section button must read incomplete again.
        for (int button : SECTIONS) {
            assertEquals(INCOMPLETE, text(hub.get(), button));
        }

        OriginalAssignmentActivity original = findSent(list, hub, stockNumber);
        assertEquals("Jordan Lee", text(original, R.id.oa_location_contact_name_value));
        // charges() ends with no charges owing, so the towing payout shows as not applicable
        // rather than the amount typed first.
        assertEquals(original.getString(R.string.label_not_applicable), text(original, R.id.oa_payout_towing_value));
        // Only the end of the field is pinned, so text placed before the typed comment does not
        // fail the test.
        assertTrue(text(original, R.id.oa_special_instructions_value).endsWith("Call before pickup"));
    }

    @Test
    public void savesADraftReopensItFromTheListAndSendsIt() {
        ActivityController<AssignmentListActivity> list = openList();
        // The draft counter starts at zero, so the later value of one can only come from the draft
        // saved below.
        assertEquals("Drafts: 0", text(list.get(), R.id.lbl_draft_count));
        ActivityController<AssignmentNewActivity> hub = addNew(list);
        company(hub);
        // Only slots 0 to 2 are filled, so the section stays incomplete, and the draft must keep
        // exactly these three.
        assertEquals(INCOMPLETE, images(hub, 0, 3));
        click(hub.get(), R.id.iv_back_new_assignment);
        // Going back from an unfinished hub opens a dialog; its save-draft option stores the
        // assignment and must finish the hub.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_draft).performClick();
        assertTrue(hub.get().isFinishing());

        // Resuming the list makes it reload, which is when the new draft shows up in the counter.
        list.resume();
        assertEquals("Drafts: 1", text(list.get(), R.id.lbl_draft_count));
        // Quick-search entry 7 is expected to narrow the list to a single row, the saved draft,
        // which the wait checks for.
        select(list.get(), R.id.sp_quick_search, 7);
        RecyclerView rows = list.get().findViewById(R.id.rv_search_history_list);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.tv_search_assignment_value).performClick();
        Intent next = nextStarted(list.get());
        list.pause();
        // The draft opens in a fresh hub built from the list's intent, with each section's status
        // restored from what was saved.
        ActivityController<AssignmentNewActivity> draft = controller(AssignmentNewActivity.class, next);
        assertEquals(COMPLETE, text(draft.get(), R.id.btn_company_contact_info));
        assertEquals(INCOMPLETE, text(draft.get(), R.id.btn_vehicle_info));
        AssignmentNewCompanyInfoActivity saved = section(draft, R.id.btn_company_contact_info, AssignmentNewCompanyInfoActivity.class);
        // The branch entries load asynchronously, so the restored selection is awaited before the
        // field is read.
        waitFor(() -> spinner(saved, R.id.sp_seller_branch).getSelectedItemPosition() == 2);
        assertEquals("2024-05-03", text(saved, R.id.et_date_of_loss));
        // Closing without saving leaves the section's saved data as it was; the hub is then
        // resumed to bring it back in front.
        click(saved, R.id.btn_close);
        draft.resume();

        AssignmentNewImagesActivity pictures = section(draft, R.id.btn_images, AssignmentNewImagesActivity.class);
        // A slot with a background holds a picture: slot 2 was filled before the draft was saved
        // and slot 3 was not.
        assertNotNull(pictures.findViewById(SLOTS[2]).getBackground());
        assertNull(pictures.findViewById(SLOTS[3]).getBackground());
        click(pictures, R.id.btn_close);
        draft.resume();
        // Filling slots 3 to 9 adds the seven missing pictures to the three kept in the draft,
        // making ten.
        assertEquals(COMPLETE, images(draft, 3, SLOTS.length));
        vehicle(draft);
        condition(draft);
        residence(draft);
        charges(draft);
        click(draft.get(), R.id.btn_save);
        OriginalAssignmentActivity original = findSent(list, draft, sent());
        assertEquals("2024-05-03", text(original, R.id.oa_date_of_loss_value));
        // instructions() never runs for this draft, so the special instructions are sent empty.
        assertEquals("", text(original, R.id.oa_special_instructions_value));
    }

    // ---- the way through the app ----

    /** The stock number of the alert that tells the assignment was sent. */
    static String sent() {
        // The whole alert must match, branch included, so any other wording fails the test; group
        // 1 captures the stock number with its OTT- prefix.
        Matcher sent = Pattern.compile("The assignment was sent\\. Stock number (OTT-\\d+), branch Ottawa Branch\\.").matcher(alert());
        // matches() must succeed before group() is called, because group() throws when there is no
        // match.
        assertTrue(sent.matches());
        return sent.group(1);
    }

    /** Leaves the emptied hub and opens the sent assignment from the list, which has reloaded. */
    static OriginalAssignmentActivity findSent(ActivityController<AssignmentListActivity> list,
            ActivityController<AssignmentNewActivity> hub, String stockNumber) {
        // The send has emptied the hub, so going back must finish it at once rather than offer to
        // save a draft as in the draft test.
        click(hub.get(), R.id.iv_back_new_assignment);
        assertTrue(hub.get().isFinishing());
        list.resume();
        RecyclerView rows = list.get().findViewById(R.id.rv_search_history_list);
        // The newly sent assignment is expected to be the first row once the list has reloaded.
        waitFor(() -> rows.getChildCount() > 0
                && text(rows.getChildAt(0), R.id.tv_search_assignment_value).contains(stockNumber));
        rows.getChildAt(0).findViewById(R.id.tv_search_assignment_value).performClick();
        OriginalAssignmentActivity original = open(OriginalAssignmentActivity.class, nextStarted(list.get()));
        // The screen fills its fields after it opens, so the test waits for the stock number
        // before any other field is read.
        waitFor(() -> text(original, R.id.oa_stock_num_value).equals(stockNumber));
        return original;
    }

    /** Signs in and opens the assignment list from the dashboard. */
    static ActivityController<AssignmentListActivity> openList() {
        // signIn() supplies the intent that opens the dashboard.
        DashboardActivity dashboard = open(DashboardActivity.class, signIn());
        click(dashboard, R.id.btnVrdAssignments);
        // A controller is kept rather than a bare activity so the tests can later pause and resume
        // the list.
        ActivityController<AssignmentListActivity> list = controller(AssignmentListActivity.class, nextStarted(dashboard));
        RecyclerView rows = list.get().findViewById(R.id.rv_search_history_list);
        // The list must show at least one row before any test goes on.
        waitFor(() -> rows.getChildCount() > 0);
        return list;
    }

    /** The wizard's hub, opened from the assignment list's "Add new". */
    static ActivityController<AssignmentNewActivity> wizard() {
        return addNew(openList());
    }

    /** "Add new" on the list opens the wizard's hub. */
    static ActivityController<AssignmentNewActivity> addNew(ActivityController<AssignmentListActivity> list) {
        click(list.get(), R.id.tv_add_new);
        Intent next = nextStarted(list.get());
        // The list is paused while another screen is in front; resuming it later is what reloads
        // its rows.
        list.pause();
        return controller(AssignmentNewActivity.class, next);
    }

    static <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
        // setClass points the captured intent at the screen class in this application, and setup()
        // runs create, start and resume so the screen is in front on return.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
    }

    /** Taps a section button of the hub and opens the screen it starts. */
    static <T extends Activity> T section(ActivityController<AssignmentNewActivity> hub, int button, Class<T> screen) {
        click(hub.get(), button);
        Intent next = nextStarted(hub.get());
        // The hub stays paused while the section is open; save() or the test resumes it
        // afterwards.
        hub.pause();
        return open(screen, next);
    }

    /** Saves a section that passes its checks and returns the status the hub then shows for it. */
    static String save(ActivityController<AssignmentNewActivity> hub, Activity section, int button) {
        click(section, R.id.btn_save);
        // A section that fails its checks stays open and shows an alert, so that alert's text is
        // put in the failure message.
        if (!section.isFinishing()) {
            throw new AssertionError(section.getClass().getSimpleName() + " not saved: " + alert());
        }
        // The hub refreshes its button labels when resumed, so the label is read only after this
        // step.
        hub.resume();
        return text(hub.get(), button);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Spinner spinner(Activity screen, int id) {
        return screen.findViewById(id);
    }

    static boolean checked(Activity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    /** Picks a spinner entry; its selection callbacks have run on return. */
    static void select(Activity screen, int id, int position) {
        spinner(screen, id).setSelection(position);
        // Running the main looper delivers the selection callbacks that setSelection posts, so
        // dependent fields are updated before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a spinner's list has arrived (entry 0 is the blank one). */
    static void waitForEntries(Activity screen, int id) {
        // A count of one means only the blank entry is there, so the wait ends once the real
        // entries have loaded.
        waitFor(() -> spinner(screen, id).getCount() > 1);
    }

    // ---- the sections, filled as a user does ----

    static void company(ActivityController<AssignmentNewActivity> hub) {
        AssignmentNewCompanyInfoActivity s = section(hub, R.id.btn_company_contact_info, AssignmentNewCompanyInfoActivity.class);
        waitForEntries(s, R.id.sp_seller_branch);
        // Entry 2 is selected only after waitForEntries, because an earlier selection would point
        // past the blank entry.
        select(s, R.id.sp_seller_branch, 2);
        pickDate(s, R.id.et_date_of_loss, 2024, 4, 3);
        assertEquals(COMPLETE, save(hub, s, R.id.btn_company_contact_info));
    }

    /**
     * Months are zero-based as DatePickerDialog takes them, so passing 4 gives the fifth month in
     * the field's text.
     */
    static void pickDate(Activity screen, int field, int year, int month, int day) {
        click(screen, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the date callback write the field before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void vehicle(ActivityController<AssignmentNewActivity> hub) {
        AssignmentNewVehicleInfoActivity s = section(hub, R.id.btn_vehicle_info, AssignmentNewVehicleInfoActivity.class);
        waitForEntries(s, R.id.sp_color);
        type(s, R.id.ed_vin, "2T1BURHF2GC482913");
        // Decoding looks the VIN up and fills the make, so the wait ends once the make field has
        // text.
        click(s, R.id.btn_decode);
        waitFor(() -> text(s, R.id.et_make).length() > 0);
        select(s, R.id.sp_color, 3);
        assertEquals(COMPLETE, save(hub, s, R.id.btn_vehicle_info));
    }

    static void condition(ActivityController<AssignmentNewActivity> hub) {
        AssignmentNewVehicleConditionActivity s = section(hub, R.id.btn_vehicle_condition, AssignmentNewVehicleConditionActivity.class);
        // One damage switch is enough for this section to pass its checks.
        click(s, R.id.sw_damage_front);
        assertEquals(COMPLETE, save(hub, s, R.id.btn_vehicle_condition));
    }

    /** An insured residence typed in by hand, with its own contact. */
    static void residence(ActivityController<AssignmentNewActivity> hub) {
        AssignmentNewVehicleLocationActivity s = section(hub, R.id.btn_vehicle_location, AssignmentNewVehicleLocationActivity.class);
        waitForEntries(s, R.id.sp_location_province_state);
        // Location entry 2 shows the hand-typed workplace-or-residence fields that are filled
        // next.
        select(s, R.id.sp_location_vehicle_location, 2);
        type(s, R.id.et_location_company_name, "Lee residence");
        type(s, R.id.et_location_phone_number, "(416) 555-0199");
        type(s, R.id.et_location_street, "12 Birch Ave");
        type(s, R.id.et_location_city, "Toronto");
        // The province entry can only be chosen after waitForEntries has seen its list arrive.
        select(s, R.id.sp_location_province_state, 9);
        type(s, R.id.et_location_contact_name, "Jordan Lee");
        assertEquals(COMPLETE, save(hub, s, R.id.btn_vehicle_location));
    }

    /** Charges owing at first; then the user says none are owing, which empties the payouts. */
    static void charges(ActivityController<AssignmentNewActivity> hub) {
        AssignmentNewChargesActivity s = section(hub, R.id.btn_charges, AssignmentNewChargesActivity.class);
        click(s, R.id.sw_charges_yes);
        type(s, R.id.et_payout_towing, "120");
        type(s, R.id.et_payout_storage, "45.5");
        type(s, R.id.et_payout_other, "10");
        assertEquals(COMPLETE, save(hub, s, R.id.btn_charges));
        AssignmentNewChargesActivity again = section(hub, R.id.btn_charges, AssignmentNewChargesActivity.class);
        // Storage typed as 45.5 comes back with two decimals, which shows the amount is stored and
        // reformatted.
        assertEquals("45.50", text(again, R.id.et_payout_storage));
        click(again, R.id.sw_charges_no);
        assertEquals(COMPLETE, save(hub, again, R.id.btn_charges));
    }

    static void instructions(ActivityController<AssignmentNewActivity> hub) {
        AssignmentNewSpecialInstructionsActivity s = section(hub, R.id.btn_special_instructions, AssignmentNewSpecialInstructionsActivity.class);
        type(s, R.id.et_assignor_comments, "Call before pickup");
        assertEquals(COMPLETE, save(hub, s, R.id.btn_special_instructions));
    }

    /** Fills slots from the gallery and returns the images section's status on the hub. */
    static String images(ActivityController<AssignmentNewActivity> hub, int from, int to) {
        AssignmentNewImagesActivity s = section(hub, R.id.btn_images, AssignmentNewImagesActivity.class);
        // The storage permission is granted before any slot is tapped, so the gallery pick can go
        // ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The range is half-open: slots from "from" up to but not including "to" are filled.
        for (int i = from; i < to; i++) {
            fromGallery(s, SLOTS[i]);
        }
        return save(hub, s, R.id.btn_images);
    }

    /** Taps a slot, picks "gallery" and returns a photo as the gallery does. */
    static void fromGallery(AssignmentNewImagesActivity screen, int slot) {
        click(screen, slot);
        ShadowDialog.getLatestDialog().findViewById(R.id.additional_pictures_gallery).performClick();
        // The intent the screen started for a result is captured so the picture can be delivered
        // as the reply to it.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo()));
    }

    static Uri photo() {
        // Each call writes over the same cache file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real JPEG is written so the screen has an actual image to decode when it sets the
            // slot's background.
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return Uri.fromFile(file);
    }
}
