// Part of the REST stand-in (see RestServer): a salesperson's posts, the enquiry order, a new
// customer and a site report.
package core.newtech.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

class Sales {
    static void register(RestServer server) {
        // An item_order becomes a new Pending order awaiting approval, one line per item.
        server.on("/CORE/api/partyorder", request -> {
            JsonObject order = request.json();
            JsonArray lines = new JsonArray();
            for (JsonElement i : order.getAsJsonArray("items")) {
                JsonObject item = i.getAsJsonObject();
                JsonObject line = new JsonObject();
                line.addProperty("S_CODE", RestServer.str(item, "shade"));
                line.addProperty("PK_GRADEIS", RestServer.str(item, "Itemnamec"));
                line.addProperty("CL_QTY", RestServer.str(item, "Qtyc"));
                line.addProperty("TSM_Rate", RestServer.text(new BigDecimal(item.get("rate").getAsString())));
                line.addProperty("Remark", RestServer.str(item, "OrderBase"));
                line.addProperty("TYPE", RestServer.str(item, "type"));
                lines.add(line);
            }
            JsonObject row = new JsonObject();
            row.addProperty("Tcode", String.valueOf(server.next("orders", "Tcode")));
            row.addProperty("Tdate", RestServer.today());
            row.addProperty("pcode", RestServer.str(order, "A_pcode"));
            row.addProperty("scode", RestServer.str(order, "A_salesperson"));
            row.addProperty("status", "Pending");
            row.addProperty("approved", false);
            row.add("lines", lines);
            server.table("orders").add(row);
            return RestServer.result("Success");
        });
        // A partyadd becomes a party (next P code), kept with the rest of its form.
        server.on("/CORE/api/partyadd", request -> {
            JsonObject party = request.json();
            party.addProperty("cust_id", String.format("P%03d", server.next("parties", "cust_id")));
            party.addProperty("cust_name", RestServer.str(party, "A_name"));
            party.addProperty("mobileno", RestServer.str(party, "A_mobno"));
            party.addProperty("Ftype", "PARTY");
            party.addProperty("address", "");
            server.table("parties").add(party);
            return RestServer.result("Success");
        });
        // A SalpersonReporting is kept as it came.
        server.on("/CORE/api/SalpersonReporting", request -> {
            server.table("reports").add(request.json());
            return RestServer.result("Success");
        });
    }
}
