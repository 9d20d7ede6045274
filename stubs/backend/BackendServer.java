// Stand-in for the app's backend API server (it cannot be had here): a small HTTP server on a
// loopback port that serves every endpoint of netWork/Service.java from the data file
// stubs/backend.json, keeping per device (id_mac) what the device has seen, its install
// registration and its push token. Image URLs in the data point back at it; it answers them
// with stubs/placeholder.png.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BackendServer {

    private static final Path DIR = Paths.get("stubs");

    private final HttpServer server;
    private final JsonObject data;
    private final int pageSize;
    private final Map<String, Set<String>> seen = new HashMap<>();
    private final Set<String> installed = new HashSet<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Integer> requests = new HashMap<>();

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String text = new String(Files.readAllBytes(DIR.resolve("backend.json")), StandardCharsets.UTF_8);
        data = new Gson().fromJson(text.replace("${server}", root()), JsonObject.class);
        pageSize = data.get("page_size").getAsInt();
        server.createContext("/", this::handle);
        server.start();
    }

    private String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The base URL the app's requests go to.
     */
    public String url() {
        return root() + "api/";
    }

    /**
     * The loaded data file, for a caller that changes what the server answers.
     */
    public JsonObject data() {
        return data;
    }

    /**
     * How many requests reached the given endpoint.
     */
    public synchronized int count(String endpoint) {
        return requests.getOrDefault(endpoint, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve("placeholder.png")));
            return;
        }
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        requests.merge(endpoint, 1, Integer::sum);
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonElement answer;
        try {
            answer = answer(endpoint, form);
        } catch (IllegalArgumentException e) {
            JsonObject error = new JsonObject();
            error.addProperty("message", e.getMessage());
            send(exchange, e instanceof NotFound ? 404 : 400, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    protected JsonElement answer(String endpoint, Map<String, String> form) {
        JsonArray contents = data.getAsJsonArray("contents");
        JsonArray notifications = data.getAsJsonArray("notifications");
        JsonObject answer = new JsonObject();
        switch (endpoint) {
            case "get_base_info":
                JsonObject details = data.getAsJsonObject("details").deepCopy();
                details.addProperty("token", tokens.get(mac(form)));
                answer.add("details", details);
                return answer;
            case "get_banner":
                return data.get("banner");
            case "get_menus":
                return data.get("menus");
            case "get_list_contents":
                return marked(page(contents, null), mac(form));
            case "get_more_list_contents":
                return marked(page(contents, required(form, "id_content_last")), mac(form));
            case "get_counter_all_content":
                answer.addProperty("counter_all_content", contents.size());
                return answer;
            case "get_counter_unview":
                answer.addProperty("counter", contents.size() - seen(mac(form)).size());
                return answer;
            case "set_seen_content":
                Set<String> seenByDevice = seen(mac(form));
                for (int i = 1; i <= 3; i++) {
                    String id = form.get("id_content" + i);
                    if (id != null && !id.isEmpty()) seenByDevice.add(find(contents, id).get("id_content").getAsString());
                }
                return answer;
            case "set_counter_install":
                answer.addProperty("status", installed.add(mac(form)) ? "success" : "duplicate");
                return answer;
            case "set_token":
                tokens.put(mac(form), required(form, "token"));
                return answer;
            case "get_info_content":
                String id = required(form, "id_content");
                for (JsonElement page : data.getAsJsonArray("pages")) {
                    if (id.equals(page.getAsJsonObject().get("id_content").getAsString())) return page;
                }
                return find(contents, id);
            case "get_list_notifications":
                return page(notifications, null);
            case "get_more_list_notifications":
                return page(notifications, required(form, "id_content_last"));
            case "get_counter_all_notifications":
                answer.addProperty("counter_all_notifications", notifications.size());
                return answer;
            default:
                throw new NotFound("unknown endpoint " + endpoint);
        }
    }

    /**
     * The items after the one with the given id, or the first page without an id.
     */
    private JsonArray page(JsonArray items, String lastId) {
        int start = lastId == null ? 0 : indexOf(items, lastId) + 1;
        JsonArray page = new JsonArray();
        for (int i = start; i < items.size() && i < start + pageSize; i++) page.add(items.get(i));
        return page;
    }

    private JsonArray marked(JsonArray items, String mac) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            JsonObject copy = item.getAsJsonObject().deepCopy();
            copy.addProperty("isNew", !seen(mac).contains(copy.get("id_content").getAsString()));
            result.add(copy);
        }
        return result;
    }

    private JsonObject find(JsonArray items, String id) {
        return items.get(indexOf(items, id)).getAsJsonObject();
    }

    private int indexOf(JsonArray items, String id) {
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).getAsJsonObject().get("id_content").getAsString())) return i;
        }
        throw new NotFound("no content with id " + id);
    }

    private Set<String> seen(String mac) {
        return seen.computeIfAbsent(mac, key -> new HashSet<>());
    }

    private static String mac(Map<String, String> form) {
        return required(form, "id_mac");
    }

    private static String required(Map<String, String> form, String field) {
        String value = form.get(field);
        if (value == null || value.isEmpty()) throw new IllegalArgumentException(field + " is required");
        return value;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class NotFound extends IllegalArgumentException {
        NotFound(String message) {
            super(message);
        }
    }
}
