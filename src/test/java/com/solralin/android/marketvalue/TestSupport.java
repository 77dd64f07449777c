package com.solralin.android.marketvalue;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app's screens as a user does, against the stand-in mobility service on this machine. */
final class TestSupport {
    /** Users of the stand-in's data: both modules, and market value only. */
    static final String USER = "amartin";
    static final String PASSWORD = "Market#2024";
    static final String MARKET_USER = "bdubois";
    static final String MARKET_PASSWORD = "Valeur#2024";

    private TestSupport() {
    }

    /** Lets the main looper run (Volley delivers its replies there) until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    /** Runs the step with the network down: every connection goes to a closed port, as when the network drops. */
    static void offline(Runnable step) {
        java.net.ProxySelector network = java.net.ProxySelector.getDefault();
        java.net.ProxySelector.setDefault(java.net.ProxySelector.of(new java.net.InetSocketAddress("127.0.0.1", 1)));
        try {
            step.run();
        } finally {
            java.net.ProxySelector.setDefault(network);
        }
    }

    /** Waits until the activity starts another one, and returns that intent. */
    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for an alert and returns its message. */
    static String alert() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.message);
        dialog.dismiss();
        return message.getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Signs in on the launcher screen and returns the intent that opens the dashboard. */
    static Intent signIn(String user, String password) {
        ActivityController<SignUpActivity> signUp = Robolectric.buildActivity(SignUpActivity.class).setup();
        type(signUp.get(), R.id.user_id, user);
        type(signUp.get(), R.id.password, password);
        click(signUp.get(), R.id.login);
        Intent dashboard = nextStarted(signUp.get());
        signUp.pause().stop().destroy();
        return dashboard;
    }

    static Intent signIn() {
        return signIn(USER, PASSWORD);
    }

    /** Opens a screen with the intent the app built for it. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertNotNull(intent);
        return Robolectric.buildActivity(screen, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** POSTs a JSON body to an endpoint of the stand-in, as the app's requests do, and returns the reply. */
    static org.json.JSONObject post(String endpoint, org.json.JSONObject body) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(org.robolectric.RuntimeEnvironment.getApplication()
                .getString(R.string.mobility_service_url) + "/" + endpoint).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (java.io.OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = http.getInputStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /**
     * For the signed-in user, searches TOYOTA (make 1) / Corolla (base 10) over 18 months as SearchFilterActivity
     * does (/PerformSearch, then /RecordUserActivity); returns the recorded search's id.
     */
    static String recordSearch(int fromYear, int toYear) throws Exception {
        android.content.SharedPreferences prefs = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", 0);
        String token = prefs.getString("token", null), userId = String.valueOf(prefs.getInt("userId", 0));
        long now = System.currentTimeMillis();
        org.json.JSONObject search = new org.json.JSONObject().put("LOCALE", prefs.getString("locale", "")).put("TOKEN", token).put("USER_ID", userId)
                .put("FROM_YEAR", "" + fromYear).put("TO_YEAR", "" + toYear).put("MAKE_ID", "1").put("MODEL_BASE_ID", "10")
                .put("MODEL_LIST", "").put("BRAND_LIST", "").put("DAMAGE_CODE_LIST", "").put("REGION_LIST", "1,2,3,4")
                .put("SOLD_DATE_FROM", "/Date(" + (now - 548L * 24 * 3600 * 1000) + ")/").put("SOLD_DATE_TO", "/Date(" + now + ")/")
                .put("PAGE_INDEX", "1").put("PAGE_SIZE", "" + prefs.getInt("pageSize", 20)).put("SORT", "").put("FILTER", "")
                .put("FROM_KILOMETERS", "0").put("TO_KILOMETERS", "999999");
        int count = post("PerformSearch", search).getInt("VISION_TOTAL_RESULTS_COUNT");
        org.json.JSONObject activity = new org.json.JSONObject().put("LOCALE", prefs.getString("locale", "")).put("TOKEN", token).put("USER_ID", userId)
                .put("YEAR_FROM", "" + fromYear).put("YEAR_TO", "" + toYear).put("MAKE_ID", "1").put("MODEL_BASE_ID", "10")
                .put("MODEL_IDS", "").put("BRAND_IDS", "").put("DAMAGE_CODE_IDS", "").put("REGION_IDS", "1,2,3,4")
                .put("KILOMETERS_FROM", "0").put("KILOMETERS_TO", "999999").put("EXTERNAL_USER_ID", userId)
                .put("EXTERNAL_USER_EMAIL", prefs.getString("userEmail", "")).put("EXTERNAL_USER_NAME", prefs.getString("userName", ""))
                .put("VIN", "").put("CLAIM_NUMBER", "").put("RESULTS_COUNT", "" + count).put("SELLER_ID", "" + prefs.getInt("visionParentSellerId", 0))
                .put("SEARCH_PERIOD_MONTHS", "18").put("BLACKBOOK_RETAIL_VALUE", "0.0").put("BLACKBOOK_WHOLESALE_VALUE", "0.0");
        return post("RecordUserActivity", activity).getString("ACTIVITY_ID");
    }

    /** Signs in, taps the dashboard's market value button and opens the search filter once its lists have loaded. */
    static SearchFilterActivity openSearchFilter() {
        Intent signedIn = signIn();
        // amartin's settings as the stand-in's data have them (English, 10 a page): other tests may save others.
        com.solralin.android.marketvalue.utilities.PrefUtility.saveUserSettings(org.robolectric.RuntimeEnvironment.getApplication(), "1", "en-ca", "en", 10);
        DashboardActivity dashboard = open(DashboardActivity.class, signedIn);
        waitFor(() -> dashboard.findViewById(R.id.btnMarketValueSearch).getVisibility() == android.view.View.VISIBLE);
        click(dashboard, R.id.btnMarketValueSearch);
        SearchFilterActivity filter = open(SearchFilterActivity.class, nextStarted(dashboard));
        waitFor(() -> filter.makeList != null && filter.brandCodeTypeList.size() > 1 && filter.damageCodeList.size() > 1
                && filter.regionList.size() > 1);
        return filter;
    }
}
