package mobility;

import static mobility.MobilityService.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Login, configuration, cultures and per-user settings of the stand-in mobility service. */
final class AccountEndpoints {
    /** USER_ID -> that user's settings {USER_SETTINGS_ID, USER_ID, CULTURE_ID, RESULTS_PER_PAGE, VERSION}; guarded by itself. */
    private static final Map<Integer, JSONObject> SETTINGS = new HashMap<>();
    private static int lastSettingsId;

    private static final String[] LOGIN_KEYS = {"USER_ID", "USERNAME", "FIRST_NAME", "LAST_NAME", "COMPANY_NAME", "TOKEN",
            "EMAIL", "PHONE_NUMBER", "PHONE_EXTENSION", "VISION_PARENT_SELLER_ID", "VRD_ASSIGNMENT_ENABLED", "MARKET_VALUE_SEARCH_ENABLED"};
    private static final String[] SETTINGS_KEYS = {"USER_SETTINGS_ID", "CULTURE_ID", "RESULTS_PER_PAGE", "VERSION",
            "CULTURE_LOCALE", "CULTURE_ABBREVIATION", "CULTURE_DESCRIPTION"};

    static void register(Map<String, Endpoint> routes) {
        JSONArray stored = list("userSettings");
        for (int i = 0; i < stored.length(); i++) {
            JSONObject s = new JSONObject(stored.getJSONObject(i).toString());
            SETTINGS.put(s.getInt("USER_ID"), s);
            lastSettingsId = Math.max(lastSettingsId, s.getInt("USER_SETTINGS_ID"));
        }
        route(routes, "Login", nulls(LOGIN_KEYS).put("IS_LOGIN_SUCCESSFUL", false).put("ERROR_MESSAGE", JSONObject.NULL),
                AccountEndpoints::login);
        route(routes, "GetConfiguration",
                nulls("SEARCH_RESULT_GUEST_VIEW_URL", "SESSION_EXPIRATION_MIN", "SESSION_EXPIRATION_REMEMBER_ME_MIN"),
                (body, user) -> {
                    JSONObject c = data.getJSONObject("configuration");
                    return ok("SEARCH_RESULT_GUEST_VIEW_URL", c.get("SEARCH_RESULT_GUEST_VIEW_URL"),
                            "SESSION_EXPIRATION_MIN", c.get("SESSION_EXPIRATION_MIN"),
                            "SESSION_EXPIRATION_REMEMBER_ME_MIN", c.get("SESSION_EXPIRATION_REMEMBER_ME_MIN"));
                });
        route(routes, "GetCulturesAll", nulls("CULTURES"), (body, user) -> ok("CULTURES", list("cultures")));
        route(routes, "GetUserSettingsByUserId", nulls(SETTINGS_KEYS), AccountEndpoints::userSettings);
        route(routes, "RecordUserSettings", nulls("USER_SETTINGS_ID", "IS_SUCCESS"), AccountEndpoints::recordUserSettings);
    }

    /** USERNAME (any case) and PWD must match a user; a good login issues a new token, older ones stay valid. */
    private static JSONObject login(JSONObject body, JSONObject ignored) {
        String userName = text(body, "USERNAME");
        String password = body.optString("PWD", "");
        JSONArray users = list("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (!userName.isEmpty() && u.getString("USERNAME").equalsIgnoreCase(userName) && u.getString("PASSWORD").equals(password)) {
                JSONObject reply = obj("IS_LOGIN_SUCCESSFUL", true, "ERROR_MESSAGE", null);
                for (String key : LOGIN_KEYS) {
                    if (!key.equals("TOKEN")) reply.put(key, u.isNull(key) ? "" : u.get(key));
                }
                return reply.put("TOKEN", issueToken(u.getInt("USER_ID")));
            }
        }
        return nulls(LOGIN_KEYS).put("IS_LOGIN_SUCCESSFUL", false)
                .put("ERROR_MESSAGE", userName.isEmpty() ? "Enter your user name and password." : "The user name or password is incorrect.");
    }

    private static JSONObject culture(String cultureId) {
        JSONArray cultures = list("cultures");
        for (int i = 0; i < cultures.length(); i++) {
            if (cultures.getJSONObject(i).getString("CULTURE_ID").equals(cultureId)) return cultures.getJSONObject(i);
        }
        return null;
    }

    /** The token's user's settings; the seven keys are null when the user has none yet. */
    private static JSONObject userSettings(JSONObject body, JSONObject user) {
        JSONObject s;
        synchronized (SETTINGS) {
            s = SETTINGS.get(user.getInt("USER_ID"));
            s = s == null ? null : new JSONObject(s.toString());
        }
        if (s == null) return nulls(SETTINGS_KEYS).put("IS_TOKEN_VALID", true).put("ERROR_MESSAGE", JSONObject.NULL);
        JSONObject c = culture(s.getString("CULTURE_ID"));
        return ok("USER_SETTINGS_ID", String.valueOf(s.getInt("USER_SETTINGS_ID")), "CULTURE_ID", s.getString("CULTURE_ID"),
                "RESULTS_PER_PAGE", String.valueOf(s.getInt("RESULTS_PER_PAGE")), "VERSION", String.valueOf(s.getInt("VERSION")),
                "CULTURE_LOCALE", c.getString("LOCALE"), "CULTURE_ABBREVIATION", c.getString("ABBREVIATION"),
                "CULTURE_DESCRIPTION", c.getString("DESCRIPTION"));
    }

    /**
     * Stores culture and page size. USER_SETTINGS_ID "" or "0" creates the user's record (replacing any
     * older one); another id must be the user's record. VERSION is not checked (the app resends an old one).
     */
    private static JSONObject recordUserSettings(JSONObject body, JSONObject user) {
        String cultureId = text(body, "CULTURE_ID");
        if (culture(cultureId) == null) throw new ServiceError("Unknown culture \"" + cultureId + "\".");
        int perPage = requiredInteger(body, "RESULTS_PER_PAGE");
        if (perPage < 1 || perPage > 200) throw new ServiceError("RESULTS_PER_PAGE must be between 1 and 200.");
        String settingsId = text(body, "USER_SETTINGS_ID");
        int userId = user.getInt("USER_ID");
        synchronized (SETTINGS) {
            JSONObject s = SETTINGS.get(userId);
            if (settingsId.isEmpty() || settingsId.equals("0")) {
                s = obj("USER_SETTINGS_ID", ++lastSettingsId, "USER_ID", userId, "VERSION", 0);
                SETTINGS.put(userId, s);
            } else if (s == null || !String.valueOf(s.getInt("USER_SETTINGS_ID")).equals(settingsId)) {
                throw new ServiceError("User settings " + settingsId + " were not found for this user.");
            }
            s.put("CULTURE_ID", cultureId).put("RESULTS_PER_PAGE", perPage).put("VERSION", s.getInt("VERSION") + 1);
            return ok("USER_SETTINGS_ID", String.valueOf(s.getInt("USER_SETTINGS_ID")), "IS_SUCCESS", true);
        }
    }

    private AccountEndpoints() {
    }
}
