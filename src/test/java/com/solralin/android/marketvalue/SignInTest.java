/*
 * Tests sign-in on SignUpActivity, the launcher screen. TestSupport's signIn performs a full login
 * and returns the intent for the dashboard; the first test checks what that login leaves in
 * loginPrefs, including values from the configuration and user settings replies. The other tests
 * check the defaults taken from the device locale and the alerts for a blank field and a wrong
 * password.
 */
package com.solralin.android.marketvalue;

import static com.solralin.android.marketvalue.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.solralin.android.marketvalue.utilities.PrefUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 1: signing in on the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", 0);
    }

    @Test
    public void goodLoginStoresTheUserAndOpensTheDashboard() {
        prefs().edit().putInt("pageSize", 999).commit();   // only the user's settings reply replaces it
        Intent dashboard = signIn();

        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(USER, prefs().getString("userName", null));
        assertEquals(PASSWORD, prefs().getString("userPassword", null));
        // The ids 1 and 100 are the ones the service returns for this account.
        assertEquals(1, prefs().getInt("userId", 0));
        assertEquals(100, prefs().getInt("visionParentSellerId", 0));
        assertFalse(prefs().getString("token", "").isEmpty());
        // Both module flags are set from the login reply.
        assertTrue(prefs().getBoolean("vrdAssignmentsEnabled", false));
        assertTrue(prefs().getBoolean("marketValueEnabled", false));
        assertNotEquals(999, prefs().getInt("pageSize", 999));   // /GetUserSettingsByUserId applied
        assertTrue(PrefUtility.getSearchResultGuestViewUrl(RuntimeEnvironment.getApplication())
                .endsWith("/GuestView?id="));                      // /GetConfiguration applied
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void aFrenchDeviceStartsWithTheFrenchDefaults() {
        // Creating the screen is enough to set the locale and culture id from the device language:
        // a French Canadian device gives fr-ca and culture id 2.
        Robolectric.buildActivity(SignUpActivity.class).setup();
        assertEquals("fr-ca", PrefUtility.getUserLocale(RuntimeEnvironment.getApplication()));
        assertEquals("2", PrefUtility.getUserCultureId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordShowsItsAlert() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.user_id, USER);
        // A password of only spaces counts as missing.
        type(signUp, R.id.password, "  ");
        click(signUp, R.id.login);
        assertEquals(signUp.getString(R.string.error_missing_username_password), alert());
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.login).getVisibility());   // no request is under way

        // With a wrong password the service's message is shown as the alert and no screen starts.
        type(signUp, R.id.password, "wrong");
        click(signUp, R.id.login);
        assertEquals("The user name or password is incorrect.", alert());
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }
}
