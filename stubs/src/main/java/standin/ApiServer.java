/*
 * Stand-in for the app's API server: a small HTTPS server that answers the two methods of api.xml
 * (localsearch, getBusinessDetail) from the made-up businesses in stubs/data/businesses.json.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {

    private static final String BASE = "/api-1.0";

    private final JSONArray businesses;
    private HttpsServer server;

    public ApiServer(String dataFile) throws Exception {
        businesses = new JSONArray(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
    }

    /**
     * Starts serving on the loopback interface.
     * @param port port, 0 for any free one
     * @param keyStore PKCS12 file holding the server's key and certificate
     * @return the port it listens on
     */
    public int start(int port, String keyStore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(BASE + "/localsearch", ex -> answer(ex, localSearch(query(ex))));
        server.createContext(BASE + "/business", ex -> answer(ex, businessDetail(query(ex))));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    JSONObject localSearch(Map<String, String> q) {
        String category = q.get("category");
        String term = q.get("term");
        String city = q.get("location");
        if (isEmpty(category) && isEmpty(term)) {
            return error(1, "A search needs a term or a category.");
        }
        Double lat = number(q.get("latitude"));
        Double lon = number(q.get("longitude"));
        if (lat == null || lon == null) {
            return error(2, "The search position is missing.");
        }
        if (!isEmpty(city) && !knownCity(city.trim())) {
            return error(4, "The location \"" + city.trim() + "\" could not be found.");
        }
        Double radius = number(q.get("radius"));
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < businesses.length(); i++) {
            JSONObject b = businesses.getJSONObject(i);
            JSONObject loc = b.getJSONObject("location");
            double miles = miles(lat, lon, loc.getDouble("latitude"), loc.getDouble("longitude"));
            int score = isEmpty(category) ? termScore(b, term.toLowerCase()) : (category.equals(b.getString("category")) ? 1 : 0);
            if (score == 0
                    || (!isEmpty(city) && !city.trim().equalsIgnoreCase(loc.getString("city")))
                    || (radius != null && isEmpty(city) && miles > radius)) {
                continue;
            }
            JSONObject row = new JSONObject(b.toMap());
            row.remove("category");
            row.remove("hours");
            row.put("distance", String.format(java.util.Locale.ROOT, "%.2f", miles));
            row.put("score", score);
            found.add(row);
        }
        Comparator<JSONObject> order;
        Double sort = number(q.get("sort"));
        switch (sort == null ? 1 : sort.intValue()) {
            case 2:
                order = Comparator.comparingDouble(r -> r.getDouble("distance"));
                break;
            case 3:
                order = Comparator.<JSONObject>comparingDouble(r -> -r.getDouble("rating"))
                        .thenComparingInt(r -> -r.getInt("numberOfReviews"));
                break;
            default:
                order = Comparator.comparingInt(r -> -r.getInt("score"));
        }
        found.sort(order);
        JSONArray list = new JSONArray();
        for (JSONObject row : found) {
            row.remove("score");
            list.put(row);
        }
        return ok().put("data", new JSONObject().put("businessList", list));
    }

    JSONObject businessDetail(Map<String, String> q) {
        for (int i = 0; i < businesses.length(); i++) {
            JSONObject b = businesses.getJSONObject(i);
            if (b.getString("id").equals(q.get("businessId"))) {
                JSONObject detail = new JSONObject().put("id", b.getString("id")).put("hours", b.getJSONArray("hours"));
                return ok().put("data", new JSONObject().put("business", detail));
            }
        }
        return error(3, "Unknown business.");
    }

    private boolean knownCity(String city) {
        for (int i = 0; i < businesses.length(); i++) {
            if (city.equalsIgnoreCase(businesses.getJSONObject(i).getJSONObject("location").getString("city"))) {
                return true;
            }
        }
        return false;
    }

    /** 2 for a match in the name, 1 for a match in a category, 0 for none. */
    private static int termScore(JSONObject b, String term) {
        if (b.getString("name").toLowerCase().contains(term)) {
            return 2;
        }
        JSONArray cats = b.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            if (c.getString("name").toLowerCase().contains(term) || c.getString("displayName").toLowerCase().contains(term)) {
                return 1;
            }
        }
        return 0;
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(a));
    }

    private static JSONObject ok() {
        return new JSONObject().put("status", 0).put("message", "");
    }

    private static JSONObject error(int status, String message) {
        return new JSONObject().put("status", status).put("message", message);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void answer(HttpExchange ex, JSONObject body) throws java.io.IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println("[api] " + ex.getRequestURI().getPath() + " -> " + bytes.length + " bytes");
    }

    /** Arguments: port, keystore (PKCS12), keystore password, data file. */
    public static void main(String[] args) throws Exception {
        ApiServer api = new ApiServer(args.length > 3 ? args[3] : "stubs/data/businesses.json");
        int port = api.start(Integer.parseInt(args[0]), args[1], args[2].toCharArray());
        System.out.println("[api] listening on https://localhost:" + port + BASE);
    }
}
