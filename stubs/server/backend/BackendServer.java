// Replacement for the app's backend (backend.example/appAdmin), run on a loopback port: serves the
// settings from a JSON data file, counts the downloads reported to it and serves the icons in
// stubs/server/icons. The app reaches it through the JVM's http proxy settings.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    private final HttpServer server;
    private final File dataFile;
    private final Map<String, Integer> downloads = new HashMap<>();

    public BackendServer(File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/appAdmin/index.php/api/getsettings", this::settings);
        server.createContext("/appAdmin/index.php/api/setdownload", this::setDownload);
        server.createContext("/appAdmin/icons/", this::icon);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized int downloads(String aId) {
        return downloads.getOrDefault(aId, 0);
    }

    public void stop() {
        server.stop(0);
    }

    /** GET ...?amid=N: the AppMaster rows above N in ascending AMID order, and the trending rows. */
    private void settings(HttpExchange exchange) throws IOException {
        try {
            long amid = Long.parseLong(exchange.getRequestURI().getQuery().replaceAll(".*amid=", ""));
            JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            JSONArray apps = data.getJSONArray("AppMaster");
            List<JSONObject> newer = new ArrayList<>();
            for (int i = 0; i < apps.length(); i++) {
                if (Long.parseLong(apps.getJSONObject(i).getString("AMID")) > amid) {
                    newer.add(apps.getJSONObject(i));
                }
            }
            newer.sort(Comparator.comparingLong(app -> Long.parseLong(app.optString("AMID"))));
            JSONObject answer = new JSONObject();
            answer.put("AppDataSuccess", newer.isEmpty() ? "0" : "1");
            if (!newer.isEmpty()) {
                answer.put("AppMaster", new JSONArray(newer));
            }
            answer.put("TodayTrandingSuccess", "1");
            answer.put("TodayTrandingMaster", data.getJSONArray("TodayTrandingMaster"));
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** POST {"aId": package}: counts one download of that package and answers the count. */
    private void setDownload(HttpExchange exchange) throws IOException {
        try {
            String aId = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getString("aId");
            int count;
            synchronized (this) {
                count = downloads.merge(aId, 1, Integer::sum);
            }
            send(exchange, 200, new JSONObject().put("aId", aId).put("downloads", count).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void icon(HttpExchange exchange) throws IOException {
        File icon = new File("stubs/server/icons", new File(exchange.getRequestURI().getPath()).getName());
        if (icon.isFile()) {
            send(exchange, 200, Files.readAllBytes(icon.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
