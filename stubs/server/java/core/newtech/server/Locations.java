// Part of the REST stand-in (see RestServer): the salespersons' positions, posted by MyService and
// read back by day for Getlocation.
package core.newtech.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Locations {
    static void register(RestServer server) {
        // One position (LocationGet), stored with the time it arrived.
        server.on("/CORE/api/LocationGet", request -> {
            JsonObject position = request.json();
            JsonObject row = new JsonObject();
            row.addProperty("A_salespersoncode", RestServer.str(position, "A_salespersoncode"));
            row.addProperty("A_latitude", position.get("A_latitude").getAsDouble());
            row.addProperty("A_logitude", position.get("A_logitude").getAsDouble());
            row.addProperty("time", LocalDateTime.now().toString());
            server.table("locations").add(row);
            return RestServer.result("Success");
        });
        // A salesperson's positions of one day (y-M-d, padded or not) in time order, as A_lat and A_log.
        server.on("/CORE/api/GetLocation", request -> {
            LocalDate day = LocalDate.parse(request.q("date"), DateTimeFormatter.ofPattern("y-M-d"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : server.where("locations", "A_salespersoncode", request.q("salespersoncode"))) {
                if (LocalDateTime.parse(RestServer.str(row.getAsJsonObject(), "time")).toLocalDate().equals(day)) {
                    rows.add(row.getAsJsonObject());
                }
            }
            rows.sort(Comparator.comparing(row -> LocalDateTime.parse(RestServer.str(row, "time"))));
            JsonArray points = new JsonArray();
            for (JsonObject row : rows) {
                JsonObject point = new JsonObject();
                point.addProperty("A_lat", RestServer.str(row, "A_latitude"));
                point.addProperty("A_log", RestServer.str(row, "A_logitude"));
                points.add(point);
            }
            return points;
        });
    }
}
