// Stand-in for the app's REST server, which is not to be had here: a small working replacement on
// the JDK's HTTP server, holding its data in memory, loaded from seed.json beside this folder.
// Start it with: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=core.newtech.server.RestServer
package core.newtech.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RestServer {
    /** One endpoint: a reply object (sent as JSON) or a byte[] (sent as a PDF). */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** What an endpoint reads of a request. */
    public static class Request {
        public final String method;
        public final Map<String, String> query = new HashMap<>();
        public final String body;

        Request(String method, String rawQuery, String body) throws IOException {
            this.method = method;
            this.body = body;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            }
        }

        /** A query value, "" when absent. */
        public String q(String name) {
            String value = query.get(name);
            return value == null ? "" : value;
        }

        public JsonObject json() {
            return new JsonParser().parse(body).getAsJsonObject();
        }
    }

    public static final int DEFAULT_PORT = 8085;
    static final Gson GSON = new Gson();

    /** The data: each seed.json key is a table, an array of JSON objects. */
    public final JsonObject db;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;

    public RestServer(int port) throws IOException {
        db = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seedPath())), StandardCharsets.UTF_8)).getAsJsonObject();
        Login.register(this);
        Lists.register(this);
        Locations.register(this);
        Reports.register(this);
        Challans.register(this);
        Followups.register(this);
        Sales.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    private static String seedPath() {
        return System.getProperty("restserver.seed", "stubs/server/seed.json");
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The base address the app's setting takes, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
            if (endpoint == null) {
                status = 404;
                reply = "{\"Result\":\"Not found\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                Object result;
                synchronized (this) {
                    result = endpoint.handle(new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(), body));
                }
                if (result instanceof byte[]) {
                    reply = (byte[]) result;
                    type = reply.length > 3 && reply[1] == 'P' && reply[2] == 'N' && reply[3] == 'G' ? "image/png" : "application/pdf";
                } else {
                    reply = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            reply = GSON.toJson(result("Error: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /** {"Result": text}, the reply of the app's posts. */
    public static JsonObject result(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", text);
        return o;
    }

    /** The rows of a table whose field equals the value. */
    public JsonArray where(String table, String field, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : table(table)) {
            if (value.equals(str(row.getAsJsonObject(), field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** A field as text, "" when absent. */
    public static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The first row of a table whose field equals the value, an empty object when none does. */
    JsonObject first(String table, String field, String value) {
        JsonArray rows = where(table, field, value);
        return rows.size() == 0 ? new JsonObject() : rows.get(0).getAsJsonObject();
    }

    /** The order of that Tcode, null when there is none. */
    JsonObject order(String tcode) {
        JsonArray found = where("orders", "Tcode", tcode);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** The name of the party whose cust_id is the row's pcode. */
    String partyName(JsonObject row) {
        return str(first("parties", "cust_id", str(row, "pcode")), "cust_name");
    }

    /** One more than the highest number (the digits of the field) in the table. */
    int next(String table, String field) {
        int last = 0;
        for (JsonElement row : table(table)) {
            last = Math.max(last, Integer.parseInt(str(row.getAsJsonObject(), field).replaceAll("\\D", "")));
        }
        return last + 1;
    }

    /** Copies those fields of a row, as text, into another. */
    static JsonObject copy(JsonObject from, JsonObject to, String... fields) {
        for (String field : fields) {
            to.addProperty(field, str(from, field));
        }
        return to;
    }

    static String today() {
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    /** A quantity or rate as sent (text); blank counts as 0. */
    static BigDecimal number(String text) {
        return text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim());
    }

    static String text(BigDecimal number) {
        return number.stripTrailingZeros().toPlainString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        RestServer server = new RestServer(port);
        System.out.println("REST stand-in on " + server.url());
    }
}
