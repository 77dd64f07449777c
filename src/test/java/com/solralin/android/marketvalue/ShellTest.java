/*
 * Tests the dashboard, the navigation drawer shared by NavigationActivity screens, and the FAQ
 * screen. The drawer menu exists only after the permission check answers, so pick waits for
 * GetMenu before firing an item and returns the intent that item started. The default account has
 * both modules; the market-value-only account gets a hidden assignments button and a disabled
 * drawer item. Logout is checked through the credentials left blank in loginPrefs.
 */
package com.solralin.android.marketvalue;

import static com.solralin.android.marketvalue.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 4, 5 and 7: the dashboard, the navigation drawer and the FAQ. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    private static String started(Activity from) {
        // Returns the class name from the next intent the screen started.
        return nextStarted(from).getComponent().getClassName();
    }

    /** Picks a drawer item once the permission check has answered and set the items up. */
    private static Intent pick(NavigationActivity screen, int item) {
        waitFor(() -> screen.GetMenu() != null);
        screen.GetMenu().performIdentifierAction(item, 0);
        return nextStarted(screen);
    }

    @Test
    public void theDashboardShowsBothModulesAndOpensEachScreen() {
        DashboardActivity dashboard = open(DashboardActivity.class, signIn());
        // The module buttons become visible only after the module permissions come back.
        waitFor(() -> dashboard.findViewById(R.id.btnMarketValueSearch).getVisibility() == View.VISIBLE
                && dashboard.findViewById(R.id.btnVrdAssignments).getVisibility() == View.VISIBLE);
        // The no-modules label stays hidden while a module is assigned.
        assertEquals(View.GONE, dashboard.findViewById(R.id.label_no_modules_assigned).getVisibility());

        click(dashboard, R.id.btnSettings);
        assertEquals(SettingsActivity.class.getName(), started(dashboard));
        click(dashboard, R.id.btnMarketValueSearch);
        Intent search = nextStarted(dashboard);
        assertEquals(SearchFilterActivity.class.getName(), search.getComponent().getClassName());
        // Opening search from the dashboard asks the filter screen to start with a cleared search.
        assertTrue(search.getBooleanExtra("clearSearch", false));
        click(dashboard, R.id.btnVrdAssignments);
        assertEquals(AssignmentListActivity.class.getName(), started(dashboard));
    }

    @Test
    public void aMarketValueOnlyUserGetsNoAssignments() {
        DashboardActivity dashboard = open(DashboardActivity.class, signIn(MARKET_USER, MARKET_PASSWORD));
        waitFor(() -> dashboard.findViewById(R.id.btnMarketValueSearch).getVisibility() == View.VISIBLE
                && dashboard.GetMenu() != null);
        assertEquals(View.GONE, dashboard.findViewById(R.id.btnVrdAssignments).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.label_no_modules_assigned).getVisibility());

        // The assignments item is disabled, so performing it starts nothing.
        assertFalse(dashboard.GetMenu().findItem(R.id.nav_assignments).isEnabled());
        assertTrue(dashboard.GetMenu().findItem(R.id.nav_market_value).isEnabled());
        assertTrue(dashboard.GetMenu().findItem(R.id.nav_view_history).isEnabled());
        dashboard.GetMenu().performIdentifierAction(R.id.nav_assignments, 0);
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLogoutSignsOut() {
        DashboardActivity dashboard = open(DashboardActivity.class, signIn());
        // Items and screens pair by index: nav_home started from the dashboard still opens
        // DashboardActivity, and nav_logout opens the sign-in screen.
        int[] items = {R.id.nav_home, R.id.nav_market_value, R.id.nav_view_history, R.id.nav_assignments,
                R.id.nav_settings, R.id.nav_faq, R.id.nav_logout};
        Class<?>[] screens = {DashboardActivity.class, SearchFilterActivity.class, SearchHistoryActivity.class,
                AssignmentListActivity.class, SettingsActivity.class, FAQActivity.class, SignUpActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i].getName(), pick(dashboard, items[i]).getComponent().getClassName());
        }
        // After logout, the last item in the loop, the user name, password and token are stored as
        // empty strings rather than removed.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", 0);
        assertEquals("", prefs.getString("userName", null));
        assertEquals("", prefs.getString("userPassword", null));
        assertEquals("", prefs.getString("token", null));
    }

    @Test
    public void theFaqLinksTheDamageCodesAndGoesBackToTheDashboard() {
        DashboardActivity dashboard = open(DashboardActivity.class, signIn());
        FAQActivity faq = open(FAQActivity.class, pick(dashboard, R.id.nav_faq));
        TextView link = faq.findViewById(R.id.tv_view_damage_codes);
        assertEquals(faq.getString(R.string.damage_codes_legend), link.getText().toString());
        // The link text carries a URLSpan whose URL points to the damage codes section of the FAQ.
        URLSpan[] url = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
        assertTrue(url[0].getURL().endsWith("section=FAQ_DamageCodes"));

        // The back actions act only once the drawer has been set up.
        waitFor(() -> faq.GetMenu() != null);
        click(faq, R.id.tv_back);
        assertEquals(DashboardActivity.class.getName(), started(faq));
        // The system back button leads to the same screen as the back text.
        faq.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), started(faq));
    }
}
