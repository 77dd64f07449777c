package mobility;

import static mobility.MobilityService.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The search history ("activities") and its notes of the stand-in mobility service, kept in memory only.
 * Every handler is synchronized on this class, which guards the state below.
 */
final class ActivityEndpoints {
    /** Activity id -> the recorded search with its criteria, USER_ID and DATE_MS. */
    private static final Map<String, JSONObject> ACTIVITIES = new LinkedHashMap<>();
    /** Note id -> {ids, TITLE, NOTE, IMAGE_NAME, IMAGE_BASE64, DATE_MS, VERSION}. */
    private static final Map<String, JSONObject> NOTES = new LinkedHashMap<>();
    private static int lastActivityId = 1000, lastNoteId = 5000;

    /** The search criteria, stored as sent and returned by PerformActivitySearch. */
    private static final String[] CRITERIA_KEYS = {"YEAR_FROM", "YEAR_TO", "MAKE_ID", "MODEL_BASE_ID", "MODEL_IDS", "BRAND_IDS",
            "REGION_IDS", "DAMAGE_CODE_IDS", "KILOMETERS_FROM", "KILOMETERS_TO", "RESULTS_COUNT", "VIN", "CLAIM_NUMBER",
            "SEARCH_PERIOD_MONTHS"};
    private static final String[] NOTE_KEYS = {"MARKET_VALUE_ACTIVITY_NOTE_ID", "MARKET_VALUE_ACTIVITY_ID", "TITLE", "NOTE",
            "IMAGE_PATH", "IMAGE_NAME", "DATE_CREATED", "VERSION"};

    static void register(Map<String, Endpoint> routes) {
        route(routes, "RecordUserActivity", nulls("ACTIVITY_ID", "IS_SUCCESS", "GUID_IDENTIFIER"), ActivityEndpoints::recordActivity);
        route(routes, "PerformActivitySearch", nulls("ACTIVITY_RESULTS", "TOTAL_COUNT"), ActivityEndpoints::activitySearch);
        route(routes, "PerformActivityNoteSearch", nulls("ACTIVITY_NOTE_RESULTS").put("TOTAL_COUNT", 0), ActivityEndpoints::noteSearch);
        route(routes, "GetActivityNoteById", nulls(NOTE_KEYS).put("IMAGE_CONTENT_AS_BASE_64", ""), ActivityEndpoints::noteById);
        route(routes, "RecordUserActivityNote", nulls("ACTIVITY_NOTE_ID", "IS_SUCCESS"), (body, user) -> saveNote(body, user, false));
        route(routes, "UpdateUserActivityNote", nulls("ACTIVITY_NOTE_ID", "IS_SUCCESS"), (body, user) -> saveNote(body, user, true));
    }

    private static synchronized JSONObject recordActivity(JSONObject body, JSONObject user) {
        int makeId = requiredInteger(body, "MAKE_ID"), baseId = requiredInteger(body, "MODEL_BASE_ID");
        JSONObject make = require("makes", "MAKE_ID", makeId, "make");
        JSONObject base = require("modelBases", "MODEL_BASE_ID", baseId, "model base");
        if (base.getInt("MAKE_ID") != makeId) throw new ServiceError("Model base " + baseId + " is not a model of make " + makeId + ".");
        for (String key : new String[] {"YEAR_FROM", "YEAR_TO", "KILOMETERS_FROM", "KILOMETERS_TO", "RESULTS_COUNT"}) integer(body, key);
        if (requiredInteger(body, "SEARCH_PERIOD_MONTHS") < 1) throw new ServiceError("SEARCH_PERIOD_MONTHS must be at least 1.");
        String id = String.valueOf(++lastActivityId);
        JSONObject activity = obj("MARKET_VALUE_ACTIVITY_ID", id, "USER_ID", user.getInt("USER_ID"),
                "GUID_IDENTIFIER", UUID.randomUUID().toString(), "DATE_MS", System.currentTimeMillis(),
                "MAKE_DESCRIPTION", make.getString("DESCRIPTION"), "MODEL_BASE_DESCRIPTION", base.getString("DESCRIPTION"));
        for (String key : CRITERIA_KEYS) activity.put(key, text(body, key));
        ACTIVITIES.put(id, activity);
        return ok("ACTIVITY_ID", id, "IS_SUCCESS", true, "GUID_IDENTIFIER", activity.getString("GUID_IDENTIFIER"));
    }

    /** The user's searches, newest first, created in [DATE_FROM, DATE_TO) when given; PAGE_INDEX is 0-based. */
    private static synchronized JSONObject activitySearch(JSONObject body, JSONObject user) {
        Long from = date(body, "DATE_FROM"), to = date(body, "DATE_TO");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : ACTIVITIES.values()) {
            long created = a.getLong("DATE_MS");
            if (a.getInt("USER_ID") == user.getInt("USER_ID") && (from == null || created >= from) && (to == null || created < to)) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparing((JSONObject a) -> a.getLong("DATE_MS")).thenComparing(a -> a.getInt("MARKET_VALUE_ACTIVITY_ID")).reversed());
        JSONArray rows = new JSONArray();
        for (JSONObject a : page(found, body)) {
            JSONObject row = obj("MARKET_VALUE_ACTIVITY_ID", a.get("MARKET_VALUE_ACTIVITY_ID"), "GUID_IDENTIFIER", a.get("GUID_IDENTIFIER"),
                    "MAKE_DESCRIPTION", a.get("MAKE_DESCRIPTION"), "MODEL_BASE_DESCRIPTION", a.get("MODEL_BASE_DESCRIPTION"),
                    "DATE_CREATED", jsonDate(a.getLong("DATE_MS")), "DATE_CREATED_SORT", sortable(a.getLong("DATE_MS")),
                    "TOTAL_NOTES_COUNT", String.valueOf(notesOf(a.getString("MARKET_VALUE_ACTIVITY_ID")).size()));
            for (String key : CRITERIA_KEYS) row.put(key, a.get(key));
            rows.put(row);
        }
        return ok("ACTIVITY_RESULTS", rows, "TOTAL_COUNT", found.size());
    }

    /** The notes of one of the user's searches, newest first; PAGE_INDEX is 0-based. */
    private static synchronized JSONObject noteSearch(JSONObject body, JSONObject user) {
        List<JSONObject> notes = notesOf(activity(text(body, "MARKET_VALUE_ACTIVITY_ID"), user).getString("MARKET_VALUE_ACTIVITY_ID"));
        JSONArray rows = new JSONArray();
        for (JSONObject n : page(notes, body)) {
            JSONObject row = noteReply(n, new JSONObject());
            row.remove("VERSION");
            rows.put(row.put("DATE_CREATED_SORT", sortable(n.getLong("DATE_MS"))));
        }
        return ok("ACTIVITY_NOTE_RESULTS", rows, "TOTAL_COUNT", notes.size());
    }

    private static synchronized JSONObject noteById(JSONObject body, JSONObject user) {
        JSONObject note = note(text(body, "MARKET_VALUE_ACTIVITY_NOTE_ID"), user);
        return noteReply(note, ok()).put("IMAGE_CONTENT_AS_BASE_64", note.getString("IMAGE_BASE64"));
    }

    /**
     * Stores a new note, or updates one (UpdateUserActivityNote): the image sent replaces the stored one, "" removes it
     * (the app resends the old image to keep it); VERSION must be the note's current one and goes up by one.
     */
    private static synchronized JSONObject saveNote(JSONObject body, JSONObject user, boolean update) {
        String title = text(body, "TITLE"), text = text(body, "NOTE");
        if (title.isEmpty() || text.isEmpty()) throw new ServiceError("A note needs a title and a text.");
        String image = body.optString("IMAGE_CONTENT_AS_BASE_64", "");
        if (!image.isEmpty()) {
            try {
                Base64.getDecoder().decode(image.replaceAll("\\s", ""));
            } catch (IllegalArgumentException e) {
                throw new ServiceError("IMAGE_CONTENT_AS_BASE_64 is not Base64.");
            }
        }
        String activityId = text(body, "MARKET_VALUE_ACTIVITY_ID");
        JSONObject note;
        if (update) {
            note = note(text(body, "MARKET_VALUE_ACTIVITY_NOTE_ID"), user);
            if (!activityId.isEmpty() && !activityId.equals(note.getString("MARKET_VALUE_ACTIVITY_ID"))) {
                throw new ServiceError("Note " + note.getString("MARKET_VALUE_ACTIVITY_NOTE_ID") + " belongs to another search.");
            }
            if (!text(body, "VERSION").equals(String.valueOf(note.getInt("VERSION")))) {
                throw new ServiceError("This note was changed since it was opened. Open it again to see the changes.");
            }
            note.put("VERSION", note.getInt("VERSION") + 1);
        } else {
            activity(activityId, user);
            String id = String.valueOf(++lastNoteId);
            note = obj("MARKET_VALUE_ACTIVITY_NOTE_ID", id, "MARKET_VALUE_ACTIVITY_ID", activityId,
                    "DATE_MS", System.currentTimeMillis(), "VERSION", 1);
            NOTES.put(id, note);
        }
        String imageName = image.isEmpty() ? "" : text(body, "IMAGE_NAME");
        if (!image.isEmpty() && imageName.isEmpty()) imageName = note.getString("MARKET_VALUE_ACTIVITY_ID") + "_ActivityNoteImage.jpg";
        note.put("TITLE", title).put("NOTE", text).put("IMAGE_BASE64", image).put("IMAGE_NAME", imageName);
        return ok("ACTIVITY_NOTE_ID", note.getString("MARKET_VALUE_ACTIVITY_NOTE_ID"), "IS_SUCCESS", true);
    }

    // ---- helpers ----

    private static JSONObject activity(String id, JSONObject user) {
        JSONObject a = ACTIVITIES.get(id);
        if (a == null || a.getInt("USER_ID") != user.getInt("USER_ID")) throw new ServiceError("Search " + id + " was not found.");
        return a;
    }

    private static JSONObject note(String id, JSONObject user) {
        JSONObject n = NOTES.get(id);
        if (n == null) throw new ServiceError("Note " + id + " was not found.");
        activity(n.getString("MARKET_VALUE_ACTIVITY_ID"), user);
        return n;
    }

    /** The notes of a search, newest first. */
    private static List<JSONObject> notesOf(String activityId) {
        List<JSONObject> notes = new ArrayList<>();
        for (JSONObject n : NOTES.values()) {
            if (n.getString("MARKET_VALUE_ACTIVITY_ID").equals(activityId)) notes.add(0, n);
        }
        return notes;
    }

    /** Puts the note's keys (all strings; IMAGE_PATH "" when it has no image) into reply. */
    private static JSONObject noteReply(JSONObject n, JSONObject reply) {
        String imageName = n.getString("IMAGE_NAME");
        return reply.put("MARKET_VALUE_ACTIVITY_NOTE_ID", n.getString("MARKET_VALUE_ACTIVITY_NOTE_ID"))
                .put("MARKET_VALUE_ACTIVITY_ID", n.getString("MARKET_VALUE_ACTIVITY_ID"))
                .put("TITLE", n.getString("TITLE")).put("NOTE", n.getString("NOTE")).put("IMAGE_NAME", imageName)
                .put("IMAGE_PATH", imageName.isEmpty() ? "" : "ActivityNotes/" + n.getString("MARKET_VALUE_ACTIVITY_NOTE_ID") + "/" + imageName)
                .put("DATE_CREATED", jsonDate(n.getLong("DATE_MS"))).put("VERSION", String.valueOf(n.getInt("VERSION")));
    }

    /** Page PAGE_INDEX (0-based) of PAGE_SIZE items. */
    private static List<JSONObject> page(List<JSONObject> items, JSONObject body) {
        int page = integer(body, "PAGE_INDEX", 0), size = integer(body, "PAGE_SIZE", 20);
        if (page < 0) throw new ServiceError("PAGE_INDEX starts at 0.");
        if (size < 1) throw new ServiceError("PAGE_SIZE must be at least 1.");
        long start = (long) page * size;
        return start >= items.size() ? List.of() : items.subList((int) start, (int) Math.min(items.size(), start + size));
    }

    private static String sortable(long millis) {
        return Instant.ofEpochMilli(millis).truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private ActivityEndpoints() {
    }
}
