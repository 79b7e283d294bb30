// Part of the REST stand-in (see RestServer): the lists several screens pick from.
package core.newtech.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Lists {
    static void register(RestServer server) {
        server.on("/CORE/api/itemlist", request -> items(server, ""));
        server.on("/CORE/api/searchitem", request -> items(server, request.q("itemname")));
        // Parties whose name or mobile number holds the text, case-insensitive.
        server.on("/CORE/api/Serchpartylist", request -> {
            String text = request.q("pname").toLowerCase();
            JsonArray found = new JsonArray();
            for (JsonElement party : server.table("parties")) {
                JsonObject p = party.getAsJsonObject();
                if (RestServer.str(p, "cust_name").toLowerCase().contains(text) || RestServer.str(p, "mobileno").contains(text)) {
                    found.add(p);
                }
            }
            return found;
        });
        // The drivers by name, as challans are allocated to them.
        server.on("/CORE/api/Driverlist", request -> users(server, "DRIVER", "CHVh_Code", null));
        server.on("/CORE/api/Salespersonlist", request -> users(server, "SALESPERSON", "spm_name", "spm_code"));
    }

    /** The items whose name holds the text, as i_code and i_name1. */
    private static JsonArray items(RestServer server, String text) {
        JsonArray found = new JsonArray();
        for (JsonElement item : server.table("items")) {
            JsonObject i = item.getAsJsonObject();
            if (RestServer.str(i, "i_name1").toLowerCase().contains(text.toLowerCase())) {
                JsonObject row = new JsonObject();
                row.addProperty("i_code", RestServer.str(i, "i_code"));
                row.addProperty("i_name1", RestServer.str(i, "i_name1"));
                found.add(row);
            }
        }
        return found;
    }

    /** The users of a role: the name under nameKey, the code under codeKey when given. */
    private static JsonArray users(RestServer server, String role, String nameKey, String codeKey) {
        JsonArray found = new JsonArray();
        for (JsonElement user : server.where("users", "FTYPE", role)) {
            JsonObject row = new JsonObject();
            row.addProperty(nameKey, RestServer.str(user.getAsJsonObject(), "PNAME"));
            if (codeKey != null) {
                row.addProperty(codeKey, RestServer.str(user.getAsJsonObject(), "PCODE"));
            }
            found.add(row);
        }
        return found;
    }
}
