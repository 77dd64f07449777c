/*
 * Checks the session expiry rules through PrefUtility and Utility.isActiveStatus, writing stop and
 * start times straight into preferences instead of waiting. The first test walks through the
 * default limit, the limits supplied by the service and the remember-me rule. The others drive
 * SettingsActivity through its lifecycle or a rejected token: a resume after expiry, a token
 * renewal followed by a retried call, and a failed renewal that clears the stored credentials and
 * returns to sign-in.
 */
package com.solralin.android.marketvalue;

import static com.solralin.android.marketvalue.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.TextView;

import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 and 3: the session's expiry and the renewal of a rejected token. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * Times are built from the app's own minute constant, so the limits below read in minutes.
     */
    private static final long MINUTE = PrefUtility.oneMinute;

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", 0);
    }

    private static long now() {
        return Calendar.getInstance().getTimeInMillis();
    }

    @Test
    public void theSessionEndsByStopTimeOrWithRememberMeByStartTime() {
        Context app = RuntimeEnvironment.getApplication();
        // The default limit is 240 minutes since stop, so 239 minutes is active and 241 is not.
        PrefUtility.saveTimeWhenStoppedPreference(app, now() - 239 * MINUTE);
        assertTrue(Utility.isActiveStatus(app));
        PrefUtility.saveTimeWhenStoppedPreference(app, now() - 241 * MINUTE);
        assertFalse(Utility.isActiveStatus(app));
        PrefUtility.saveConfiguration(app, "", 10, 60);           // the service's limits replace the defaults
        PrefUtility.saveTimeWhenStoppedPreference(app, now() - 11 * MINUTE);
        // With the new limits, 11 minutes since stop is over the 10-minute limit; the 60 applies
        // to session start once remember me is on, as the 59 and 61 checks show.
        assertFalse(Utility.isActiveStatus(app));

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Toggling the switch on the sign-in screen stores rememberMe.
        click(signUp, R.id.switch_remember_me);                   // remember me: the stop time no longer counts
        assertTrue(prefs().getBoolean("rememberMe", false));
        // With remember me on, the limit is 60 minutes from session start.
        PrefUtility.saveSessionStartTimePreference(app, now() - 59 * MINUTE);
        assertTrue(Utility.isActiveStatus(app));
        PrefUtility.saveSessionStartTimePreference(app, now() - 61 * MINUTE);
        assertFalse(Utility.isActiveStatus(app));
    }

    @Test
    public void aScreenResumedAfterTheSessionRanOutGoesBackToSignIn() {
        signIn();
        ActivityController<SettingsActivity> settings =
                Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup();
        // Pausing and stopping lets the screen record a stop time, which is then overwritten with
        // one past the default limit.
        settings.pause().stop();
        PrefUtility.saveTimeWhenStoppedPreference(settings.get(), now() - 241 * MINUTE);
        // On resume the screen checks the session and starts sign-in.
        settings.restart().start().resume();
        assertEquals(SignUpActivity.class.getName(), nextStarted(settings.get()).getComponent().getClassName());
    }

    @Test
    public void aRejectedTokenIsRenewedAndTheCallRetried() {
        signIn();
        // An unknown token makes the service reject the first call.
        prefs().edit().putString("token", "never-issued").commit();
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        Spinner cultures = settings.findViewById(R.id.sp_locale);
        // The culture spinner fills with its two entries only after the renewal and the retried
        // request succeed.
        waitFor(() -> cultures.getAdapter() != null && cultures.getAdapter().getCount() == 2);
        String token = prefs().getString("token", "");
        // A fresh token has replaced both the empty value and the rejected one.
        assertFalse(token.isEmpty() || token.equals("never-issued"));
    }

    @Test
    public void aFailedRenewalSendsTheUserBackToSignIn() {
        signIn();
        // Changing the stored password makes the renewal fail as well.
        prefs().edit().putString("token", "never-issued").putString("userPassword", "changed").commit();
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        String message = settings.getString(R.string.error_regenerate_token);
        Dialog[] popup = new Dialog[1];
        // Shown dialogs are polled for the one carrying the renewal error, since other dialogs may
        // also be open.
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && message.equals(((TextView) d.findViewById(R.id.message)).getText().toString())) {
                    popup[0] = d;
                }
            }
            return popup[0] != null;
        });
        // Confirming the popup sends the user to sign-in and blanks the stored user name and
        // password.
        popup[0].findViewById(R.id.ok).performClick();
        assertEquals(SignUpActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertEquals("", prefs().getString("userName", null));
        assertEquals("", prefs().getString("userPassword", null));
    }
}
