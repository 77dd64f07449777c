package mobility;

import java.io.InputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Part of the stand-in of the mobility service: the assignment endpoints (seller branches, colours,
 * previous uses, provinces, vendor look-up, assignment search, load and record). The look-up lists,
 * vendors and seed assignments come from assignments-data.json; assignments are kept in memory.
 *
 * Every reply carries every key the app's parser reads (null when there is nothing), because a
 * missing key makes the app treat the token as expired and re-send the request.
 */
final class AssignmentEndpoints {
    private static final long DAY = 86_400_000L;
    private static final Pattern MS_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");
    private static final String[] DAMAGE_CODES = {"FRONT", "REAR", "LEFT_SIDE", "RIGHT_SIDE", "ROLL_OVER",
            "AIRBAGS_DEPLOYED", "HAIL", "TOTAL_BURN", "ENGINE_FIRE", "INTERIOR_FIRE", "VANDALIZED", "THEFT",
            "WATER", "NONE", "BIO_HAZARD"};
    private static final String[] LIST_KEYS = {"STOCK_ID", "VISION_STOCK_ID", "STOCK_NUMBER", "DATE_CREATED",
            "STOCK_ORIGIN_CODE", "ORIGINAL_BRANCH", "VIN", "CLAIM_NUMBER", "MAKE", "MODEL", "COLOR", "YEAR"};
    private static final String[] LOAD_KEYS = {"STOCK_NUMBER", "ORIGINAL_BRANCH", "STOCK_ID", "VISION_STOCK_ID",
            "STOCK_ORIGIN_CODE", "DATE_CREATED", "COMPANY_NAME", "SELLER_BRANCH", "CONTACT_NAME", "CONTACT_EMAIL",
            "DATE_OF_LOSS", "CONTACT_PHONE", "VIN", "YEAR", "MAKE", "MODEL", "UNIT_HAS_NO_VIN", "LICENSE_PALTE",
            "LICENSE_PLATE_REMOVED", "COLOR", "RESERVE_AMOUNT", "ODOMETER", "ODOMETER_UNITS", "CLAIM_NUMBER",
            "POLICY_NUMBER", "VEHICLE_REGISTERRED_IN_ONTARIO", "PREVIOUS_USE", "DAMAGES", "ARE_KEYS_AVAILABLE",
            "DAMAGE_NOTES", "BRANDING", "PICKUP_LOCATION_ID", "PICKUP_LOCATION", "YARD_SHOP_INFO",
            "INSURANCE_RESIDENCE_INFO", "IS_ETA", "PAYOUT_STORAGE", "PAYOUT_TOWING", "PAYOUT_OTHER",
            "NO_CHARGES_ARE_OWING", "CHARGES_UNKNOWN", "CHARGES_NOTES", "NOTES"};

    private static final JSONObject DATA = readData();
    /** Stored assignments in the /LoadAssignment reply shape, plus _SELLER_ID and _CREATED (epoch ms). */
    private static final List<JSONObject> ASSIGNMENTS = new ArrayList<>();
    /** Images of recorded assignments by STOCK_ID: IMAGE_NAME to JPEG bytes. */
    private static final Map<Integer, Map<String, byte[]>> IMAGES = new HashMap<>();
    private static int nextStockId = DATA.getInt("FIRST_STOCK_ID");

    static {
        for (JSONObject v : objects("VENDORS")) {
            if (find("PROVINCES", "PROVINCE_ID", v.getInt("ADDRESS_PROVINCE_ID")) == null)
                throw new IllegalStateException("assignments-data.json: vendor " + v.get("VENDOR_ID") + " has an unknown province");
        }
        long now = System.currentTimeMillis();
        List<JSONObject> seeds = objects("ASSIGNMENTS");
        seeds.sort(Comparator.comparingDouble(s -> -s.getDouble("DAYS_AGO")));  // oldest first, so it gets the lowest STOCK_ID
        for (JSONObject s : seeds) {
            long created = now - (long) (s.getDouble("DAYS_AGO") * DAY);
            s.put("DATE_OF_LOSS", "/Date(" + (created - s.getLong("LOSS_DAYS_AGO") * DAY) + ")/");
            JSONObject seller = find("SELLERS", "SELLER_ID", s.getInt("SELLER_BRANCH_ID"));
            String bad = check(s, seller == null ? 0 : parentOf(seller));
            if (bad != null) throw new IllegalStateException("assignments-data.json: seed " + s.opt("CLAIM_NUMBER") + ": " + bad);
            ASSIGNMENTS.add(store(s, created, s.getString("STOCK_ORIGIN_CODE")));
        }
    }

    private AssignmentEndpoints() {
    }

    /** Adds the endpoints; the second argument is the reply the core sends for a bad token or an exception. */
    static void register(Map<String, Endpoint> routes) {
        MobilityService.route(routes, "GetSellersByParentSeller", reply().put("CHILD_SELLERS", new JSONArray()), AssignmentEndpoints::sellers);
        MobilityService.route(routes, "GetColorsAll", reply().put("COLORS", new JSONArray()), (body, user) -> list("COLORS"));
        MobilityService.route(routes, "GetPreviousUseAll", reply().put("PREVIOUS_USE", new JSONArray()), (body, user) -> list("PREVIOUS_USE"));
        MobilityService.route(routes, "GetProvinces", reply().put("PROVINCES", new JSONArray()), (body, user) -> list("PROVINCES"));
        MobilityService.route(routes, "GetVendorsBySearchCriteria", reply("VENDORS"), AssignmentEndpoints::vendors);
        MobilityService.route(routes, "PerformAssignmentSearch", reply("ASSIGNMENT_RESULTS", "TOTAL_COUNT"), AssignmentEndpoints::search);
        MobilityService.route(routes, "LoadAssignment", reply(LOAD_KEYS), AssignmentEndpoints::load);
        MobilityService.route(routes, "RecordAssignment", reply("STOCK_NUMBER", "STOCK_ID", "BRANCH", "BRANCH_FULL_NAME"), AssignmentEndpoints::record);
    }

    // ---- endpoints ----

    private static JSONObject list(String key) {
        return reply().put(key, DATA.getJSONArray(key));
    }

    private static JSONObject sellers(JSONObject body, JSONObject user) {
        JSONArray branches = new JSONArray();
        JSONObject r = reply().put("CHILD_SELLERS", branches);
        int parent = body.optInt("PARENT_SELLER_ID", 0);
        if (parent <= 0) return error(r, "Missing required field PARENT_SELLER_ID");
        if (parent != parentId(user)) return error(r, "Seller " + parent + " is not the seller of this user");
        for (JSONObject s : objects("SELLERS")) {
            if (s.getInt("PARENT_SELLER_ID") == parent)
                branches.put(new JSONObject().put("SELLER_ID", s.getInt("SELLER_ID"))
                        .put("DESCRIPTION", s.getString("DESCRIPTION")).put("SELLER_CODE", s.getString("SELLER_CODE")));
        }
        return r;
    }

    private static JSONObject vendors(JSONObject body, JSONObject user) {
        JSONObject r = reply("VENDORS");
        boolean byPhone = "true".equalsIgnoreCase(body.optString("IS_PHONE_SEARCH").trim());
        String name = body.optString("SEARCH_CRITERIA").trim().toLowerCase(Locale.ROOT);
        String area = digits(body.optString("PHONE_AREA_CODE"));
        String number = digits(body.optString("PHONE_NUMBER"));
        if (byPhone && (area.length() != 3 || number.length() != 7))
            return error(r, "A phone search needs PHONE_AREA_CODE (3 digits) and PHONE_NUMBER (7 digits)");
        if (!byPhone && name.length() < 2) return error(r, "SEARCH_CRITERIA needs at least 2 characters");
        JSONArray found = new JSONArray();
        for (JSONObject v : objects("VENDORS")) {
            boolean match = byPhone
                    ? area.equals(v.getString("PHONE_AREA_CODE")) && number.equals(v.getString("PHONE_NUMBER"))
                    : v.getString("COMPANY_NAME").toLowerCase(Locale.ROOT).contains(name);
            if (match) {
                JSONObject province = find("PROVINCES", "PROVINCE_ID", v.getInt("ADDRESS_PROVINCE_ID"));
                found.put(new JSONObject(v, JSONObject.getNames(v)).put("PROVINCE_DESCRIPTION", province.getString("DESCRIPTION")));
            }
        }
        return r.put("VENDORS", found);
    }

    private static synchronized JSONObject search(JSONObject body, JSONObject user) {
        JSONObject r = reply("ASSIGNMENT_RESULTS", "TOTAL_COUNT");
        int page = body.optInt("PAGE_INDEX", 0);
        int size = body.optInt("PAGE_SIZE", 20);
        if (page < 0 || size <= 0) return error(r, "PAGE_INDEX must be 0 or more and PAGE_SIZE more than 0");
        Long from;
        Long to;
        try {
            from = msDate(body, "DATE_FROM");
            to = msDate(body, "DATE_TO");
        } catch (IllegalArgumentException e) {
            return error(r, e.getMessage());
        }
        Set<Integer> sellers = sellerGroup(parentId(user));
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject a : ASSIGNMENTS) {
            long created = a.getLong("_CREATED");
            if (sellers.contains(a.getInt("_SELLER_ID")) && (from == null || created >= from) && (to == null || created < to))
                hits.add(a);
        }
        hits.sort(Comparator.comparingLong((JSONObject a) -> a.getLong("_CREATED")).reversed());
        JSONArray rows = new JSONArray();
        for (int i = page * size; i < Math.min(hits.size(), page * size + size); i++)
            rows.put(new JSONObject(hits.get(i), LIST_KEYS));
        return r.put("ASSIGNMENT_RESULTS", rows).put("TOTAL_COUNT", hits.size());
    }

    private static synchronized JSONObject load(JSONObject body, JSONObject user) {
        JSONObject r = reply(LOAD_KEYS);
        int id = body.optInt("STOCK_ID", 0);
        for (JSONObject a : ASSIGNMENTS) {
            if (a.getInt("STOCK_ID") == id && sellerGroup(parentId(user)).contains(a.getInt("_SELLER_ID"))) {
                for (String k : LOAD_KEYS) r.put(k, a.get(k));
                return r;
            }
        }
        return error(r, "Assignment " + body.optString("STOCK_ID") + " was not found");
    }

    private static synchronized JSONObject record(JSONObject body, JSONObject user) {
        JSONObject r = reply("STOCK_NUMBER", "STOCK_ID", "BRANCH", "BRANCH_FULL_NAME");
        String bad = check(body, parentId(user));
        if (bad != null) return error(r, bad);
        Map<String, byte[]> images = new LinkedHashMap<>();
        JSONArray list = body.optJSONArray("IMAGES");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject image = list.optJSONObject(i);
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(image == null ? "" : image.optString("BASE_64_CONTENT"));
            } catch (IllegalArgumentException e) {
                return error(r, "IMAGES[" + i + "].BASE_64_CONTENT is not base64");
            }
            if (bytes.length == 0) return error(r, "Missing required field IMAGES[" + i + "].BASE_64_CONTENT");
            images.put(image.optString("IMAGE_NAME", "image_" + i + ".jpg"), bytes);
        }
        if (images.isEmpty()) return error(r, "Missing required field IMAGES");
        JSONObject a = store(body, System.currentTimeMillis(), "ASGN_VRDM");
        ASSIGNMENTS.add(a);
        IMAGES.put(a.getInt("STOCK_ID"), images);
        JSONObject seller = find("SELLERS", "SELLER_ID", a.getInt("_SELLER_ID"));
        return r.put("STOCK_NUMBER", a.get("STOCK_NUMBER")).put("STOCK_ID", a.get("STOCK_ID"))
                .put("BRANCH", seller.get("BRANCH")).put("BRANCH_FULL_NAME", seller.get("BRANCH_FULL_NAME"));
    }

    // ---- recording ----

    /** The first problem of a /RecordAssignment body (what the app's wizard always fills), or null. */
    private static String check(JSONObject b, int parent) {
        for (String k : new String[]{"COMPANY_NAME", "SELLER_BRANCH_ID", "CONTACT_NAME", "CONTACT_EMAIL", "CONTACT_PHONE", "DATE_OF_LOSS"})
            if (blank(b, k)) return "Missing required field " + k;
        int branch = b.optInt("SELLER_BRANCH_ID", 0);
        if (!sellerGroup(parent).contains(branch)) return "SELLER_BRANCH_ID " + b.opt("SELLER_BRANCH_ID") + " is not a branch of seller " + parent;
        JSONObject phone = b.optJSONObject("CONTACT_PHONE");
        if (phone == null || (digits(phone.optString("AREA_CODE")) + digits(phone.optString("NUMBER"))).length() != 10)
            return "CONTACT_PHONE needs a 3-digit AREA_CODE and a 7-digit NUMBER";
        try {
            msDate(b, "DATE_OF_LOSS");
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
        if (!b.optBoolean("UNIT_HAS_NO_VIN") && blank(b, "VIN")) return "Missing required field VIN (or UNIT_HAS_NO_VIN true)";
        if (b.optInt("YEAR", 0) <= 0) return "Missing required field YEAR";
        for (String k : new String[]{"MAKE", "MODEL", "COLOR_ID"})
            if (blank(b, k)) return "Missing required field " + k;
        if (find("COLORS", "COLOR_ID", b.optInt("COLOR_ID", 0)) == null) return "COLOR_ID " + b.opt("COLOR_ID") + " is unknown";
        boolean damage = false;
        for (String d : DAMAGE_CODES) damage |= b.optBoolean("DAMAGE_CODE_" + d);
        if (!damage) return "Missing required field DAMAGE_CODE_* (at least one must be true, DAMAGE_CODE_NONE counts)";
        int pickup = b.optInt("PICKUP_LOCATION_ID", 0);
        if (pickup != 1 && pickup != 2) return "Missing required field PICKUP_LOCATION_ID (1 yard/shop or 2 insured residence)";
        String blockKey = pickup == 1 ? "YARD_SHOP_INFO" : "INSURANCE_RESIDENCE_INFO";
        JSONObject block = b.optJSONObject(blockKey);
        if (block == null) return "Missing required field " + blockKey;
        int vendor = pickup == 1 ? block.optInt("VENDOR_ID", 0) : 0;
        if (vendor > 0 && find("VENDORS", "VENDOR_ID", vendor) == null) return blockKey + ".VENDOR_ID " + vendor + " is unknown";
        if (vendor <= 0) {  // a picked vendor's fields are locked in the app and not validated there
            for (String k : new String[]{"COMPANY_NAME", "PHONE_NUMBER", "ADDRESS", "CITY"})
                if (blank(block, k)) return "Missing required field " + blockKey + "." + k;
        }
        if (find("PROVINCES", "PROVINCE_ID", block.optInt("PROVINCE_ID", 0)) == null)
            return "Missing or unknown " + blockKey + ".PROVINCE_ID";
        if (!b.optBoolean("NO_CHARGES_ARE_OWING") && !b.optBoolean("CHARGES_UNKNOWN") && b.optDouble("PAYOUT_TOWING", 0) <= 0
                && b.optDouble("PAYOUT_STORAGE", 0) <= 0 && b.optDouble("PAYOUT_OTHER", 0) <= 0)
            return "Missing required field NO_CHARGES_ARE_OWING, CHARGES_UNKNOWN or a PAYOUT_* above 0";
        return null;
    }

    /** Builds the stored assignment from a checked /RecordAssignment body. */
    private static JSONObject store(JSONObject b, long created, String originCode) {
        JSONObject seller = find("SELLERS", "SELLER_ID", b.optInt("SELLER_BRANCH_ID"));
        int id = nextStockId++;
        JSONObject a = new JSONObject().put("_SELLER_ID", seller.getInt("SELLER_ID")).put("_CREATED", created)
                .put("STOCK_ID", id).put("VISION_STOCK_ID", 7_000_000 + id).put("STOCK_NUMBER", seller.getString("BRANCH") + "-" + id)
                .put("ORIGINAL_BRANCH", seller.getString("BRANCH")).put("STOCK_ORIGIN_CODE", originCode)
                .put("DATE_CREATED", "/Date(" + created + ")/").put("SELLER_BRANCH", seller.getString("DESCRIPTION"))
                .put("DATE_OF_LOSS", LocalDate.ofInstant(Instant.ofEpochMilli(msDate(b, "DATE_OF_LOSS")), ZoneId.systemDefault()).toString());
        for (String k : new String[]{"COMPANY_NAME", "CONTACT_NAME", "CONTACT_EMAIL", "VIN", "MAKE", "MODEL", "LICENSE_PALTE",
                "ODOMETER_UNITS", "CLAIM_NUMBER", "POLICY_NUMBER", "DAMAGE_NOTES", "BRANDING", "CHARGES_NOTES"})
            a.put(k, text(b, k));
        for (String k : new String[]{"UNIT_HAS_NO_VIN", "LICENSE_PLATE_REMOVED", "VEHICLE_REGISTERRED_IN_ONTARIO",
                "ARE_KEYS_AVAILABLE", "IS_ETA", "NO_CHARGES_ARE_OWING", "CHARGES_UNKNOWN"})
            a.put(k, b.optBoolean(k));
        JSONObject phone = b.getJSONObject("CONTACT_PHONE");
        a.put("CONTACT_PHONE", new JSONObject().put("AREA_CODE", digits(phone.optString("AREA_CODE")))
                .put("NUMBER", digits(phone.optString("NUMBER"))).put("EXTENSION", phone.optString("EXTENSION")));
        a.put("YEAR", String.valueOf(b.optInt("YEAR"))).put("ODOMETER", String.valueOf(b.optInt("ODOMETER")))
                .put("RESERVE_AMOUNT", String.format(Locale.ROOT, "%.2f", b.optDouble("RESERVE_AMOUNT", 0)))
                .put("COLOR", find("COLORS", "COLOR_ID", b.optInt("COLOR_ID")).getString("DESCRIPTION"));
        JSONObject use = find("PREVIOUS_USE", "PREVIOUS_USE_ID", b.optInt("PREVIOUS_USE_ID", 0));
        a.put("PREVIOUS_USE", use == null ? JSONObject.NULL : use.getString("DESCRIPTION"));
        List<String> damages = new ArrayList<>();
        for (String d : DAMAGE_CODES) if (b.optBoolean("DAMAGE_CODE_" + d)) damages.add(title(d));
        a.put("DAMAGES", String.join(", ", damages));
        boolean yard = b.optInt("PICKUP_LOCATION_ID") == 1;
        JSONObject in = b.getJSONObject(yard ? "YARD_SHOP_INFO" : "INSURANCE_RESIDENCE_INFO");
        JSONObject place = new JSONObject();
        for (String k : new String[]{"COMPANY_NAME", "EMAIL", "ADDRESS", "CITY", "POSTAL_CODE", "CONTACT_NAME"})
            place.put(k, text(in, k));
        place.put("PHONE_EXT", in.optString("PHONE_EXT").trim())  // the app shows it with toString(), so never null
                .put("PHONE_NUMBER", text(digits(in.optString("PHONE_NUMBER"))))
                .put("CELL_PHONE_NUMBER", text(digits(in.optString("CELL_PHONE_NUMBER"))))
                .put("PROVINCE_CODE", find("PROVINCES", "PROVINCE_ID", in.optInt("PROVINCE_ID")).getString("SHORT_DESCRIPTION"))
                .put("IS_WORKPLACE", yard ? JSONObject.NULL : (Object) in.optBoolean("LOCATION_IS_WORKPLACE"))  // the request says LOCATION_IS_WORKPLACE
                .put("YARD_SHOP_NAME", yard ? text(in.optString("YARD_SHOP_NAME", in.optString("COMPANY_NAME"))) : JSONObject.NULL);
        a.put("PICKUP_LOCATION_ID", yard ? 1 : 2).put("PICKUP_LOCATION", yard ? "YardShopName" : "InsuredResidence")
                .put("YARD_SHOP_INFO", yard ? place : JSONObject.NULL).put("INSURANCE_RESIDENCE_INFO", yard ? JSONObject.NULL : place);
        for (String k : new String[]{"PAYOUT_STORAGE", "PAYOUT_TOWING", "PAYOUT_OTHER"}) {
            double v = b.optDouble(k, 0);
            a.put(k, v > 0 ? String.format(Locale.ROOT, "%.2f", v) : JSONObject.NULL);
        }
        a.put("NOTES", text(b, "ADDITIONAL_NOTES"));
        for (String k : LOAD_KEYS) if (!a.has(k)) a.put(k, JSONObject.NULL);
        return a;
    }

    // ---- helpers ----

    private static JSONObject reply(String... nullKeys) {
        JSONObject r = new JSONObject();
        for (String k : nullKeys) r.put(k, JSONObject.NULL);
        return r.put("IS_TOKEN_VALID", true).put("ERROR_MESSAGE", JSONObject.NULL);
    }

    private static JSONObject error(JSONObject reply, String message) {
        return reply.put("ERROR_MESSAGE", message);
    }

    private static int parentId(JSONObject user) {
        return user == null ? 0 : user.optInt("VISION_PARENT_SELLER_ID", 0);
    }

    private static int parentOf(JSONObject seller) {
        int parent = seller.getInt("PARENT_SELLER_ID");
        return parent > 0 ? parent : seller.getInt("SELLER_ID");
    }

    /** The parent seller and its branches. */
    private static Set<Integer> sellerGroup(int parent) {
        Set<Integer> ids = new HashSet<>();
        for (JSONObject s : objects("SELLERS"))
            if (s.getInt("SELLER_ID") == parent || s.getInt("PARENT_SELLER_ID") == parent) ids.add(s.getInt("SELLER_ID"));
        return ids;
    }

    private static List<JSONObject> objects(String dataKey) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = DATA.getJSONArray(dataKey);
        for (int i = 0; i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    private static JSONObject find(String dataKey, String idKey, int id) {
        for (JSONObject o : objects(dataKey)) if (o.getInt(idKey) == id) return o;
        return null;
    }

    /** A "/Date(ms)/" or "/Date(ms+hhmm)/" value (the offset is ignored), or null when the key is absent or blank. */
    private static Long msDate(JSONObject body, String key) {
        String s = body.optString(key).trim();
        if (s.isEmpty()) return null;
        Matcher m = MS_DATE.matcher(s);
        if (!m.matches()) throw new IllegalArgumentException(key + " must look like /Date(<ms>)/, not " + s);
        return Long.parseLong(m.group(1));
    }

    private static boolean blank(JSONObject o, String key) {
        return o.optString(key).trim().isEmpty();
    }

    private static Object text(JSONObject o, String key) {
        return text(o.optString(key));
    }

    private static Object text(String s) {
        return s == null || s.trim().isEmpty() ? JSONObject.NULL : s.trim();
    }

    private static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    /** LEFT_SIDE to "Left Side". */
    private static String title(String code) {
        StringBuilder out = new StringBuilder();
        for (String w : code.split("_"))
            out.append(out.length() > 0 ? " " : "").append(w.charAt(0)).append(w.substring(1).toLowerCase(Locale.ROOT));
        return out.toString();
    }

    private static JSONObject readData() {
        try (InputStream in = AssignmentEndpoints.class.getResourceAsStream("/assignments-data.json")) {
            if (in == null) throw new IllegalStateException("assignments-data.json is not on the classpath");
            return new JSONObject(new JSONTokener(in));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read assignments-data.json", e);
        }
    }
}
