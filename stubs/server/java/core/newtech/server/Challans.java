// Part of the REST stand-in (see RestServer): approvals, challans made from approved orders, their
// allocation to drivers, the drivers' deliveries (with the two pictures, served back here) and the
// challan PDF (made with OpenPDF).
package core.newtech.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

class Challans {
    static void register(RestServer server) {
        // Approved orders that still have something to dispatch.
        server.on("/CORE/api/Autochallan", request -> {
            JsonArray found = new JsonArray();
            for (JsonElement element : server.table("orders")) {
                JsonObject order = element.getAsJsonObject();
                if (!RestServer.str(order, "approved").equals("true")) {
                    continue;
                }
                BigDecimal ordered = BigDecimal.ZERO, dispatched = BigDecimal.ZERO;
                for (Map.Entry<String, BigDecimal[]> item : balance(server, order).entrySet()) {
                    ordered = ordered.add(item.getValue()[0]);
                    dispatched = dispatched.add(item.getValue()[1]);
                }
                if (ordered.compareTo(dispatched) > 0) {
                    JsonObject row = new JsonObject();
                    row.addProperty("ORD_NO", RestServer.str(order, "Tcode"));
                    row.addProperty("ORD_QTY", RestServer.text(ordered));
                    row.addProperty("DISP_QTY", RestServer.text(dispatched));
                    row.addProperty("BALANCE_QTY", RestServer.text(ordered.subtract(dispatched)));
                    found.add(row);
                }
            }
            return found;
        });
        // The order's items: ordered, dispatched, balance, and the group and stock of the item.
        server.on("/CORE/api/challandetails", request -> {
            JsonArray found = new JsonArray();
            JsonObject order = server.order(request.q("ordno"));
            if (order != null) {
                for (Map.Entry<String, BigDecimal[]> item : balance(server, order).entrySet()) {
                    JsonObject stock = server.first("items", "i_code", item.getKey());
                    BigDecimal[] q = item.getValue();
                    JsonObject row = new JsonObject();
                    row.addProperty("ITEM_CODE", item.getKey());
                    row.addProperty("ITEM_NAME", itemName(order, item.getKey()));
                    row.addProperty("ORD_NO", RestServer.str(order, "Tcode"));
                    row.addProperty("ITEM_GROUP", RestServer.str(stock, "group"));
                    row.addProperty("ORD_QTY", RestServer.text(q[0]));
                    row.addProperty("DISP_QTY", RestServer.text(q[1]));
                    row.addProperty("BALANCE_QTY", RestServer.text(q[0].subtract(q[1])));
                    row.addProperty("STOCK_QTY", RestServer.str(stock, "stock"));
                    found.add(row);
                }
            }
            return found;
        });
        // "Approve" approves an order awaiting approval; "Auto" makes a challan of the order's balance.
        server.on("/CORE/api/ApprovedConfirm", request -> {
            JsonObject order = server.order(request.q("tcode"));
            if (order == null) {
                return RestServer.result("Order not found");
            }
            boolean approved = RestServer.str(order, "approved").equals("true");
            if (request.q("ftype").equals("Approve")) {
                if (approved) {
                    return RestServer.result("Order already approved");
                }
                order.addProperty("approved", true);
                return RestServer.result("Success");
            }
            if (!request.q("ftype").equals("Auto")) {
                return RestServer.result("Unknown type " + request.q("ftype"));
            }
            if (!approved) {
                return RestServer.result("Order not approved");
            }
            JsonArray lines = new JsonArray();
            for (Map.Entry<String, BigDecimal[]> item : balance(server, order).entrySet()) {
                BigDecimal qty = item.getValue()[0].subtract(item.getValue()[1]);
                if (qty.signum() > 0) {
                    JsonObject line = new JsonObject();
                    line.addProperty("ITEM_CODE", item.getKey());
                    line.addProperty("ITEM_NAME", itemName(order, item.getKey()));
                    line.addProperty("QTY", RestServer.text(qty));
                    line.addProperty("RATE", rate(order, item.getKey()));
                    lines.add(line);
                    JsonObject stock = server.first("items", "i_code", item.getKey());
                    if (stock.has("stock")) {
                        stock.addProperty("stock", RestServer.number(RestServer.str(stock, "stock")).subtract(qty));
                    }
                }
            }
            if (lines.size() == 0) {
                return RestServer.result("Order dispatched in full");
            }
            JsonObject challan = new JsonObject();
            challan.addProperty("sal_code", "C" + server.next("challans", "sal_code"));
            challan.addProperty("sal_invdt", RestServer.today());
            challan.addProperty("ORD_NO", RestServer.str(order, "Tcode"));
            challan.addProperty("pcode", RestServer.str(order, "pcode"));
            challan.addProperty("p_name", server.partyName(order));
            challan.addProperty("SAL_TYPE", "Auto");
            challan.addProperty("driver", "");
            challan.addProperty("delivered", false);
            challan.add("lines", lines);
            server.table("challans").add(challan);
            return RestServer.result("Success");
        });
        // Challans not yet allocated to a driver.
        server.on("/CORE/api/ChallanList", request -> challans(server, ""));
        // Challans allocated to this driver and not yet delivered.
        server.on("/CORE/api/DriverChallan", request -> request.q("driver").isEmpty() ? new JsonArray() : challans(server, request.q("driver")));
        server.on("/CORE/api/AllocateChallan", request -> {
            JsonObject sent = request.json();
            JsonObject challan = server.first("challans", "sal_code", RestServer.str(sent, "sal_code"));
            if (!RestServer.str(server.first("users", "PNAME", request.q("driver")), "FTYPE").equals("DRIVER")) {
                sent.addProperty("Result", "Driver not found");
            } else if (!challan.has("driver") || !RestServer.str(challan, "driver").isEmpty()) {
                sent.addProperty("Result", "Challan not found or already allocated");
            } else {
                challan.addProperty("driver", request.q("driver"));
                sent.addProperty("Result", "Success");
            }
            return sent;
        });
        // A delivery by the challan's driver: the two pictures are kept and served at URLs of this server.
        server.on("/CORE/api/Drchallanpost", request -> {
            JsonObject sent = request.json();
            String code = RestServer.str(sent, "A_SalCode");
            JsonObject challan = server.first("challans", "sal_code", code);
            byte[] picture = image(RestServer.str(sent, "A_CustImg"));
            byte[] signature = image(RestServer.str(sent, "A_CustSign"));
            if (!challan.has("driver") || !RestServer.str(challan, "driver").equals(RestServer.str(sent, "A_DrvName"))
                    || RestServer.str(challan, "delivered").equals("true")) {
                sent.addProperty("Result", "Challan not found for this driver");
            } else if (picture == null || signature == null) {
                sent.addProperty("Result", "Picture and signature are required");
            } else if (RestServer.str(sent, "A_Latitude").isEmpty() || RestServer.str(sent, "A_longitude").isEmpty()) {
                sent.addProperty("Result", "Position is required");
            } else {
                challan.addProperty("delivered", true);
                JsonObject delivery = RestServer.copy(sent, new JsonObject(), "A_DrvName", "A_PartyName", "A_SalCode", "sal_type", "A_Latitude", "A_longitude");
                delivery.addProperty("A_date", RestServer.today());
                delivery.addProperty("A_CustImg", server.url() + "CORE/api/challanimage?code=" + code + "&kind=pic");
                delivery.addProperty("A_CustSign", server.url() + "CORE/api/challanimage?code=" + code + "&kind=sign");
                delivery.addProperty("pic", RestServer.str(sent, "A_CustImg"));
                delivery.addProperty("sign", RestServer.str(sent, "A_CustSign"));
                server.table("deliveries").add(delivery);
                sent.remove("A_CustImg");
                sent.remove("A_CustSign");
                sent.addProperty("A_date", RestServer.str(delivery, "A_date"));
                sent.addProperty("Result", "Success");
            }
            return sent;
        });
        server.on("/CORE/api/challanimage", request -> {
            JsonObject delivery = server.first("deliveries", "A_SalCode", request.q("code"));
            byte[] picture = image(RestServer.str(delivery, request.q("kind")));
            if (picture == null) {
                throw new IllegalArgumentException("No picture " + request.q("kind") + " of " + request.q("code"));
            }
            return picture;
        });
        // Delivered challans of the driver named.
        server.on("/CORE/api/challandata", request -> {
            JsonArray found = new JsonArray();
            for (JsonElement element : server.where("deliveries", "A_DrvName", request.q("name"))) {
                found.add(RestServer.copy(element.getAsJsonObject(), new JsonObject(), "A_CustImg", "A_CustSign", "A_PartyName", "A_SalCode", "A_date"));
            }
            return found;
        });
        server.on("/BILLAPP/Corepartychallan/Viewbill", request -> {
            JsonArray found = server.where("challans", "sal_code", request.q("Tcode"));
            if (found.size() == 0) {
                throw new IllegalArgumentException("No challan " + request.q("Tcode"));
            }
            JsonObject challan = found.get(0).getAsJsonObject();
            return Pdf.bill(challan.getAsJsonArray("lines"), "ITEM_NAME", "QTY", "RATE",
                    "Challan " + RestServer.str(challan, "sal_code"), "Party: " + RestServer.str(challan, "p_name"),
                    "Date: " + RestServer.str(challan, "sal_invdt") + "   Order: " + RestServer.str(challan, "ORD_NO"));
        });
    }

    /** The challans allocated to this driver ("" = none) and not delivered, as drchallan has them. */
    private static JsonArray challans(RestServer server, String driver) {
        JsonArray found = new JsonArray();
        for (JsonElement element : server.where("challans", "driver", driver)) {
            JsonObject challan = element.getAsJsonObject();
            if (!RestServer.str(challan, "delivered").equals("true")) {
                JsonObject row = RestServer.copy(challan, new JsonObject(), "sal_code", "sal_invdt", "p_name", "SAL_TYPE");
                row.addProperty("checked", false);
                found.add(row);
            }
        }
        return found;
    }

    /** Per item of the order, in its order: {ordered, dispatched by the order's challans}. */
    private static Map<String, BigDecimal[]> balance(RestServer server, JsonObject order) {
        Map<String, BigDecimal[]> items = new LinkedHashMap<>();
        for (JsonElement line : order.getAsJsonArray("lines")) {
            JsonObject l = line.getAsJsonObject();
            BigDecimal[] q = items.computeIfAbsent(RestServer.str(l, "S_CODE"), code -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
            q[0] = q[0].add(RestServer.number(RestServer.str(l, "CL_QTY")));
        }
        for (JsonElement challan : server.where("challans", "ORD_NO", RestServer.str(order, "Tcode"))) {
            for (JsonElement line : challan.getAsJsonObject().getAsJsonArray("lines")) {
                JsonObject l = line.getAsJsonObject();
                BigDecimal[] q = items.get(RestServer.str(l, "ITEM_CODE"));
                if (q != null) {
                    q[1] = q[1].add(RestServer.number(RestServer.str(l, "QTY")));
                }
            }
        }
        return items;
    }

    private static String itemName(JsonObject order, String code) {
        return RestServer.str(line(order, code), "PK_GRADEIS");
    }

    private static String rate(JsonObject order, String code) {
        return RestServer.str(line(order, code), "TSM_Rate");
    }

    private static JsonObject line(JsonObject order, String code) {
        for (JsonElement line : order.getAsJsonArray("lines")) {
            if (RestServer.str(line.getAsJsonObject(), "S_CODE").equals(code)) {
                return line.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** A Base64 picture as sent, or null when it is missing or not Base64. */
    private static byte[] image(String base64) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            return bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
