// Part of the REST stand-in (see RestServer): the follow-up of orders -- lists by status, an order's
// lines and their changes, clearing an order, and the quotation PDF (made with OpenPDF).
package core.newtech.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

class Followups {
    static void register(RestServer server) {
        // A SALESPERSON gets the orders he made, anyone else all of them; then the status picks.
        server.on("/CORE/api/pendingorder", request -> {
            JsonArray found = new JsonArray();
            for (JsonElement element : server.table("orders")) {
                JsonObject order = element.getAsJsonObject();
                if (request.q("ftype").equals("SALESPERSON") && !RestServer.str(order, "scode").equals(request.q("code"))) {
                    continue;
                }
                if (hasStatus(order, request.q("status"))) {
                    found.add(header(server, order));
                }
            }
            return found;
        });
        // The order's header with its lines as TItemlist; [] for an unknown order.
        server.on("/CORE/api/OrderDetail", request -> {
            JsonArray found = new JsonArray();
            JsonObject order = server.order(request.q("tcode"));
            if (order != null) {
                JsonObject detail = header(server, order);
                JsonArray lines = new JsonArray();
                for (JsonElement line : order.getAsJsonArray("lines")) {
                    JsonObject l = line.getAsJsonObject();
                    lines.add(RestServer.copy(l, new JsonObject(), "S_CODE", "PK_GRADEIS", "CL_QTY", "TSM_Rate", "Remark"));
                }
                detail.add("TItemlist", lines);
                found.add(detail);
            }
            return found;
        });
        // ADD appends the line, EDIT replaces the line whose item code is pcode, DELETE removes the line of S_CODE.
        server.on("/CORE/api/EnquiryOperation", request -> {
            JsonObject item = request.json();
            JsonObject order = server.order(request.q("orderno"));
            if (order == null) {
                item.addProperty("Result", "Order not found");
                return item;
            }
            JsonArray lines = order.getAsJsonArray("lines");
            String operation = request.q("ftype");
            int at = -1;
            String code = operation.equals("EDIT") ? request.q("pcode") : RestServer.str(item, "S_CODE");
            for (int i = 0; i < lines.size(); i++) {
                if (RestServer.str(lines.get(i).getAsJsonObject(), "S_CODE").equals(code)) {
                    at = i;
                }
            }
            if (operation.equals("ADD")) {
                lines.add(line(item, "Q"));
            } else if (at < 0 || !(operation.equals("EDIT") || operation.equals("DELETE"))) {
                item.addProperty("Result", "Item not found");
                return item;
            } else if (operation.equals("EDIT")) {
                JsonObject old = lines.get(at).getAsJsonObject();
                lines.set(at, line(item, RestServer.str(old, "TYPE")));
            } else {
                lines.remove(at);
            }
            item.addProperty("Result", "Success");
            return item;
        });
        server.on("/CORE/api/Closeorder", request -> {
            JsonObject order = server.order(request.q("code"));
            JsonArray reply = new JsonArray();
            if (order == null) {
                reply.add(RestServer.result("Order not found"));
            } else {
                order.addProperty("status", "Clear");
                reply.add(RestServer.result("Success"));
            }
            return reply;
        });
        server.on("/SAMPLEBILL/Corepartyquto/Viewbill", request -> {
            JsonObject order = server.order(request.q("Tcode"));
            if (order == null) {
                throw new IllegalArgumentException("No order " + request.q("Tcode"));
            }
            return Pdf.bill(order.getAsJsonArray("lines"), "PK_GRADEIS", "CL_QTY", "TSM_Rate",
                    "Quotation " + RestServer.str(order, "Tcode"), "Party: " + server.partyName(order), "Date: " + RestServer.str(order, "Tdate"));
        });
    }

    /** Whether the order is one the status word asks for. */
    private static boolean hasStatus(JsonObject order, String status) {
        switch (status) {
            case "Pending":
            case "Clear":
                return RestServer.str(order, "status").equals(status);
            case "All":
                return true;
            case "Approval":
                return RestServer.str(order, "status").equals("Pending") && !RestServer.str(order, "approved").equals("true");
            default:
                return false;
        }
    }

    /** An order as pendingorder has it: party and salesperson by name, TQty the sum of the lines' quantities, TItem their count. */
    static JsonObject header(RestServer server, JsonObject order) {
        BigDecimal qty = BigDecimal.ZERO;
        JsonArray lines = order.getAsJsonArray("lines");
        for (JsonElement line : lines) {
            qty = qty.add(RestServer.number(RestServer.str(line.getAsJsonObject(), "CL_QTY")));
        }
        JsonObject salesperson = server.first("users", "PCODE", RestServer.str(order, "scode"));
        JsonObject row = new JsonObject();
        row.addProperty("Tcode", RestServer.str(order, "Tcode"));
        row.addProperty("Tdate", RestServer.str(order, "Tdate"));
        row.addProperty("Tparty", server.partyName(order));
        row.addProperty("Tsp", RestServer.str(salesperson, "PNAME"));
        row.addProperty("Tbrname", RestServer.str(salesperson, "BRNAME"));
        row.addProperty("TQty", RestServer.text(qty));
        row.addProperty("Tcrday", "");
        row.addProperty("TItem", String.valueOf(lines.size()));
        return row;
    }

    /** A stored line made of the fields the app sends. */
    private static JsonObject line(JsonObject item, String type) {
        JsonObject line = RestServer.copy(item, new JsonObject(), "S_CODE", "PK_GRADEIS", "CL_QTY", "TSM_Rate", "Remark");
        line.addProperty("TYPE", type);
        return line;
    }
}
