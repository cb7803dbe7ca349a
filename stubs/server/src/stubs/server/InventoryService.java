// A replacement of the company's inventory web service for runs and tests here, written from the
// app's side of the protocol. This class does the work of each endpoint of
// MyApiEndpointInterface: it answers from the data file (users, branches by year and active
// number, weighed-barcode parameters, warehouses, inventory types, items with their units,
// available quantities, bins) and from the documents posted to SaveInvVer6, which it keeps in
// memory. Answers use the JSON names of ResponseObject and Result and the nesting the app's
// handlers read; wrong input gets an error result (_ErrNo 10 or 100 with _ErrMsg, 1 for no data).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class InventoryService {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d/M/yyyy", Locale.ENGLISH);
    private static final Pattern ROW_RANGE = Pattern.compile("(\\d+)\\s+AND\\s+(\\d+)", Pattern.CASE_INSENSITIVE);

    private final JsonObject data;
    /** Posted documents: the header as sent plus INV_NO, INV_SERIAL, PERIOD ("year/active") and LINES. */
    private final List<JsonObject> docs = new ArrayList<>();
    private int nextSerial = 1001;

    InventoryService(JsonObject data) {
        this.data = data;
    }

    /** An error result; the numbers are those ErrorMessages knows (10 and 100 show the message). */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int number;

        Fail(int number, String message) {
            super(message);
            this.number = number;
        }
    }

    /**
     * The envelope: the error triple at the top and as "_Result" both at the top and inside
     * "ResponceObject", so each handler finds it where it looks (CheckResponse reads "_Result").
     */
    static final class Answer {
        final JsonObject top = new JsonObject();
        final JsonObject body = new JsonObject();

        Answer(int number, String message) {
            JsonObject result = new JsonObject();
            result.addProperty("_ErrStatuse", number != 0);
            result.addProperty("_ErrMsg", message);
            result.addProperty("_ErrNo", number);
            result.entrySet().forEach(e -> top.add(e.getKey(), e.getValue()));
            top.add("_Result", result);
            body.add("_Result", result.deepCopy());
            top.add("ResponceObject", body);
        }

        Answer top(String key, JsonElement value) {
            top.add(key, value);
            return this;
        }

        Answer body(String key, JsonElement value) {
            body.add(key, value);
            return this;
        }
    }

    /** Answers one call, or null for an unknown endpoint. */
    synchronized JsonObject call(String name, Map<String, String> query, byte[] body) {
        JsonObject q = new JsonObject();
        query.forEach(q::addProperty);
        String text = new String(body, StandardCharsets.UTF_8);
        try {
            Answer answer;
            switch (name.toLowerCase(Locale.ROOT)) {
                case "testws": answer = new Answer(0, ""); break;
                case "getusers": answer = getUsers(parse(str(q, "requstObject"))); break;
                case "getwarehouse": answer = getPerUser(q, "warehouses", "_GetWareHouseDetailsOBjct"); break;
                case "getinventroytypes": answer = getPerUser(q, "inventoryTypes", "_GetInventroyTypesOBjct"); break;
                case "getitemcount": answer = getItemCount(q); break;
                case "getitemsdetails": answer = getItemsDetails(q); break;
                case "getitemsavlqtydata": answer = getAvailableQuantities(parse(str(q, "requstObject"))); break;
                case "getbindeatails": answer = getBins(parse(text)); break;
                case "getdocmax": answer = getDocMax(parse(text)); break;
                case "saveinvver6": case "saveinv": answer = saveInv(parse(text)); break;
                case "getinvcount": answer = getInvCount(parse(text)); break;
                case "getinvitemsposted": answer = getPostedItems(parse(text)); break;
                case "updateordeleteitem": answer = updateOrDeleteItem(parse(text)); break;
                default: return null;
            }
            return answer.top;
        } catch (Fail f) {
            return new Answer(f.number, f.getMessage()).top;
        }
    }

    synchronized JsonArray documents() {
        JsonArray copy = new JsonArray();
        docs.forEach(d -> copy.add(d.deepCopy()));
        return copy;
    }

    // ---- endpoints ----

    /** GetUsers?requstObject={"YearNo":..,"ActvieNo":..,"VER_NO":..}: the users, their branches and the parameters. */
    private Answer getUsers(JsonObject r) {
        String year = str(r, "YearNo"), active = str(r, "ActvieNo");
        List<JsonObject> branches = period(year, active);
        JsonArray users = new JsonArray(), links = new JsonArray();
        for (JsonObject user : list("users")) {
            List<JsonObject> mine = branchesOf(user, branches);
            if (mine.isEmpty()) continue;
            JsonObject row = user.deepCopy();
            row.remove("BRANCHES");
            row.addProperty("BRN_NO", number(str(mine.get(0), "BRN_NO"), "branch"));
            row.addProperty("BRN_YEAR", number(year, "year"));
            row.addProperty("BRN_SER", active);
            users.add(row);
            for (JsonObject b : mine) {
                JsonObject link = new JsonObject();
                link.add("BRN_NO", b.get("BRN_NO"));
                link.add("U_ID", user.get("U_ID"));
                link.add("BRN_FNAME", b.get("BRN_FNAME"));
                link.add("BRN_LNAME", b.get("BRN_LNAME"));
                links.add(link);
            }
        }
        Answer answer = users.size() == 0 ? new Answer(1, "No users for year " + year + " and active number " + active) : new Answer(0, "");
        return answer.body("UsersList", users).body("BranchesList", links).body("ParametersList", data.getAsJsonArray("parameters").deepCopy());
    }

    /** GetWareHouse and GetInventroyTypes ?YearNo&ActvieNo&Branch_No&ver_no&S_Row&E_Row: a row per entry and user allowed to it. */
    private Answer getPerUser(JsonObject q, String key, String answerKey) {
        List<JsonObject> branches = period(str(q, "YearNo"), str(q, "ActvieNo"));
        checkBranch(branches, str(q, "Branch_No"));
        JsonArray rows = page(perUser(key, userIds(branches)), row(q, "S_Row"), row(q, "E_Row"));
        return listAnswer(rows).top(answerKey, rows);
    }

    /**
     * GetItemCount?YearNo&ActvieNo&ver_no&op_typ&w_code&Inactive: the row count the pages will
     * deliver; op_typ 1 items, 2 available quantities of warehouse w_code, 3 warehouses,
     * 4 inventory types, 5 bins (w_code 0: all warehouses).
     */
    private Answer getItemCount(JsonObject q) {
        List<JsonObject> branches = period(str(q, "YearNo"), str(q, "ActvieNo"));
        String op = str(q, "op_typ"), w = str(q, "w_code");
        int count;
        switch (op == null ? "" : op) {
            case "1": count = items(str(q, "Inactive")).size(); break;
            case "2": count = availableQuantities(warehouse(w)).size(); break;
            case "3": count = perUser("warehouses", userIds(branches)).size(); break;
            case "4": count = perUser("inventoryTypes", userIds(branches)).size(); break;
            case "5": count = bins(w).size(); break;
            default: throw new Fail(10, "Unknown operation type (op_typ) " + op);
        }
        return new Answer(0, "").top("_ItemCount", new JsonPrimitive(String.valueOf(count)));
    }

    /** GetItemsDetails?YearNo&ActvieNo&Branch_No&ver_no&Inactive&S_row&L_row: one row per item unit (barcode). */
    private Answer getItemsDetails(JsonObject q) {
        List<JsonObject> branches = period(str(q, "YearNo"), str(q, "ActvieNo"));
        checkBranch(branches, str(q, "Branch_No"));
        JsonArray rows = page(items(str(q, "Inactive")), row(q, "S_row"), row(q, "L_row"));
        return listAnswer(rows).top("ListGetItemsOBjct", rows);
    }

    /** GetItemsAvlQtyData?requstObject={"YearNo","ActvieNo","W_CODE","USR_WHR":"first AND last"}. */
    private Answer getAvailableQuantities(JsonObject r) {
        period(str(r, "YearNo"), str(r, "ActvieNo"));
        JsonArray rows = availableQuantities(warehouse(str(r, "W_CODE")));
        Matcher range = ROW_RANGE.matcher(String.valueOf(str(r, "USR_WHR")));
        if (range.find()) rows = page(rows, Integer.parseInt(range.group(1)), Integer.parseInt(range.group(2)));
        return listAnswer(rows).body("ItemsAvailableQuantityList", rows);
    }

    /** POST GetBinDeatails with a RequestObject: bins paged by S_Row/L_Row (or P_S_ROW/P_E_ROW), W_CODE optional. */
    private Answer getBins(JsonObject r) {
        period(str(r, "YearNo", "Year"), str(r, "ActvieNo"));
        int first = row(r, "S_Row"), last = row(r, "L_Row");
        JsonArray rows = page(bins(str(r, "W_CODE")), first > 0 ? first : row(r, "P_S_ROW"), last > 0 ? last : row(r, "P_E_ROW"));
        return listAnswer(rows).body("BinDetailsList", rows);
    }

    /** POST GetdocMax {YearNo, ActvieNo, P_DVC_SRL}: the highest document number (REF_NO) this device posted. */
    private Answer getDocMax(JsonObject r) {
        String period = periodKey(str(r, "YearNo", "Year"), str(r, "ActvieNo"));
        String device = str(r, "P_DVC_SRL");
        int max = docs.stream().filter(d -> period.equals(str(d, "PERIOD")) && (device == null || device.equals(str(d, "MACHINE_NAME"))))
                .mapToInt(d -> number(str(d, "REF_NO"), "REF_NO")).max().orElse(0);
        return new Answer(0, "").body("DocMaxNo", new JsonPrimitive(max));
    }

    /**
     * POST SaveInvVer6 (and SaveInv) with a TransferDocPost: INV_SERIAL "0" starts a new document
     * with the next INV_NO of the year and active number and a new serial; any other serial adds
     * the lines to that document (a line with the same RCRD_NO is replaced). Answers _INV_NO and
     * _INV_SER.
     */
    private Answer saveInv(JsonObject r) {
        if (!r.has("ConnPara") || !r.get("ConnPara").isJsonObject()) throw new Fail(100, "The request has no ConnPara");
        JsonObject conn = r.getAsJsonObject("ConnPara");
        String year = str(conn, "YearNo"), active = str(conn, "ActvieNo");
        checkBranch(period(year, active), str(conn, "Branch_No"));
        String period = periodKey(year, active);
        JsonElement masters = r.get("ListInv_MstObjct");
        if (masters == null || !masters.isJsonArray() || masters.getAsJsonArray().size() == 0) throw new Fail(100, "The document header (ListInv_MstObjct) is missing");
        JsonObject master = masters.getAsJsonArray().get(0).getAsJsonObject();
        warehouse(str(master, "W_CODE"));
        inventoryType(str(master, "INV_TYPE"));
        List<JsonObject> lines = new ArrayList<>();
        JsonElement posted = r.get("ListInv_DtlObjct");
        if (posted != null && posted.isJsonArray()) {
            for (JsonElement e : posted.getAsJsonArray()) {
                JsonObject line = e.getAsJsonObject().deepCopy();
                if (item(str(line, "I_CODE")) == null) throw new Fail(10, "Item " + str(line, "I_CODE") + " is not defined on the server");
                decimal(str(line, "I_QTY"), "quantity (I_QTY) of item " + str(line, "I_CODE"));
                number(str(line, "RCRD_NO"), "record number (RCRD_NO)");
                line.addProperty("PROCESSED", "0");
                lines.add(line);
            }
        }
        String serial = str(master, "INV_SERIAL");
        JsonObject doc;
        if (serial == null || serial.equals("0")) {
            int invNo = docs.stream().filter(d -> period.equals(str(d, "PERIOD"))).mapToInt(d -> number(str(d, "INV_NO"), "INV_NO")).max().orElse(0);
            doc = master.deepCopy();
            doc.addProperty("INV_NO", String.valueOf(invNo + 1));
            doc.addProperty("INV_SERIAL", String.valueOf(nextSerial++));
            doc.addProperty("PERIOD", period);
            doc.add("LINES", new JsonArray());
            docs.add(doc);
        } else {
            doc = document(serial, period);
        }
        JsonArray stored = doc.getAsJsonArray("LINES");
        for (JsonObject line : lines) {
            int at = lineIndex(stored, str(line, "RCRD_NO"), null);
            if (at >= 0) stored.remove(at);
            stored.add(line);
        }
        return new Answer(0, "").top("_INV_NO", doc.get("INV_NO")).top("_INV_SER", doc.get("INV_SERIAL"));
    }

    /** POST GetInvCount {ActvieNo, YearNo, InvMatchList}: each entry back with RCRD_CNT, the lines stored for its INV_SER. */
    private Answer getInvCount(JsonObject r) {
        String period = periodKey(str(r, "YearNo"), str(r, "ActvieNo"));
        JsonElement list = r.get("InvMatchList");
        if (list == null || !list.isJsonArray()) throw new Fail(100, "The document list (InvMatchList) is missing");
        JsonArray out = new JsonArray();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject match = e.getAsJsonObject().deepCopy();
            JsonObject doc = findDocument(str(match, "INV_SER"), period);
            match.addProperty("RCRD_CNT", doc == null ? 0 : doc.getAsJsonArray("LINES").size());
            if (doc != null) match.add("INV_NO", doc.get("INV_NO"));
            out.add(match);
        }
        return new Answer(0, "").body("InvMatchList", out);
    }

    /**
     * POST GetInvItemsPosted with InvItemsPostRequestModel: the posted lines filtered by item code,
     * barcode or name (P_I_CODE), document date (P_F_DATE..P_T_DATE, dd/MM/yyyy), document number
     * (P_F_DOC_NO..P_T_DOC_NO) and warehouse (W_CODE, 0 for all); P_GET_ITM_TYP 2 sums them by item.
     */
    private Answer getPostedItems(JsonObject r) {
        String period = periodKey(str(r, "YearNo"), str(r, "ActvieNo"));
        String keyword = str(r, "P_I_CODE"), warehouse = str(r, "W_CODE");
        LocalDate from = date(str(r, "P_F_DATE"), true), to = date(str(r, "P_T_DATE"), true);
        String fromNo = str(r, "P_F_DOC_NO"), toNo = str(r, "P_T_DOC_NO");
        JsonArray rows = new JsonArray();
        for (JsonObject doc : docs) {
            int invNo = number(str(doc, "INV_NO"), "INV_NO");
            LocalDate day = date(str(doc, "INV_DATE"), false);
            if (!period.equals(str(doc, "PERIOD"))
                    || (fromNo != null && invNo < number(fromNo, "from document number")) || (toNo != null && invNo > number(toNo, "to document number"))
                    || ((from != null || to != null) && day == null) || (from != null && day.isBefore(from)) || (to != null && day.isAfter(to))) {
                continue;
            }
            for (JsonElement e : doc.getAsJsonArray("LINES")) {
                JsonObject row = postedRow(doc, e.getAsJsonObject());
                boolean inWarehouse = warehouse == null || warehouse.equals("0") || warehouse.equals("-1") || warehouse.equals(str(row, "W_CODE"));
                if (inWarehouse && (keyword == null || matches(row, keyword))) rows.add(row);
            }
        }
        boolean sum = "2".equals(str(r, "P_GET_ITM_TYP"));
        JsonArray out = sum ? sum(rows) : rows;
        Answer answer = rows.size() == 0 ? new Answer(1, "No posted items found") : new Answer(0, "");
        return answer.body(sum ? "InvSumItemsList" : "InvItemsPostedList", out);
    }

    /** POST UpdateOrDeleteItem: P_DEL_UPD_TYPE 1 sets the quantity P_I_QTY of line P_RCRD_NO of document P_DOC_SER, 2 deletes it. */
    private Answer updateOrDeleteItem(JsonObject r) {
        String period = periodKey(str(r, "YearNo"), str(r, "ActvieNo"));
        JsonObject doc = document(str(r, "P_DOC_SER"), period);
        JsonArray lines = doc.getAsJsonArray("LINES");
        String record = str(r, "P_RCRD_NO");
        int at = lineIndex(lines, record, str(r, "P_I_CODE"));
        if (at < 0) throw new Fail(10, "Record " + record + " of item " + str(r, "P_I_CODE") + " is not in document " + str(doc, "INV_NO"));
        JsonObject line = lines.get(at).getAsJsonObject();
        if ("1".equals(str(line, "PROCESSED"))) throw new Fail(10, "Record " + record + " is already processed and cannot be changed");
        String type = str(r, "P_DEL_UPD_TYPE");
        if ("1".equals(type)) {
            BigDecimal qty = decimal(str(r, "P_I_QTY"), "quantity (P_I_QTY)");
            if (qty.signum() < 0) throw new Fail(10, "The quantity cannot be negative");
            BigDecimal size = str(line, "P_SIZE") == null ? BigDecimal.ONE : decimal(str(line, "P_SIZE"), "P_SIZE");
            line.addProperty("I_QTY", plain(qty));
            line.addProperty("P_QTY", plain(qty.multiply(size)));
        } else if ("2".equals(type)) {
            lines.remove(at);
        } else {
            throw new Fail(100, "Unknown update type (P_DEL_UPD_TYPE) " + type);
        }
        return new Answer(0, "");
    }

    // ---- data ----

    /** The branches of a year and active number; an unknown year or active number fails with 10. */
    private List<JsonObject> period(String year, String active) {
        int y = number(year, "year (YearNo)"), a = number(active, "active number (ActvieNo)");
        List<JsonObject> ofYear = new ArrayList<>(), ofPeriod = new ArrayList<>();
        for (JsonObject b : list("branches")) {
            if (b.get("BRN_YEAR").getAsInt() == y) ofYear.add(b);
            if (b.get("BRN_YEAR").getAsInt() == y && b.get("ACTIVE_NO").getAsInt() == a) ofPeriod.add(b);
        }
        if (ofYear.isEmpty()) throw new Fail(10, "Year " + y + " is not defined on the server");
        if (ofPeriod.isEmpty()) throw new Fail(10, "Active number " + a + " is not defined for year " + y);
        return ofPeriod;
    }

    private String periodKey(String year, String active) {
        period(year, active);
        return number(year, "year") + "/" + number(active, "active number");
    }

    /** A branch number sent must be one of the period's; none, "0" and "-1" pass. */
    private static void checkBranch(List<JsonObject> branches, String branch) {
        if (branch != null && !branch.equals("0") && !branch.equals("-1") && branches.stream().noneMatch(b -> branch.equals(str(b, "BRN_NO")))) {
            throw new Fail(10, "Branch " + branch + " is not defined for this year and active number");
        }
    }

    private static List<JsonObject> branchesOf(JsonObject user, List<JsonObject> branches) {
        return branches.stream().filter(b -> user.getAsJsonArray("BRANCHES").contains(b.get("BRN_NO"))).collect(Collectors.toList());
    }

    private Set<String> userIds(List<JsonObject> branches) {
        return list("users").stream().filter(u -> !branchesOf(u, branches).isEmpty()).map(u -> str(u, "U_ID")).collect(Collectors.toSet());
    }

    /** Rows of a warehouse or type list for each of its USERS among the given ones, keys prefixed "_" as the Gson models read them. */
    private JsonArray perUser(String key, Set<String> users) {
        JsonArray rows = new JsonArray();
        for (JsonObject o : list(key)) {
            for (JsonElement user : o.getAsJsonArray("USERS")) {
                if (!users.contains(user.getAsString())) continue;
                JsonObject row = new JsonObject();
                row.add("U_ID", user);
                o.entrySet().stream().filter(e -> !e.getKey().equals("USERS")).forEach(e -> row.add("_" + e.getKey(), e.getValue()));
                rows.add(row);
            }
        }
        return rows;
    }

    /** One row per item unit, item fields and unit fields together; Inactive "0" includes inactive items. */
    private JsonArray items(String inactive) {
        JsonArray rows = new JsonArray();
        for (JsonObject item : list("items")) {
            if (!"0".equals(inactive) && item.has("INACTIVE") && item.get("INACTIVE").getAsInt() == 1) continue;
            for (JsonElement unit : item.getAsJsonArray("UNITS")) {
                JsonObject row = new JsonObject();
                item.entrySet().stream().filter(e -> !e.getKey().equals("UNITS") && !e.getKey().equals("INACTIVE")).forEach(e -> row.add(e.getKey(), e.getValue()));
                unit.getAsJsonObject().entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonObject item(String code) {
        return list("items").stream().filter(i -> str(i, "I_CODE").equalsIgnoreCase(String.valueOf(code))).findFirst().orElse(null);
    }

    private JsonArray availableQuantities(String warehouse) {
        JsonArray rows = new JsonArray();
        list("availableQuantities").stream().filter(a -> warehouse.equals(str(a, "W_CODE"))).forEach(rows::add);
        return rows;
    }

    /** The bins of a warehouse, or of all for none or "0". */
    private JsonArray bins(String warehouse) {
        boolean all = warehouse == null || warehouse.equals("0");
        if (!all) warehouse(warehouse);
        JsonArray rows = new JsonArray();
        list("bins").stream().filter(b -> all || warehouse.equals(str(b, "W_CODE"))).forEach(rows::add);
        return rows;
    }

    /** The code of a known warehouse; others fail with 10. */
    private String warehouse(String code) {
        if (code == null) throw new Fail(100, "The warehouse code (W_CODE) is missing");
        if (list("warehouses").stream().noneMatch(w -> str(w, "W_CODE").equals(code))) throw new Fail(10, "Warehouse " + code + " is not defined on the server");
        return code;
    }

    private void inventoryType(String number) {
        if (list("inventoryTypes").stream().noneMatch(t -> str(t, "Inv_Type_No").equals(number))) {
            throw new Fail(10, "Inventory type " + number + " is not defined on the server");
        }
    }

    private JsonObject findDocument(String serial, String period) {
        return docs.stream().filter(d -> period.equals(str(d, "PERIOD")) && str(d, "INV_SERIAL").equals(serial)).findFirst().orElse(null);
    }

    private JsonObject document(String serial, String period) {
        JsonObject doc = findDocument(serial, period);
        if (doc == null) throw new Fail(10, "Document with serial " + serial + " is not on the server for this year and active number");
        return doc;
    }

    private static int lineIndex(JsonArray lines, String record, String itemCode) {
        for (int i = 0; i < lines.size(); i++) {
            JsonObject line = lines.get(i).getAsJsonObject();
            if (String.valueOf(record).equals(str(line, "RCRD_NO")) && (itemCode == null || itemCode.equalsIgnoreCase(str(line, "I_CODE")))) return i;
        }
        return -1;
    }

    /** A stored line as InvItemsPostedModel reads it, with its document's fields and the item names. */
    private JsonObject postedRow(JsonObject doc, JsonObject line) {
        JsonObject row = new JsonObject();
        row.add("INV_SER", doc.get("INV_SERIAL"));
        Arrays.asList("INV_NO", "INV_DATE", "REF_NO", "INV_TYPE").forEach(k -> row.add(k, doc.get(k)));
        Arrays.asList("RCRD_NO", "I_CODE", "BARCODE", "BATCH_NO", "EXPIRE_DATE", "ITM_UNT", "PROCESSED").forEach(k -> row.add(k, line.get(k)));
        row.addProperty("W_CODE", str(line, "W_CODE") != null ? str(line, "W_CODE") : str(doc, "W_CODE"));
        row.addProperty("I_QTY", plain(decimal(str(line, "I_QTY"), "I_QTY")));
        row.addProperty("P_SIZE", str(line, "P_SIZE") == null ? "1" : plain(decimal(str(line, "P_SIZE"), "P_SIZE")));
        row.addProperty("P_QTY", str(line, "P_QTY") == null ? str(row, "I_QTY") : plain(decimal(str(line, "P_QTY"), "P_QTY")));
        JsonObject item = item(str(line, "I_CODE"));
        row.add("I_NAME", item == null ? null : item.get("I_NAME"));
        row.add("I_E_NAME", item == null ? null : item.get("I_E_NAME"));
        return row;
    }

    private static boolean matches(JsonObject row, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        return k.equals(String.valueOf(str(row, "I_CODE")).toLowerCase(Locale.ROOT)) || keyword.equals(str(row, "BARCODE"))
                || String.valueOf(str(row, "I_NAME")).toLowerCase(Locale.ROOT).contains(k)
                || String.valueOf(str(row, "I_E_NAME")).toLowerCase(Locale.ROOT).contains(k);
    }

    /** Posted rows summed by item, unit, barcode, batch and expiry: SUMI_QTY and I_COUNT. */
    private static JsonArray sum(JsonArray rows) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            String key = str(row, "I_CODE") + "|" + str(row, "ITM_UNT") + "|" + str(row, "BARCODE") + "|" + str(row, "BATCH_NO") + "|" + str(row, "EXPIRE_DATE");
            JsonObject group = groups.computeIfAbsent(key, k -> {
                JsonObject g = new JsonObject();
                Arrays.asList("I_CODE", "I_NAME", "I_E_NAME", "ITM_UNT", "BARCODE", "BATCH_NO", "EXPIRE_DATE", "P_SIZE", "W_CODE").forEach(f -> g.add(f, row.get(f)));
                g.addProperty("SUMI_QTY", "0");
                g.addProperty("I_COUNT", "0");
                return g;
            });
            group.addProperty("SUMI_QTY", plain(new BigDecimal(str(group, "SUMI_QTY")).add(new BigDecimal(str(row, "I_QTY")))));
            group.addProperty("I_COUNT", String.valueOf(Integer.parseInt(str(group, "I_COUNT")) + 1));
        }
        JsonArray out = new JsonArray();
        groups.values().forEach(out::add);
        return out;
    }

    // ---- helpers ----

    private List<JsonObject> list(String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray array = data.getAsJsonArray(key);
        if (array != null) array.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private static Answer listAnswer(JsonArray rows) {
        return rows.size() == 0 ? new Answer(1, "No data found") : new Answer(0, "");
    }

    /** Rows first..last, 1-based and inclusive, as the app pages them; last 0 means to the end. */
    private static JsonArray page(JsonArray rows, int first, int last) {
        JsonArray out = new JsonArray();
        int to = last <= 0 ? rows.size() : Math.min(last, rows.size());
        for (int i = Math.max(first, 1); i <= to; i++) {
            out.add(rows.get(i - 1));
        }
        return out;
    }

    private static int row(JsonObject o, String key) {
        String value = str(o, key);
        return value == null ? 0 : number(value, "row number " + key);
    }

    /** The first non-empty of the keys as text (numbers included), or null. */
    private static String str(JsonObject o, String... keys) {
        for (String key : keys) {
            JsonElement e = o == null ? null : o.get(key);
            if (e != null && e.isJsonPrimitive() && !e.getAsString().trim().isEmpty()) return e.getAsString().trim();
        }
        return null;
    }

    private static int number(String value, String what) {
        return decimal(value, what).intValue();
    }

    private static BigDecimal decimal(String value, String what) {
        try {
            return new BigDecimal(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            throw new Fail(100, "Missing or invalid " + what + ": " + value);
        }
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    /** A dd/MM/yyyy date; a bad filter fails with 100, a bad stored date is null. */
    private static LocalDate date(String value, boolean filter) {
        try {
            return value == null ? null : LocalDate.parse(value, DATE);
        } catch (DateTimeParseException e) {
            if (filter) throw new Fail(100, "Invalid date " + value + " (dd/MM/yyyy)");
            return null;
        }
    }

    /** The request as a JSON object; GetUsers sends unquoted values, which lenient parsing takes. */
    private static JsonObject parse(String text) {
        if (text == null || text.trim().isEmpty()) throw new Fail(100, "The request is empty");
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonParseException ignored) {
            // reported below
        }
        throw new Fail(100, "The request is not a JSON object: " + text);
    }
}
