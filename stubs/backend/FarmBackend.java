/*
 * Stand-in for the app's web backend, which is not part of this project: a small HTTP server
 * (JDK HttpServer, JSON by Gson) answering the API of app.sync.ApiService. It keeps accounts with
 * login tokens and, per farm, the records each upload sends, serves them back in pages after a
 * timestamp (a change counter), records deletions, the farm settings and pictures. New accounts
 * have no active subscription; only setSubscriptionActive (a test's or the farm admin's call)
 * turns it on. Start it with: mvn -q compile exec:java -Dexec.mainClass=backend.FarmBackend [-Dport=8080]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FarmBackend {

    static final int PAGE = 100;
    /** API path of each table and the JSON key its pages and deletions use. */
    static final Map<String, String> TABLES = new LinkedHashMap<>();

    static {
        String[][] names = {{"groups", "groups"}, {"breeds", "breeds"}, {"cattle", "cattle"}, {"milk", "milk"},
                {"expense-categories", "expenseCategories"}, {"income-categories", "incomeCategories"}, {"incomes", "incomes"},
                {"expenses", "expenses"}, {"events", "events"}, {"mass-events", "massEvents"}};
        for (String[] name : names) TABLES.put(name[0], name[1]);
    }

    static class Farm {
        String email, password, name, farmName, token, userUid, fcmToken;
        boolean subscriptionActive;
        JsonObject settings = new JsonObject();
        long seq;
        final Map<String, Map<String, JsonObject>> records = new HashMap<>();
        final Map<String, Long> changed = new HashMap<>();
        final List<String[]> deletions = new ArrayList<>();
        final Map<String, Long> pageCursor = new HashMap<>();
        final Map<String, byte[]> pictures = new HashMap<>();

        Map<String, JsonObject> table(String table) {
            return records.computeIfAbsent(table, t -> new LinkedHashMap<>());
        }
    }

    private final Map<String, Farm> farms = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        FarmBackend backend = new FarmBackend();
        System.out.println("Backend at " + backend.start(Integer.getInteger("port", 8080)));
    }

    /**
     * Starts on the port (0: any free one) and returns the API address to set in the app.
     */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public synchronized void reset() {
        farms.clear();
    }

    // The farm admin's side of the web app

    public synchronized void setSubscriptionActive(String email, boolean active) {
        farm(email).subscriptionActive = active;
    }

    public synchronized Map<String, JsonObject> records(String email, String table) {
        return new LinkedHashMap<>(farm(email).table(table));
    }

    /** A record entered on the web or another device. */
    public synchronized void putRecord(String email, String table, JsonObject record) {
        Farm farm = farm(email);
        String uid = record.get("uid").getAsString();
        farm.table(table).put(uid, record);
        farm.changed.put(table + "/" + uid, ++farm.seq);
    }

    public synchronized void deleteRecord(String email, String table, String uid) {
        Farm farm = farm(email);
        farm.table(table).remove(uid);
        farm.deletions.add(new String[]{table, uid, String.valueOf(++farm.seq)});
    }

    public synchronized byte[] picture(String email, String name) {
        return farm(email).pictures.get(name);
    }

    private Farm farm(String email) {
        for (Farm farm : farms.values()) if (farm.email.equals(email)) return farm;
        throw new IllegalArgumentException(email);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status = 200;
        Object answer;
        synchronized (this) {
            try {
                answer = route(exchange, body);
            } catch (SecurityException e) {
                status = 401;
                answer = message(e.getMessage());
            }
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        if (answer == null) status = 404;
        exchange.getResponseHeaders().add("Content-Type", answer instanceof byte[] ? "image/jpeg" : "application/json");
        exchange.sendResponseHeaders(status, answer == null ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            if (answer != null) stream.write(out);
        }
    }

    private static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return message;
    }

    private Object route(HttpExchange exchange, byte[] body) {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/pictures/")) {
            for (Farm farm : farms.values()) {
                byte[] picture = farm.pictures.get(path.substring(1));
                if (picture != null) return picture;
            }
            return null;
        }
        if (!path.startsWith("/api/")) return null;
        path = path.substring(5);
        if (path.equals("signup")) return signup(form(new String(body, StandardCharsets.UTF_8)));
        if (path.equals("login")) return login(form(new String(body, StandardCharsets.UTF_8)));
        Farm farm = authorise(exchange.getRequestHeaders().getFirst("Authorization"));
        if (path.startsWith("account")) {
            if (!method.equals("GET")) {
                JsonObject sent = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                if (path.equals("account")) farm.settings = sent;
                else if (sent.has("fcmToken")) farm.fcmToken = sent.get("fcmToken").getAsString();
            }
            return account(farm);
        }
        if (path.equals("deletions")) return deletions(farm, query.get("last_date"));
        if (path.equals("cattle/picture")) return picture(farm, exchange.getRequestHeaders().getFirst("Content-Type"), body);
        String[] parts = path.split("/");
        if (!TABLES.containsKey(parts[0])) return null;
        if (method.equals("DELETE")) {
            deleteRecord(farm.email, parts[0], parts[1]);
            return new JsonObject();
        }
        if (method.equals("POST")) return upload(farm, parts[0], JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray());
        return page(farm, parts[0], query);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) return values;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private Farm authorise(String header) {
        Farm farm = header == null ? null : farms.get(header.replace("Bearer ", ""));
        if (farm == null) throw new SecurityException("Unauthenticated.");
        return farm;
    }

    private JsonObject session(Farm farm) {
        JsonObject session = new JsonObject();
        session.addProperty("token", farm.token);
        session.addProperty("userUid", farm.userUid);
        session.addProperty("superUser", true);
        return session;
    }

    private JsonObject signup(Map<String, String> form) {
        if (form.getOrDefault("email", "").isBlank() || form.getOrDefault("password", "").isBlank()) {
            throw new SecurityException("An email and a password are needed.");
        }
        for (Farm farm : farms.values()) {
            if (farm.email.equals(form.get("email"))) throw new SecurityException("This email already has an account.");
        }
        Farm farm = new Farm();
        farm.email = form.get("email");
        farm.password = form.get("password");
        farm.name = form.get("name");
        farm.farmName = form.get("farm_name");
        farm.userUid = UUID.randomUUID().toString();
        farm.token = UUID.randomUUID().toString();
        farms.put(farm.token, farm);
        return session(farm);
    }

    private JsonObject login(Map<String, String> form) {
        for (Farm farm : farms.values()) {
            if (farm.email.equals(form.get("email")) && farm.password.equals(form.get("password"))) return session(farm);
        }
        throw new SecurityException("Wrong email or password.");
    }

    private JsonObject account(Farm farm) {
        JsonObject account = new JsonObject();
        account.addProperty("userName", farm.name);
        account.addProperty("userEmail", farm.email);
        account.addProperty("userAvatar", "");
        account.addProperty("userRole", "Owner");
        account.addProperty("userPermissions", "");
        account.addProperty("userStatus", "Active");
        account.addProperty("farmName", farm.farmName);
        account.addProperty("farmContact", "");
        account.addProperty("farmCountry", "");
        account.addProperty("defaultCurrency", setting(farm, "currencyCode", "USD"));
        account.addProperty("gestationPeriod", Integer.parseInt(setting(farm, "gestationPeriod", "283")));
        account.addProperty("heatCycle", Integer.parseInt(setting(farm, "heatCycle", "21")));
        account.addProperty("weanAge", Integer.parseInt(setting(farm, "weanMonths", "7")));
        account.addProperty("enableStageTracking", Boolean.parseBoolean(setting(farm, "enableStageTracking", "false")));
        account.addProperty("subscriptionStatus", farm.subscriptionActive ? "active" : "inactive");
        account.addProperty("subscriptionWebActive", farm.subscriptionActive);
        return account;
    }

    private static String setting(Farm farm, String name, String otherwise) {
        return farm.settings.has(name) ? farm.settings.get(name).getAsString() : otherwise;
    }

    /** Stores each record; a cattle tag another animal of the farm has answers "Exists". */
    private List<JsonObject> upload(Farm farm, String table, JsonArray sent) {
        List<JsonObject> results = new ArrayList<>();
        for (JsonElement element : sent) {
            JsonObject record = element.getAsJsonObject();
            String uid = record.get("uid").getAsString();
            JsonObject result = new JsonObject();
            result.addProperty("id", uid);
            boolean duplicate = false;
            if (table.equals("cattle")) {
                for (JsonObject other : farm.table(table).values()) {
                    duplicate |= !other.get("uid").getAsString().equals(uid) && other.get("tagNo").equals(record.get("tagNo"));
                }
                result.add("tagNo", record.get("tagNo"));
                result.add("name", record.get("name"));
            }
            if (!duplicate) putRecord(farm.email, table, record);
            result.addProperty("synced", !duplicate);
            result.addProperty("status", duplicate ? "Exists" : "Synced");
            results.add(result);
        }
        return results;
    }

    /**
     * The records changed after last_date, PAGE at a time: a device repeating the request gets
     * the next page, until a page is complete; its timestamp is the last_date of the next sync.
     * On a first sync the records the device already has (synced_ids) are left out.
     */
    private JsonObject page(Farm farm, String table, Map<String, String> query) {
        String key = query.get("first_open") + "/" + table;
        String lastDate = query.get("last_date");
        long after = farm.pageCursor.getOrDefault(key, lastDate == null || lastDate.isEmpty() ? 0 : Long.parseLong(lastDate));
        List<String> known = Boolean.parseBoolean(query.get("first")) ? Arrays.asList(query.getOrDefault("synced_ids", "").split(",")) : new ArrayList<>();
        List<JsonObject> changed = new ArrayList<>();
        farm.table(table).values().stream()
                .filter(record -> farm.changed.get(table + "/" + record.get("uid").getAsString()) > after && !known.contains(record.get("uid").getAsString()))
                .sorted((a, b) -> Long.compare(farm.changed.get(table + "/" + a.get("uid").getAsString()), farm.changed.get(table + "/" + b.get("uid").getAsString())))
                .forEach(changed::add);
        boolean complete = changed.size() <= PAGE;
        List<JsonObject> sent = complete ? changed : changed.subList(0, PAGE);
        if (complete) farm.pageCursor.remove(key);
        else farm.pageCursor.put(key, farm.changed.get(table + "/" + sent.get(PAGE - 1).get("uid").getAsString()));
        JsonObject page = new JsonObject();
        page.addProperty("timestamp", String.valueOf(farm.seq));
        page.addProperty("complete", complete);
        page.add(TABLES.get(table), gson.toJsonTree(sent));
        return page;
    }

    private JsonObject deletions(Farm farm, String lastDate) {
        long after = lastDate == null || lastDate.isEmpty() ? 0 : Long.parseLong(lastDate);
        JsonObject deleted = new JsonObject();
        for (String table : TABLES.keySet()) deleted.add(TABLES.get(table), new JsonArray());
        for (String[] deletion : farm.deletions) {
            if (Long.parseLong(deletion[2]) <= after) continue;
            JsonObject reference = new JsonObject();
            reference.addProperty("uid", deletion[1]);
            deleted.getAsJsonArray(TABLES.get(deletion[0])).add(reference);
        }
        deleted.addProperty("timestamp", String.valueOf(farm.seq));
        return deleted;
    }

    /** A multipart upload of the parts record_id (the animal's uid) and picture (the file). */
    private JsonObject picture(Farm farm, String contentType, byte[] body) {
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String separator = new String(boundary, StandardCharsets.ISO_8859_1);
        String recordId = null;
        byte[] picture = null;
        for (String part : text.split(separator)) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0) continue;
            String content = part.substring(start + 4, part.length() - 2);
            if (part.contains("name=\"record_id\"")) recordId = content;
            if (part.contains("name=\"picture\"")) picture = content.getBytes(StandardCharsets.ISO_8859_1);
        }
        String name = "pictures/" + recordId + ".jpg";
        farm.pictures.put(name, picture);
        JsonObject animal = farm.table("cattle").get(recordId);
        if (animal != null) animal.addProperty("image", name);
        JsonObject answer = new JsonObject();
        answer.addProperty("image", name);
        return answer;
    }
}
