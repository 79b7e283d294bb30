// Part of the REST stand-in (see RestServer): the monthly sales of an item group, the party list by
// pages, and a party's ledger and bills.
package core.newtech.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

class Reports {
    static final int PAGE = 5;
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static void register(RestServer server) {
        // The item groups, as i_name1.
        server.on("/CORE/api/reportitemlist", request -> {
            Set<String> groups = new LinkedHashSet<>();
            for (JsonElement item : server.table("items")) {
                groups.add(RestServer.str(item.getAsJsonObject(), "group"));
            }
            JsonArray rows = new JsonArray();
            for (String group : groups) {
                JsonObject row = new JsonObject();
                row.addProperty("i_name1", group);
                rows.add(row);
            }
            return rows;
        });
        // Newest month first, each month with sales of the group: quantity times rate of its order lines.
        server.on("/CORE/api/MonthReport", request -> {
            Set<String> codes = new LinkedHashSet<>();
            for (JsonElement item : server.where("items", "group", request.q("group"))) {
                codes.add(RestServer.str(item.getAsJsonObject(), "i_code"));
            }
            TreeMap<YearMonth, BigDecimal> sales = new TreeMap<>();
            for (JsonElement o : server.table("orders")) {
                YearMonth month = YearMonth.from(LocalDate.parse(RestServer.str(o.getAsJsonObject(), "Tdate"), DAY));
                for (JsonElement l : o.getAsJsonObject().getAsJsonArray("lines")) {
                    JsonObject line = l.getAsJsonObject();
                    if (codes.contains(RestServer.str(line, "S_CODE"))) {
                        BigDecimal amount = new BigDecimal(RestServer.str(line, "CL_QTY")).multiply(new BigDecimal(RestServer.str(line, "TSM_Rate")));
                        sales.merge(month, amount, BigDecimal::add);
                    }
                }
            }
            JsonArray rows = new JsonArray();
            for (YearMonth month : sales.descendingKeySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("Month_name", month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + "-" + month.getYear());
                row.addProperty("SALES_AMOUNT", sales.get(month).setScale(0, RoundingMode.HALF_UP).toPlainString());
                rows.add(row);
            }
            return rows;
        });
        // The first id pages of parties.
        server.on("/CORE/api/Partylist", request -> {
            JsonArray parties = server.table("parties");
            JsonArray rows = new JsonArray();
            for (int i = 0; i < parties.size() && i < Integer.parseInt(request.q("id")) * PAGE; i++) {
                rows.add(parties.get(i));
            }
            return rows;
        });
        // A party's ledger entries by date, with the running amount (debit less credit).
        server.on("/CORE/api/Ledger", request -> {
            BigDecimal amount = BigDecimal.ZERO;
            JsonArray rows = new JsonArray();
            for (JsonObject entry : byDate(server.where("ledger", "pcode", request.q("pcode")))) {
                amount = amount.add(new BigDecimal(RestServer.str(entry, "RDebit"))).subtract(new BigDecimal(RestServer.str(entry, "RCredit")));
                JsonObject row = RestServer.copy(entry, new JsonObject(), "Rdate", "Rled_account", "RLed_ChqNo", "Rled_vouno", "RDebit", "RCredit");
                row.addProperty("Rled_amount", amount.toPlainString());
                rows.add(row);
            }
            return rows;
        });
        // A party's bills by date: pending (net less paid), balance (pending so far), days since the bill.
        server.on("/CORE/api/Bills", request -> {
            BigDecimal balance = BigDecimal.ZERO;
            JsonArray rows = new JsonArray();
            for (JsonObject bill : byDate(server.where("bills", "pcode", request.q("pcode")))) {
                BigDecimal pending = new BigDecimal(RestServer.str(bill, "Rsal_netamt")).subtract(new BigDecimal(RestServer.str(bill, "Rsal_paidamt")));
                balance = balance.add(pending);
                JsonObject row = RestServer.copy(bill, new JsonObject(), "Rdate", "Rsal_code", "Rsal_netamt", "Rsal_paidamt");
                row.addProperty("Rpending", pending.toPlainString());
                row.addProperty("Rbalance", balance.toPlainString());
                row.addProperty("Rdatediff", String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(RestServer.str(bill, "Rdate"), DAY), LocalDate.now())));
                row.addProperty("REC_PCODE", RestServer.str(bill, "pcode"));
                rows.add(row);
            }
            return rows;
        });
    }

    /** The rows in the order of their Rdate (dd-MM-yyyy). */
    private static List<JsonObject> byDate(JsonArray rows) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement row : rows) {
            sorted.add(row.getAsJsonObject());
        }
        sorted.sort(Comparator.comparing(row -> LocalDate.parse(RestServer.str(row, "Rdate"), DAY)));
        return sorted;
    }
}
