package core.newtech.Restclient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request to a relative URL of the server and returns the reply body. Any failure,
 * an HTTP error included, is thrown to the caller.
 */
public class RestClient {
    /**
     * The server's base address, the one setting of the app. It points at the REST stand-in on
     * this machine; tests point it at the stand-in they start.
     */
    public static String BASE_URL = "http://127.0.0.1:8085/";

    private final String url;

    public RestClient(String url) {
        // Spaces (an item searched by two words) go encoded, as Android's HTTP client sends them.
        this.url = BASE_URL + url.replace(" ", "%20");
    }

    public String GetRequestexecute() throws Exception {
        return execute((HttpURLConnection) new URL(url).openConnection(), null);
    }

    public String POST(String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        return execute(connection, json);
    }

    private String execute(HttpURLConnection connection, String body) throws Exception {
        try {
            if (body != null) {
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() >= 400) {
                throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
