package mobility;

import static mobility.MobilityService.*;

import org.json.JSONArray;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Year;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/** Vehicle look-ups (makes, models, codes, claims, VINs) and the market value search of the stand-in mobility service. */
final class SearchEndpoints {
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** The sold vehicles of the data file, each with MAKE_ID, MODEL_BASE_ID, REGION_ID and SALE_MS added; read-only. */
    private static final List<JSONObject> VEHICLES = new ArrayList<>();
    private static final List<String> SORT_COLUMNS = List.of("YEAR", "MAKE_DESCRIPTION", "MODEL_DESCRIPTION", "BRAND_DESCRIPTION",
            "ODOMETER_READING", "DAMAGES_DESCRIPTION_FOR_SORT", "BRANCH_DESCRIPTION", "PRE_TAX_ACV", "SALE_AMOUNT", "SALE_DATE",
            "REGION_DESCRIPTION");
    private static final String[] ROW_KEYS = {"STOCK_ID", "STOCK_NUM", "BRANCH_ID", "BRANCH_DESCRIPTION", "VIN", "VIN_TRUNCATED", "YEAR",
            "MAKE_ID", "MAKE_DESCRIPTION", "MODEL_ID", "MODEL_DESCRIPTION", "BASE_MODEL_ID", "BASE_MODEL_DESCRIPTION", "ODOMETER_READING",
            "ODOMETER_UNIT", "BRAND_DESCRIPTION", "PRE_TAX_ACV", "SALE_AMOUNT", "REGION_ID", "REGION_DESCRIPTION", "DAMAGES_DESCRIPTION",
            "DAMAGES_DESCRIPTION_CODES", "DAMAGES_DESCRIPTION_FOR_SORT", "SALE_DATE", "THUMBNAIL_PATH"};
    private static final String[] TOTAL_KEYS = {"VISION_TOTAL_RESULTS_COUNT", "VISION_TOTAL_SALES_PRICE", "VISION_MIN_SALE_PRICE",
            "VISION_MAX_SALE_PRICE", "BLACKBOOK_RETAIL_PRICE", "BLACKBOOK_WHOLESALE_PRICE", "VISION_TOTAL_ACV", "VISION_TOTAL_ODOMETER",
            "VISION_TOTAL_COUNT_ACV_ZERO_ONLY"};
    private static final String[] DETAIL_KEYS = {"STOCK_ID", "STOCK_NUM", "YEAR", "VIN", "MAKE_DESCRIPTION", "MAKE_ID", "MODEL_DESCRIPTION",
            "MODEL_BASE_DESCRIPTION", "DAMAGE_INFO", "VEHICLE_TYPE_INFO", "TRANSMISSION", "ODOMETER_READING", "ODOMETER_UNIT", "CYLINDER",
            "BRAND_CODE_INFO", "STARTS", "DRIVES", "ENGINE", "COLOUR_INFO", "VEHICLE_EXTRAS", "ENTERNTAINMENT", "SEATS", "PRE_TAX_ACV",
            "DAMAGE_ESTIMATE", "SALE_AMOUNT", "IMAGE_URL"};
    private static final Map<String, Color> COLOURS = Map.of("White", new Color(240, 240, 240), "Black", new Color(30, 30, 30),
            "Silver", new Color(192, 192, 192), "Grey", new Color(120, 120, 120), "Red", new Color(200, 30, 30),
            "Blue", new Color(30, 70, 190), "Green", new Color(30, 140, 60));

    static void register(Map<String, Endpoint> routes) {
        long now = System.currentTimeMillis();
        JSONArray sold = list("soldVehicles");
        for (int i = 0; i < sold.length(); i++) {
            JSONObject v = new JSONObject(sold.getJSONObject(i).toString());
            JSONObject base = findById("modelBases", "MODEL_BASE_ID", model(v).getInt("MODEL_BASE_ID"));
            v.put("MODEL_BASE_ID", base.getInt("MODEL_BASE_ID")).put("MAKE_ID", base.getInt("MAKE_ID"))
                    .put("REGION_ID", findById("branches", "BRANCH_ID", v.getInt("BRANCH_ID")).getInt("REGION_ID"))
                    .put("SALE_MS", now - v.getInt("SOLD_DAYS_AGO") * DAY - (v.getInt("STOCK_ID") % 10) * DAY / 24);
            VEHICLES.add(v);
        }
        route(routes, "GetMakesAll", nulls().put("MAKES", new JSONArray()), SearchEndpoints::makes);
        route(routes, "GetModelsBaseByMakeId", nulls().put("MODEL_BASES", new JSONArray()), (body, user) -> {
            int makeId = require("makes", "MAKE_ID", requiredInteger(body, "MAKE_ID"), "make").getInt("MAKE_ID");
            return ok("MODEL_BASES", pick("modelBases", "MAKE_ID", makeId, "MODEL_BASE_ID", true));
        });
        route(routes, "GetModelsByModelBaseId", nulls().put("MODELS", new JSONArray()), (body, user) -> {
            int baseId = require("modelBases", "MODEL_BASE_ID", requiredInteger(body, "MODEL_BASE_ID"), "model base").getInt("MODEL_BASE_ID");
            return ok("MODELS", pick("models", "MODEL_BASE_ID", baseId, "MODEL_ID", false));
        });
        route(routes, "GetBrandCodeTypesAll", nulls().put("BRAND_CODE_TYPES", new JSONArray()),
                (body, user) -> ok("BRAND_CODE_TYPES", codes("brandCodeTypes", "BRAND_CODE_TYPE_ID", body)));
        route(routes, "GetDamageCodesAll", nulls().put("DAMAGE_CODES", new JSONArray()),
                (body, user) -> ok("DAMAGE_CODES", codes("damageCodes", "DAMAGE_CODE_ID", body)));
        route(routes, "GetRegionsAll", nulls().put("REGIONS", new JSONArray()),
                (body, user) -> ok("REGIONS", codes("regions", "REGION_ID", body)));
        route(routes, "GetVehicleByClaimNumber", nulls("MAKE_ID", "MODEL_BASE_ID", "MODEL_ID", "YEAR", "ODOMETER_READING")
                .put("MAKE", "").put("MODEL_BASE", "").put("MODEL", "").put("VIN", ""), SearchEndpoints::vehicleByClaim);
        route(routes, "DecodeVIN", nulls("YEAR").put("MAKE", "").put("MODEL_BASE", "").put("MODEL", ""), SearchEndpoints::decodeVin);
        route(routes, "PerformSearch", nulls(TOTAL_KEYS).put("VISION_RESULTS", JSONObject.NULL), SearchEndpoints::search);
        route(routes, "GetStockDetails", nulls(DETAIL_KEYS), SearchEndpoints::stockDetails);
    }

    // ---- look-ups ----

    private static JSONObject model(JSONObject vehicle) {
        return findById("models", "MODEL_ID", vehicle.getInt("MODEL_ID"));
    }

    /** IS_ALL_MAKES "false" leaves out makes with no sold vehicle. */
    private static JSONObject makes(JSONObject body, JSONObject user) {
        boolean all = !text(body, "IS_ALL_MAKES").equalsIgnoreCase("false");
        JSONArray makes = new JSONArray();
        for (Object o : sortedByDescription(list("makes"))) {
            JSONObject make = (JSONObject) o;
            int id = make.getInt("MAKE_ID");
            if (all || VEHICLES.stream().anyMatch(v -> v.getInt("MAKE_ID") == id)) {
                makes.put(obj("MAKE_ID", id, "DESCRIPTION", make.getString("DESCRIPTION")));
            }
        }
        return ok("MAKES", makes);
    }

    /** {idKey, DESCRIPTION} of the items of a data list whose parentKey is parentId. */
    private static JSONArray pick(String listKey, String parentKey, int parentId, String idKey, boolean sort) {
        JSONArray items = sort ? sortedByDescription(list(listKey)) : list(listKey);
        JSONArray picked = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getInt(parentKey) == parentId) picked.put(obj(idKey, item.getInt(idKey), "DESCRIPTION", item.getString("DESCRIPTION")));
        }
        return picked;
    }

    private static JSONArray sortedByDescription(JSONArray items) {
        List<Object> sorted = new ArrayList<>(items.length());
        for (int i = 0; i < items.length(); i++) sorted.add(items.getJSONObject(i));
        sorted.sort(Comparator.comparing(o -> ((JSONObject) o).getString("DESCRIPTION")));
        return new JSONArray(sorted);
    }

    /** {idKey, DESCRIPTION (French for a French LOCALE), CODE} of a code list. */
    private static JSONArray codes(String listKey, String idKey, JSONObject body) {
        JSONArray items = list(listKey);
        JSONArray codes = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            codes.put(obj(idKey, item.getInt(idKey), "DESCRIPTION", description(item, body), "CODE", item.getString("CODE")));
        }
        return codes;
    }

    /** YEAR, MAKE (upper case), MODEL_BASE and MODEL of a model and year, with their ids. */
    private static JSONObject vehicleNames(int modelId, Object year) {
        JSONObject model = require("models", "MODEL_ID", modelId, "model");
        JSONObject base = findById("modelBases", "MODEL_BASE_ID", model.getInt("MODEL_BASE_ID"));
        JSONObject make = findById("makes", "MAKE_ID", base.getInt("MAKE_ID"));
        return ok("YEAR", year, "MAKE_ID", make.getInt("MAKE_ID"), "MAKE", make.getString("DESCRIPTION"),
                "MODEL_BASE_ID", base.getInt("MODEL_BASE_ID"), "MODEL_BASE", base.getString("DESCRIPTION"),
                "MODEL_ID", modelId, "MODEL", model.getString("DESCRIPTION"));
    }

    /** The claim with that number (any case, trimmed) of the seller VISION_SELLER_ID (default: the user's seller). */
    private static JSONObject vehicleByClaim(JSONObject body, JSONObject user) {
        String claimNumber = text(body, "CLAIM_NUMBER");
        if (claimNumber.isEmpty()) throw new ServiceError("CLAIM_NUMBER is required.");
        int sellerId = integer(body, "VISION_SELLER_ID", user.getInt("VISION_PARENT_SELLER_ID"));
        JSONArray claims = list("claims");
        for (int i = 0; i < claims.length(); i++) {
            JSONObject claim = claims.getJSONObject(i);
            if (claim.getString("CLAIM_NUMBER").equalsIgnoreCase(claimNumber) && claim.getInt("SELLER_ID") == sellerId) {
                return vehicleNames(claim.getInt("MODEL_ID"), claim.get("YEAR"))
                        .put("VIN", claim.getString("VIN")).put("ODOMETER_READING", claim.get("ODOMETER_READING"));
            }
        }
        throw new ServiceError("Claim number " + claimNumber + " was not found.");
    }

    /** A VIN of the VIN table, else the longest table prefix it starts with. */
    private static JSONObject decodeVin(JSONObject body, JSONObject user) {
        String vin = text(body, "VIN").toUpperCase();
        if (vin.isEmpty()) throw new ServiceError("VIN is required.");
        JSONArray table = list("vins");
        JSONObject best = null;
        for (int i = 0; i < table.length(); i++) {
            JSONObject entry = table.getJSONObject(i);
            String known = entry.getString("VIN");
            if (known.equals(vin)) {
                best = entry;
                break;
            }
            if (vin.startsWith(known) && (best == null || known.length() > best.getString("VIN").length())) best = entry;
        }
        if (best == null) throw new ServiceError("VIN " + vin + " could not be decoded.");
        return vehicleNames(best.getInt("MODEL_ID"), best.get("YEAR"));
    }

    // ---- search ----

    private record Hit(JSONObject vehicle, JSONObject row) {
    }

    /**
     * Filters the sold vehicles by year, make, model base, models, brands, damages (any of the vehicle's), regions,
     * kilometres and sold date ("" or an absent value: no filter), sorts by SORT ("YEAR asc" when empty) and returns
     * page PAGE_INDEX (1-based) of PAGE_SIZE rows with totals over the whole match.
     */
    private static JSONObject search(JSONObject body, JSONObject user) {
        Integer fromYear = integer(body, "FROM_YEAR"), toYear = integer(body, "TO_YEAR");
        Integer makeId = integer(body, "MAKE_ID"), baseId = integer(body, "MODEL_BASE_ID");
        Integer fromKm = integer(body, "FROM_KILOMETERS"), toKm = integer(body, "TO_KILOMETERS");
        Set<Integer> models = ids(body, "MODEL_LIST"), brands = ids(body, "BRAND_LIST");
        Set<Integer> damages = ids(body, "DAMAGE_CODE_LIST"), regions = ids(body, "REGION_LIST");
        Long soldFrom = date(body, "SOLD_DATE_FROM"), soldTo = date(body, "SOLD_DATE_TO");
        int page = integer(body, "PAGE_INDEX", 1), pageSize = integer(body, "PAGE_SIZE", 20);
        if (page < 1) throw new ServiceError("PAGE_INDEX starts at 1.");
        if (pageSize < 1) throw new ServiceError("PAGE_SIZE must be at least 1.");
        Comparator<Hit> order = order(text(body, "SORT"));

        List<Hit> hits = new ArrayList<>();
        for (JSONObject v : VEHICLES) {
            int year = v.getInt("YEAR"), km = v.getInt("ODOMETER_READING");
            long sold = v.getLong("SALE_MS");
            JSONArray damageIds = v.getJSONArray("DAMAGE_CODE_IDS");
            boolean damaged = damages.isEmpty();
            for (int i = 0; i < damageIds.length(); i++) damaged |= damages.contains(damageIds.getInt(i));
            if ((fromYear == null || year >= fromYear) && (toYear == null || year <= toYear)
                    && (makeId == null || makeId == 0 || v.getInt("MAKE_ID") == makeId)
                    && (baseId == null || baseId == 0 || v.getInt("MODEL_BASE_ID") == baseId)
                    && (models.isEmpty() || models.contains(v.getInt("MODEL_ID")))
                    && (brands.isEmpty() || brands.contains(v.getInt("BRAND_CODE_TYPE_ID")))
                    && damaged && (regions.isEmpty() || regions.contains(v.getInt("REGION_ID")))
                    && (fromKm == null || km >= fromKm) && (toKm == null || km <= toKm)
                    && (soldFrom == null || sold >= soldFrom) && (soldTo == null || sold <= soldTo)) {
                hits.add(new Hit(v, row(v, body)));
            }
        }
        hits.sort(order);

        double sales = 0, acv = 0, odometer = 0, minSale = 0, maxSale = 0;
        int acvZero = 0;
        for (int i = 0; i < hits.size(); i++) {
            JSONObject v = hits.get(i).vehicle();
            double sale = v.getDouble("SALE_AMOUNT");
            sales += sale;
            acv += v.getDouble("PRE_TAX_ACV");
            odometer += v.getDouble("ODOMETER_READING");
            if (v.getDouble("PRE_TAX_ACV") == 0) acvZero++;
            minSale = i == 0 ? sale : Math.min(minSale, sale);
            maxSale = Math.max(maxSale, sale);
        }
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(hits.size(), page * pageSize); i++) rows.put(hits.get(i).row());
        double[] blackBook = blackBook(baseId, fromYear, toYear);
        return ok("VISION_RESULTS", rows, "VISION_TOTAL_RESULTS_COUNT", hits.size(), "VISION_TOTAL_SALES_PRICE", sales,
                "VISION_MIN_SALE_PRICE", minSale, "VISION_MAX_SALE_PRICE", maxSale, "BLACKBOOK_RETAIL_PRICE", blackBook[0],
                "BLACKBOOK_WHOLESALE_PRICE", blackBook[1], "VISION_TOTAL_ACV", acv, "VISION_TOTAL_ODOMETER", odometer,
                "VISION_TOTAL_COUNT_ACV_ZERO_ONLY", acvZero);
    }

    /** SORT is "<column> asc|desc"; ties go by STOCK_ID. */
    private static Comparator<Hit> order(String sort) {
        String[] parts = (sort.isEmpty() ? "YEAR asc" : sort).split("\\s+");
        String column = parts[0].toUpperCase();
        String direction = parts.length > 1 ? parts[1].toLowerCase() : "asc";
        if (!SORT_COLUMNS.contains(column) || parts.length > 2 || !(direction.equals("asc") || direction.equals("desc"))) {
            throw new ServiceError("Cannot sort by \"" + sort + "\".");
        }
        Function<Hit, Comparable<?>> key = column.equals("SALE_DATE") ? h -> h.vehicle().getLong("SALE_MS")
                : h -> h.row().get(column) instanceof Number n ? (Comparable<?>) n.doubleValue() : h.row().getString(column).toLowerCase();
        @SuppressWarnings({"unchecked", "rawtypes"})
        Comparator<Hit> byColumn = (a, b) -> ((Comparable) key.apply(a)).compareTo(key.apply(b));
        if (direction.equals("desc")) byColumn = byColumn.reversed();
        return byColumn.thenComparing(h -> h.vehicle().getInt("STOCK_ID"));
    }

    /** Average Black Book retail and wholesale values of the model base over the searched years (0 when unknown). */
    private static double[] blackBook(Integer baseId, Integer fromYear, Integer toYear) {
        JSONObject base = baseId == null ? null : findById("modelBases", "MODEL_BASE_ID", baseId);
        if (base == null || fromYear == null || toYear == null || fromYear > toYear) return new double[] {0, 0};
        int thisYear = Year.now(ZoneOffset.UTC).getValue();
        double retail = 0, wholesale = 0;
        for (int year = fromYear; year <= toYear; year++) {
            double factor = Math.pow(0.88, Math.max(0, thisYear - year));
            retail += base.getDouble("BLACKBOOK_RETAIL") * factor;
            wholesale += base.getDouble("BLACKBOOK_WHOLESALE") * factor;
        }
        int years = toYear - fromYear + 1;
        return new double[] {Math.round(retail / years), Math.round(wholesale / years)};
    }

    /** Damage descriptions and codes of a vehicle, joined with ", ". */
    private static String[] damageTexts(JSONObject v, JSONObject body) {
        List<String> descriptions = new ArrayList<>(), codes = new ArrayList<>();
        JSONArray damageIds = v.getJSONArray("DAMAGE_CODE_IDS");
        for (int i = 0; i < damageIds.length(); i++) {
            JSONObject damage = findById("damageCodes", "DAMAGE_CODE_ID", damageIds.getInt(i));
            descriptions.add(description(damage, body));
            codes.add(damage.getString("CODE"));
        }
        return new String[] {String.join(", ", descriptions), String.join(", ", codes)};
    }

    private static JSONObject row(JSONObject v, JSONObject body) {
        JSONObject model = model(v);
        JSONObject base = findById("modelBases", "MODEL_BASE_ID", v.getInt("MODEL_BASE_ID"));
        JSONObject branch = findById("branches", "BRANCH_ID", v.getInt("BRANCH_ID"));
        String[] damage = damageTexts(v, body);
        String vin = v.getString("VIN");
        return obj("STOCK_ID", v.getInt("STOCK_ID"), "STOCK_NUM", v.getString("STOCK_NUM"), "BRANCH_ID", v.getInt("BRANCH_ID"),
                "BRANCH_DESCRIPTION", branch.getString("DESCRIPTION"), "VIN", vin, "VIN_TRUNCATED", vin.substring(0, Math.min(11, vin.length())),
                "YEAR", v.getInt("YEAR"), "MAKE_ID", v.getInt("MAKE_ID"),
                "MAKE_DESCRIPTION", findById("makes", "MAKE_ID", v.getInt("MAKE_ID")).getString("DESCRIPTION"),
                "MODEL_ID", v.getInt("MODEL_ID"), "MODEL_DESCRIPTION", base.getString("DESCRIPTION") + " " + model.getString("DESCRIPTION"),
                "BASE_MODEL_ID", v.getInt("MODEL_BASE_ID"), "BASE_MODEL_DESCRIPTION", base.getString("DESCRIPTION"),
                "ODOMETER_READING", v.getInt("ODOMETER_READING"), "ODOMETER_UNIT", "km",
                "BRAND_DESCRIPTION", description(findById("brandCodeTypes", "BRAND_CODE_TYPE_ID", v.getInt("BRAND_CODE_TYPE_ID")), body),
                "PRE_TAX_ACV", v.get("PRE_TAX_ACV"), "SALE_AMOUNT", v.get("SALE_AMOUNT"), "REGION_ID", v.getInt("REGION_ID"),
                "REGION_DESCRIPTION", description(findById("regions", "REGION_ID", v.getInt("REGION_ID")), body),
                "DAMAGES_DESCRIPTION", damage[0], "DAMAGES_DESCRIPTION_CODES", damage[1], "DAMAGES_DESCRIPTION_FOR_SORT", damage[0],
                "SALE_DATE", jsonDate(v.getLong("SALE_MS")),
                "THUMBNAIL_PATH", baseUrl() + "/images/thumb/" + v.getString("STOCK_NUM") + ".png");
    }

    private static JSONObject stockDetails(JSONObject body, JSONObject user) {
        int stockId = requiredInteger(body, "STOCK_ID");
        JSONObject v = VEHICLES.stream().filter(x -> x.getInt("STOCK_ID") == stockId).findFirst()
                .orElseThrow(() -> new ServiceError("Stock " + stockId + " was not found."));
        JSONObject row = row(v, body);
        JSONObject model = model(v);
        JSONObject reply = ok("DAMAGE_INFO", row.get("DAMAGES_DESCRIPTION"), "BRAND_CODE_INFO", row.get("BRAND_DESCRIPTION"),
                "MODEL_BASE_DESCRIPTION", row.get("BASE_MODEL_DESCRIPTION"),
                "IMAGE_URL", baseUrl() + "/images/" + v.getString("STOCK_NUM") + ".png");
        for (String key : new String[] {"STOCK_ID", "STOCK_NUM", "YEAR", "VIN", "MAKE_DESCRIPTION", "MAKE_ID", "MODEL_DESCRIPTION",
                "ODOMETER_READING", "ODOMETER_UNIT", "PRE_TAX_ACV", "SALE_AMOUNT"}) {
            reply.put(key, row.get(key));
        }
        for (String key : new String[] {"VEHICLE_TYPE_INFO", "TRANSMISSION", "CYLINDER", "ENGINE"}) reply.put(key, model.get(key));
        for (String key : new String[] {"STARTS", "DRIVES", "COLOUR_INFO", "VEHICLE_EXTRAS", "ENTERNTAINMENT", "SEATS", "DAMAGE_ESTIMATE"}) {
            reply.put(key, v.get(key));
        }
        return reply;
    }

    // ---- images ----

    /** A PNG in the vehicle's colour for "thumb/<stock number>.png" (160x120) or "<stock number>.png" (640x480); null if unknown. */
    static byte[] image(String name) throws IOException {
        boolean thumb = name.startsWith("thumb/");
        String stockNum = (thumb ? name.substring(6) : name).replaceFirst("\\.png$", "");
        JSONObject v = VEHICLES.stream().filter(x -> x.getString("STOCK_NUM").equals(stockNum)).findFirst().orElse(null);
        if (v == null || !name.endsWith(".png")) return null;
        BufferedImage img = new BufferedImage(thumb ? 160 : 640, thumb ? 120 : 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(COLOURS.getOrDefault(v.getString("COLOUR_INFO"), Color.LIGHT_GRAY));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private SearchEndpoints() {
    }
}
