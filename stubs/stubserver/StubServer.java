// Stands in for the maker's backend and the Baidu web services (place search, street-view lookup) on loopback.
// getBaiduSN always fails: the request's AES key is wrapped with a public key whose private half only the real service holds.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    private static JsonObject data;

    public static synchronized HttpServer start(int port) throws IOException {
        if (data == null) {
            data = JsonParser.parseString(Files.readString(Paths.get("stubs/stubserver/data.json"))).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            // In proxy form the URI is absolute (http://sv.map.baidu.com/?...); its path is still "/".
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Object out;
            if (path.equals("/place/v3/region")) {
                // No ak key or signature is read, so any request gets status 0. The real Baidu
                // place service answers a request without a valid ak with a non-zero status and no
                // results.
                out = places(false, q.get("query"), q.get("region"), num(q.get("page_num"), 0), num(q.get("page_size"), 10));
            } else if (path.equals("/place_abroad/v1/suggestion")) {
                out = places(true, q.get("query"), null, 0, Integer.MAX_VALUE);
            } else if (path.equals("/") && "qsdata".equals(q.get("qt"))) {
                out = panorama(num(q.get("x"), 0), num(q.get("y"), 0));
            } else if (path.equals("/api/getSearchScenicSpotList")) {
                out = spots(new Gson().fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8),
                        SpotRequest.class));
            } else if (path.equals("/api/getBaiduSN")) {
                out = obj("code", 500, "msg", "sn needs the private key only the real service holds");
            } else {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = new Gson().toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.add(k, from.get(k));
        }
        return o;
    }

    private static boolean has(JsonObject o, String key, String part) {
        return o.has(key) && o.get(key).getAsString().contains(part);
    }

    private static Object places(boolean world, String query, String region, int page, int size) {
        query = query == null ? "" : query;
        boolean all = region == null || region.isEmpty() || region.equals("全国");
        JsonArray results = new JsonArray();
        int skip = page * size;
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            boolean w = p.has("world") && p.get("world").getAsBoolean();
            if (w != world || !(has(p, "name", query) || has(p, "address", query))
                    || !(all || has(p, "city", region) || region.contains(p.get("city").getAsString()))
                    || skip-- > 0 || results.size() >= size) {
                continue;
            }
            JsonObject r = copy(p, "name", "address", "city");
            r.add("location", copy(p, "lat", "lng"));
            results.add(r);
        }
        return obj("status", 0, "results", results);
    }

    private static Object panorama(int x, int y) {
        JsonArray content = new JsonArray();
        JsonObject best = null;
        double bestD = 500;
        for (JsonElement e : data.getAsJsonArray("panoramas")) {
            JsonObject p = e.getAsJsonObject();
            double d = Math.hypot(p.get("x").getAsDouble() - x, p.get("y").getAsDouble() - y);
            if (d <= bestD) {
                bestD = d;
                best = p;
            }
        }
        if (best != null) {
            content.add(copy(best, "ID"));
        }
        return obj("content", content);
    }

    private static class SpotRequest {
        String tag;
        int pageIndex = 1;
        int pageSize = 20;
    }

    private static Object spots(SpotRequest req) {
        req = req == null ? new SpotRequest() : req;
        int size = req.pageSize > 0 ? req.pageSize : 20;
        int skip = (Math.max(1, req.pageIndex) - 1) * size;
        JsonArray list = new JsonArray();
        int total = 0;
        for (JsonElement e : data.getAsJsonArray("spots")) {
            JsonObject s = e.getAsJsonObject();
            if ((req.tag == null || req.tag.isEmpty() || req.tag.equals(s.get("tag").getAsString()))
                    && total++ >= skip && list.size() < size) {
                list.add(copy(s, "title", "url"));
            }
        }
        return obj("code", 200, "msg", "ok", "data", obj("list", list, "total", total));
    }
}
