/*
 * Checks lower-level rules directly instead of through screens: the ValidationUtility checks on
 * phone, postal code, money and email text, the drafts table of Database, and the make and
 * model-base reply parsers. The database test opens its own Database on the Robolectric
 * application and closes it at the end. The parser test sets up a SignUpActivity because the
 * parsers take an activity and report a broken reply through an alert, which TestSupport.alert
 * reads back.
 */
package com.solralin.android.marketvalue;

import static com.solralin.android.marketvalue.TestSupport.alert;
import static com.solralin.android.marketvalue.utilities.ValidationUtility.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.solralin.android.marketvalue.database.Database;
import com.solralin.android.marketvalue.database.entities.AssignmentNewDbEntity;
import com.solralin.android.marketvalue.entities.Make;
import com.solralin.android.marketvalue.entities.ModelBase;
import com.solralin.android.marketvalue.webparser.MakeParser;
import com.solralin.android.marketvalue.webparser.ModelBaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the forms and lists rest on: input checks, the drafts table, the make and model base parsers. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void validationAcceptsWellFormedInputOnly() {
        // A phone needs exactly ten digits, with parentheses, dashes, dots and a trailing space
        // allowed; nine or eleven digits, a letter or null are refused.
        assertTrue(validatePhone("(613) 555-1234") && validatePhone("613.555.1234 "));
        assertFalse(validatePhone("613-555-123") || validatePhone("613-555-12345") || validatePhone("613-555-12a4")
                || validatePhone(null));
        // Postal codes take the Canadian letter-digit pattern in either case, with or without one
        // space, or a five-digit ZIP with an optional four-digit suffix.
        assertTrue(IsValidateCanadaOrUSPostalCode("K1A 0B1") && IsValidateCanadaOrUSPostalCode("k1a0b1")
                && IsValidateCanadaOrUSPostalCode("90210") && IsValidateCanadaOrUSPostalCode("90210-1234"));
        // A dash in the Canadian form, digits and letters in swapped order, four digits or empty
        // text are refused.
        assertFalse(IsValidateCanadaOrUSPostalCode("K1A-0B1") || IsValidateCanadaOrUSPostalCode("1A1 K1A")
                || IsValidateCanadaOrUSPostalCode("9021") || IsValidateCanadaOrUSPostalCode(""));
        // Money is digits with at most two decimals; three decimals, a sign, a thousands comma,
        // empty text or a lone point are refused.
        assertTrue(IsValidMoney("12") && IsValidMoney("12.5") && IsValidMoney("1200.50"));
        assertFalse(IsValidMoney("12.505") || IsValidMoney("-1") || IsValidMoney("1,200") || IsValidMoney("")
                || IsValidMoney("."));
        // An email needs a dotted domain and a local part without spaces; spaces around the whole
        // address are tolerated.
        assertTrue(IsValidEmail("alice.martin@lakeshore.example") && IsValidEmail(" a+b@x.ca "));
        assertFalse(IsValidEmail("alice@lakeshore") || IsValidEmail("alice martin@x.ca") || IsValidEmail("@x.ca")
                || IsValidEmail(null));
    }

    /**
     * Both contact names are set so the read-back can show that those columns survive the round
     * trip.
     */
    private static AssignmentNewDbEntity draft(double id, int userId, String vin) {
        AssignmentNewDbEntity draft = new AssignmentNewDbEntity();
        draft.setId(id);
        draft.setUserId(userId);
        draft.setVin(vin);
        draft.setContactName("Claims contact");
        draft.setLocationContactName("Yard contact");
        return draft;
    }

    @Test
    public void draftsAreStoredListedByUserAndDeleted() {
        Database db = new Database(RuntimeEnvironment.getApplication()).open();
        // insertAssignment returns -1 on failure; the second insert with id 1003 fails, so ids are
        // unique in the table.
        assertTrue(db.insertAssignment(draft(1001, 7, "2T1BURHE0JC000001")) != -1);
        assertTrue(db.insertAssignment(draft(1002, 7, "2T1BURHE0JC000002")) != -1);
        assertTrue(db.insertAssignment(draft(1003, 8, "2T1BURHE0JC000003")) != -1);
        assertEquals(-1, db.insertAssignment(draft(1003, 8, "duplicate id")));

        // Id 0 lists every draft of the user; a non-zero id returns that one draft only when it
        // belongs to the given user, so 1003 of user 8 is not found for user 7.
        List<AssignmentNewDbEntity> mine = db.getAssignments(0, 7);
        assertEquals(2, mine.size());
        AssignmentNewDbEntity second = db.getAssignments(1002, 7).get(0);
        assertEquals("2T1BURHE0JC000002", second.getVin());
        assertEquals("Claims contact", second.getContactName());
        assertEquals("Yard contact", second.getLocationContactName());
        assertTrue(db.getAssignments(1003, 7).isEmpty());   // another user's draft

        // deleteAssignment returns true only when a row went away, so deleting 1001 twice gives
        // true and then false.
        assertTrue(db.deleteAssignment(1001));
        assertFalse(db.deleteAssignment(1001));
        assertEquals(1, db.getAssignments(0, 7).size());
        db.close();
    }

    @Test
    public void makeAndModelBaseRepliesAreParsedAndABrokenOneIsReported() throws Exception {
        // The parsers take an activity to report failures through, so a real SignUpActivity is set
        // up.
        Activity screen = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ArrayList<Make> makes = MakeParser.getMakeAll(new JSONObject(
                "{\"MAKES\":[{\"MAKE_ID\":1,\"DESCRIPTION\":\"TOYOTA\"},{\"MAKE_ID\":2,\"DESCRIPTION\":\"HONDA\"}],"
                        + "\"IS_TOKEN_VALID\":true,\"ERROR_MESSAGE\":null}"), screen);
        assertEquals(2, makes.size());
        assertEquals(2, makes.get(1).getMake_id());
        assertEquals("HONDA", makes.get(1).getDescription());
        ArrayList<ModelBase> bases = ModelBaseParser.getModelsBaseByMakeId(new JSONObject(
                "{\"MODEL_BASES\":[{\"MODEL_BASE_ID\":10,\"DESCRIPTION\":\"Corolla\"}],"
                        + "\"IS_TOKEN_VALID\":true,\"ERROR_MESSAGE\":null}"), screen);
        assertEquals(10, bases.get(0).getModel_base_id());
        assertEquals("Corolla", bases.get(0).getDescription());

        // A make without DESCRIPTION is skipped and reported: the one complete make is kept and an
        // alert starting with the make error shows.
        makes = MakeParser.getMakeAll(new JSONObject(
                "{\"MAKES\":[{\"MAKE_ID\":1,\"DESCRIPTION\":\"TOYOTA\"},{\"MAKE_ID\":2}]}"), screen);
        assertEquals(1, makes.size());
        assertTrue(alert().startsWith(screen.getString(R.string.error_get_make)));
        // A null MODEL_BASES gives an empty list and the model-base error alert, not an exception.
        bases = ModelBaseParser.getModelsBaseByMakeId(new JSONObject("{\"MODEL_BASES\":null}"), screen);
        assertTrue(bases.isEmpty());
        assertTrue(alert().startsWith(screen.getString(R.string.error_get_model_base)));
    }
}
