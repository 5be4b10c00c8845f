/*
 * StubServer: a stand-in for the app's backend server, for the tests.
 *
 * The real backend can't be had, so this small server answers the endpoints the app's managers
 * call (src/main/java/com/eltetro/android/manager) with the JSON keys its builders read. It listens
 * on 127.0.0.1:80; the test JVM sends the app's host names there through stubs/hosts
 * (-Djdk.net.hosts.file), so no URL in the app changes.
 *
 * Data: stubs/seed.json, loaded at start and again by reset(). Every answer is computed from that
 * data as it is at the time of the request; the writes (comments, topics, replies, like, unlike)
 * change it in memory and need the Http-X-User-Access-Token header of a user signed in through
 * /api/v1/sign_in. Paged lists use the `page` query parameter and a page size of 5. Images are the
 * PNG files of stubs/images, served at /images/<name>.
 */
package com.eltetro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.ObjectName;
import javax.management.StandardMBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {

    private static final String STARTED = "eltetro.stub.started";
    // Robolectric may load this class in several sandbox class loaders, each with its own statics.
    // The running server is reached from any of them through a JVM-wide MBean (its "run" reloads).
    private static final String MBEAN = "com.eltetro.stub:type=StubServer";
    private static final File SEED = new File("stubs/seed.json");
    private static final File IMAGES = new File("stubs/images");
    private static final int PAGE_SIZE = 5;
    private static final String TOKEN_HEADER = "Http-X-User-Access-Token";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Pattern ITEM =
            Pattern.compile("/(center/topics|center/votes|events|learn/books|learn/videos|learn/audios)/(\\d+)(/replies)?");
    private static final Pattern IMAGE = Pattern.compile("/images/([A-Za-z0-9_-]+\\.png)");

    /** Comment and favourite target types, with the table each one's id refers to. */
    private static final Map<String, String> TARGETS = Map.of("Topic", "topics", "Video", "videos",
            "Book", "books", "Audio", "audios", "Event", "events");

    /** Each seed table with the keys an answer copies from its rows (the app's builders read these). */
    private static final Map<String, String[]> FIELDS = new LinkedHashMap<>();
    static {
        String[] tip = {"body", "author"};
        String[] media = {"id", "title", "author", "catalog", "publisher", "cover", "description"};
        FIELDS.put("users", new String[] {"id", "name", "avatar", "bio"});
        FIELDS.put("home_tips", tip);
        FIELDS.put("announcements", tip);
        FIELDS.put("agency_tips", tip);
        FIELDS.put("learn_tips", tip);
        FIELDS.put("departments", new String[] {"id", "name", "logo", "address", "phone", "body", "members_count", "balance"});
        FIELDS.put("topics", new String[] {"id", "body", "created_at"});
        FIELDS.put("replies", new String[] {"id", "body", "created_at"});
        FIELDS.put("comments", new String[] {"id", "body", "created_at"});
        FIELDS.put("votes", new String[] {"id", "logo", "title", "body", "created_at", "options"});
        FIELDS.put("department_posts", new String[] {"id", "title", "cover", "description", "created_at"});
        FIELDS.put("department_accounts", new String[] {"amount", "body", "created_at"});
        FIELDS.put("agency_posts", new String[] {"id", "title", "cover", "description", "views_count"});
        FIELDS.put("brands", new String[] {"id", "name", "logo", "description"});
        FIELDS.put("buildings", new String[] {"id", "name", "cover", "address", "description"});
        FIELDS.put("photos", new String[] {"image_gallery", "image_original", "description"});
        FIELDS.put("catalogs", new String[] {"name"});
        FIELDS.put("episodes", new String[] {"id", "title", "description"});
        FIELDS.put("events", new String[] {"id", "subject", "body", "cover", "start_at", "end_at", "phone", "address"});
        FIELDS.put("learn_post_categories", new String[] {"id", "name"});
        FIELDS.put("learn_posts", new String[] {"id", "title", "description", "source_from", "pub_time"});
        FIELDS.put("books", media);
        FIELDS.put("videos", media);
        FIELDS.put("audios", media);
        FIELDS.put("shop_categories", new String[] {"id", "name", "icon"});
        FIELDS.put("shops", new String[] {"id", "name", "description", "cover", "phone", "address"});
    }

    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** "Book:1" -> ids of the users who like that target, the latest first. */
    private final Map<String, List<Integer>> fans = new HashMap<>();
    /** Issued tokens -> user id; kept across reset(). */
    private final Map<String, Integer> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String agencyDescription;

    private record Answer(int status, Object json) {}

    private StubServer() {}

    /** Starts the server on 127.0.0.1:80 with the seed data, once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            StubServer stub = new StubServer();
            stub.load();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
            server.createContext("/", stub::handle);
            server.setExecutor(Executors.newFixedThreadPool(4, task -> {
                Thread thread = new Thread(task, "eltetro-stub");
                thread.setDaemon(true);
                return thread;
            }));
            // The dispatcher thread inherits the daemon flag of the thread that starts the server:
            // start it from a daemon thread, so the server never keeps the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            Runnable reload = stub::load;
            ManagementFactory.getPlatformMBeanServer()
                    .registerMBean(new StandardMBean(reload, Runnable.class), new ObjectName(MBEAN));
            System.setProperty(STARTED, "true");
        } catch (Exception e) {
            throw new IllegalStateException("The stub server could not start on 127.0.0.1:80", e);
        }
    }

    /** Starts the server if needed and reloads the seed data; issued tokens stay valid. */
    public static synchronized void reset() {
        start();
        try {
            ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName(MBEAN), "run", null, null);
        } catch (Exception e) {
            throw new IllegalStateException("The stub server could not reload its seed data", e);
        }
    }

    private synchronized void load() {
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(SEED.toPath()), UTF_8));
            tables.clear();
            for (String table : FIELDS.keySet()) {
                tables.put(table, rows(seed.optJSONArray(table)));
            }
            Comparator<JSONObject> newestFirst = Comparator.comparing((JSONObject o) -> o.optString("created_at")).reversed();
            for (String table : List.of("topics", "replies", "comments", "department_accounts")) {
                tables.get(table).sort(newestFirst);
            }
            fans.clear();
            for (JSONObject row : rows(seed.optJSONArray("fans"))) {
                List<Integer> ids = new ArrayList<>();
                JSONArray array = row.optJSONArray("user_ids");
                for (int i = 0; array != null && i < array.length(); i++) {
                    ids.add(array.optInt(i));
                }
                fans.put(row.optString("target_type") + ":" + row.optInt("target_id"), ids);
            }
            agencyDescription = seed.optString("agency_description");
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + SEED.getAbsolutePath(), e);
        }
    }

    private void handle(HttpExchange exchange) {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Matcher image = IMAGE.matcher(path);
            File file = image.matches() ? new File(IMAGES, image.group(1)) : null;
            if (method.equals("GET") && file != null && file.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                return;
            }
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            if (method.equals("POST")) {
                params.putAll(form(new String(body, UTF_8)));
            }
            Answer answer;
            synchronized (this) {
                Integer me = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst(TOKEN_HEADER)));
                answer = route(method, path, params, me);
            }
            send(exchange, answer.status(), "application/json; charset=utf-8", answer.json().toString().getBytes(UTF_8));
        } catch (Exception e) {
            try {
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
            } catch (Exception ignored) {
                // The answer could not be sent; the exchange is closed below anyway.
            }
        } finally {
            exchange.close();
        }
    }

    private Answer route(String method, String path, Map<String, String> p, Integer me) throws JSONException {
        if (!path.startsWith("/api/v1/")) {
            return error(404, "未找到");
        }
        String route = path.substring("/api/v1".length());
        switch (method + " " + route) {
            case "GET /home":
                return ok(array("home_tips", tables.get("home_tips"), me));
            case "POST /sign_in":
                return signIn(p.get("user[login]"), p.get("user[password]"));
            case "GET /center/home":
                return ok(object("announcements", array("announcements", tables.get("announcements"), me)));
            case "GET /center/departments":
            case "GET /center/topics":
            case "GET /center/votes":
            case "GET /center/department_posts": {
                String table = route.substring("/center/".length());
                return ok(page(table, tables.get(table), p, me));
            }
            case "GET /center/members":
                return ok(page("users", tables.get("users"), p, me));
            case "POST /center/topics": {
                if (me == null) {
                    return error(401, "请先登录");
                }
                return created("topics", newRow("topics", new JSONObject(), me, p.get("topic[body]")), me);
            }
            case "GET /center/department_accounts":
                return ok(accounts());
            case "GET /agency/home": {
                JSONObject home = object("description", agencyDescription);
                home.put("tips", array("agency_tips", tables.get("agency_tips"), me));
                home.put("posts", array("agency_posts", first(tables.get("agency_posts"), 3), me));
                return ok(home);
            }
            case "GET /agency/posts":
                return ok(page("agency_posts", tables.get("agency_posts"), p, me));
            case "GET /agency/brands":
            case "GET /agency/buildings":
            case "GET /agency/photos": {
                String table = route.substring("/agency/".length());
                return ok(page(table, tables.get(table), p, me));
            }
            case "GET /comments": {
                String target = target(p);
                return target == null ? error(404, "未找到") : ok(page("comments", comments(target), p, me));
            }
            case "POST /comments": {
                String target = target(p);
                if (me == null) {
                    return error(401, "请先登录");
                }
                if (target == null) {
                    return error(404, "未找到");
                }
                JSONObject comment = new JSONObject();
                comment.put("target_type", p.get("target_type"));
                comment.put("target_id", parseInt(p.get("target_id"), 0));
                return created("comments", newRow("comments", comment, me, p.get("comment[body]")), me);
            }
            case "GET /favorites": {
                String target = target(p);
                if (target == null) {
                    return error(404, "未找到");
                }
                List<JSONObject> users = new ArrayList<>();
                for (int id : fans.getOrDefault(target, List.of())) {
                    users.add(find("users", id));
                }
                return ok(page("users", users, p, me));
            }
            case "POST /favorites/like":
            case "POST /favorites/unlike": {
                String target = target(p);
                if (me == null) {
                    return error(401, "请先登录");
                }
                if (target == null) {
                    return error(404, "未找到");
                }
                List<Integer> ids = fans.computeIfAbsent(target, key -> new ArrayList<>());
                ids.remove(me);
                if (route.endsWith("/like")) {
                    ids.add(0, me);
                }
                JSONObject answer = object("success", true);
                answer.put("fans_count", ids.size());
                return new Answer(201, answer);
            }
            case "GET /episodes":
                return ok(object("catalogs", array("catalogs", tables.get("catalogs"), me)));
            case "GET /events": {
                List<JSONObject> events = new ArrayList<>();
                for (JSONObject event : tables.get("events")) {
                    if (p.get("by_state") == null || p.get("by_state").equals(event.optString("state"))) {
                        events.add(event);
                    }
                }
                return ok(page("events", events, p, me));
            }
            case "GET /learn/home": {
                JSONObject home = object("tips", array("learn_tips", tables.get("learn_tips"), me));
                for (String table : List.of("books", "audios", "videos")) {
                    home.put(table, array(table, first(tables.get(table), 3), me));
                }
                return ok(home);
            }
            case "GET /learn/posts/categories":
                return ok(array("learn_post_categories", tables.get("learn_post_categories"), me));
            case "GET /learn/posts":
                return ok(page("learn_posts", byCategory(tables.get("learn_posts"), p), p, me));
            case "GET /learn/books":
            case "GET /learn/videos":
            case "GET /learn/audios": {
                String table = route.substring("/learn/".length());
                return ok(page(table, tables.get(table), p, me));
            }
            case "GET /shop_categories":
                return ok(array("shop_categories", tables.get("shop_categories"), me));
            case "GET /shops":
                return ok(page("shops", byCategory(tables.get("shops"), p), p, me));
            default:
                return item(method, route, p, me);
        }
    }

    /** The routes with an id in the path: topics (and their replies), votes, events, books, videos, audios. */
    private Answer item(String method, String route, Map<String, String> p, Integer me) throws JSONException {
        Matcher m = ITEM.matcher(route);
        if (!m.matches()) {
            return error(404, "未找到");
        }
        String table = m.group(1).substring(m.group(1).indexOf('/') + 1);
        boolean replies = m.group(3) != null;
        if (replies && !table.equals("topics") || !replies && !method.equals("GET")
                || replies && !method.equals("GET") && !method.equals("POST")) {
            return error(404, "未找到");
        }
        if (replies && method.equals("POST") && me == null) {
            return error(401, "请先登录");
        }
        JSONObject row = find(table, parseInt(m.group(2), 0));
        if (row == null) {
            return error(404, "未找到");
        }
        if (replies && method.equals("POST")) {
            JSONObject reply = object("topic_id", row.optInt("id"));
            return created("replies", newRow("replies", reply, me, p.get("reply[body]")), me);
        }
        if (replies) {
            return ok(page("replies", replies(row.optInt("id")), p, me));
        }
        JSONObject answer = render(table, row, me);
        if (List.of("books", "videos", "audios").contains(table)) {
            List<JSONObject> related = new ArrayList<>(tables.get(table));
            related.remove(row);
            answer.put("related", array(table, related, me));
        }
        return ok(answer);
    }

    private Answer signIn(String login, String password) throws JSONException {
        for (JSONObject user : tables.get("users")) {
            if (login != null && login.equals(user.optString("login", null))
                    && password != null && password.equals(user.optString("password", null))) {
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                StringBuilder token = new StringBuilder();
                for (byte b : bytes) {
                    token.append(String.format("%02x", b));
                }
                tokens.put(token.toString(), user.optInt("id"));
                JSONObject session = render("users", user, null);
                session.put("authentication_token", token.toString());
                return new Answer(201, session);
            }
        }
        return error(401, "用户名或密码错误");
    }

    /** Completes row with the next id, the body, the user and the current time; adds it as the newest of its table. */
    private JSONObject newRow(String table, JSONObject row, int userId, String body) throws JSONException {
        int id = 0;
        for (JSONObject other : tables.get(table)) {
            id = Math.max(id, other.optInt("id"));
        }
        row.put("id", id + 1);
        row.put("body", body == null ? "" : body);
        row.put("created_at", LocalDateTime.now().format(TIME));
        row.put("user_id", userId);
        tables.get(table).add(0, row);
        return row;
    }

    /** One answer object from a seed row: the table's keys, the user, and the counts as they are now. */
    private JSONObject render(String table, JSONObject row, Integer me) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : FIELDS.get(table)) {
            if (row.opt(key) != null) {
                out.put(key, row.opt(key));
            }
        }
        if (row.opt("user_id") != null) {
            out.put("user", render("users", find("users", row.optInt("user_id")), null));
        }
        String type = null;
        for (Map.Entry<String, String> target : TARGETS.entrySet()) {
            type = target.getValue().equals(table) ? target.getKey() : type;
        }
        if (type != null) {
            String key = type + ":" + row.optInt("id");
            List<Integer> likers = fans.getOrDefault(key, List.of());
            out.put("fans_count", likers.size());
            if (table.equals("topics")) {
                List<JSONObject> replies = replies(row.optInt("id"));
                out.put("replies_count", replies.size());
                out.put("last_replied_at", replies.isEmpty() ? row.optString("created_at") : replies.get(0).optString("created_at"));
            } else {
                out.put("comments_count", comments(key).size());
            }
            if (!table.equals("topics") && !table.equals("events")) {
                out.put("is_liking", me != null && likers.contains(me));
            }
        }
        switch (table) {
            case "catalogs":
                out.put("episodes", array("episodes", rows(row.optJSONArray("episodes")), me));
                break;
            case "shop_categories": {
                int count = 0;
                for (JSONObject shop : tables.get("shops")) {
                    count += shop.optInt("category_id") == row.optInt("id") ? 1 : 0;
                }
                out.put("shops_count", count);
                break;
            }
            default:
                break;
        }
        return out;
    }

    /** The accounts grouped by month, the newest month first, with each month's totals. */
    private JSONArray accounts() throws JSONException {
        Map<String, List<JSONObject>> months = new LinkedHashMap<>();
        for (JSONObject entry : tables.get("department_accounts")) {
            months.computeIfAbsent(entry.optString("created_at").substring(0, 7), key -> new ArrayList<>()).add(entry);
        }
        JSONArray groups = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> month : months.entrySet()) {
            double incoming = 0;
            double outgoing = 0;
            for (JSONObject entry : month.getValue()) {
                double amount = entry.optDouble("amount", 0);
                incoming += Math.max(amount, 0);
                outgoing += Math.max(-amount, 0);
            }
            JSONObject group = object("month", Integer.parseInt(month.getKey().substring(5, 7)));
            group.put("total_incoming", number(incoming));
            group.put("total_outgoing", number(outgoing));
            group.put("entries", array("department_accounts", month.getValue(), null));
            groups.put(group);
        }
        return groups;
    }

    private JSONObject page(String table, List<JSONObject> rows, Map<String, String> p, Integer me) throws JSONException {
        int page = Math.max(1, parseInt(p.get("page"), 1));
        JSONArray entries = new JSONArray();
        for (long i = (page - 1L) * PAGE_SIZE; i < Math.min(rows.size(), (long) page * PAGE_SIZE); i++) {
            entries.put(render(table, rows.get((int) i), me));
        }
        JSONObject meta = object("current_page", page);
        meta.put("num_pages", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        meta.put("limit_value", PAGE_SIZE);
        JSONObject answer = object("page", meta);
        answer.put("entries", entries);
        return answer;
    }

    private JSONArray array(String table, List<JSONObject> rows, Integer me) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) {
            array.put(render(table, row, me));
        }
        return array;
    }

    /** "Type:id" of the target named by target_type and target_id, or null when there is no such target. */
    private String target(Map<String, String> p) {
        String table = TARGETS.get(String.valueOf(p.get("target_type")));
        int id = parseInt(p.get("target_id"), 0);
        return table != null && find(table, id) != null ? p.get("target_type") + ":" + id : null;
    }

    private List<JSONObject> comments(String target) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject comment : tables.get("comments")) {
            if (target.equals(comment.optString("target_type") + ":" + comment.optInt("target_id"))) {
                found.add(comment);
            }
        }
        return found;
    }

    private List<JSONObject> replies(int topicId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject reply : tables.get("replies")) {
            if (reply.optInt("topic_id") == topicId) {
                found.add(reply);
            }
        }
        return found;
    }

    /** by_category filters on category_id; 0 or none means all rows. */
    private static List<JSONObject> byCategory(List<JSONObject> rows, Map<String, String> p) {
        int category = parseInt(p.get("by_category"), 0);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows) {
            if (category == 0 || row.optInt("category_id") == category) {
                found.add(row);
            }
        }
        return found;
    }

    private JSONObject find(String table, int id) {
        for (JSONObject row : tables.get(table)) {
            if (row.optInt("id") == id) {
                return row;
            }
        }
        return null;
    }

    private static List<JSONObject> first(List<JSONObject> rows, int count) {
        return rows.subList(0, Math.min(count, rows.size()));
    }

    private static List<JSONObject> rows(JSONArray array) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            rows.add(array.optJSONObject(i));
        }
        return rows;
    }

    private static JSONObject object(String key, Object value) throws JSONException {
        JSONObject object = new JSONObject();
        object.put(key, value);
        return object;
    }

    private static Object number(double value) {
        return value == Math.rint(value) ? (Object) (long) value : value;
    }

    private static int parseInt(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Decodes an application/x-www-form-urlencoded string (a query or a POST body). */
    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
        return params;
    }

    private static Answer ok(Object json) {
        return new Answer(200, json);
    }

    private Answer created(String table, JSONObject row, Integer me) throws JSONException {
        return new Answer(201, render(table, row, me));
    }

    private static Answer error(int status, String message) throws JSONException {
        JSONArray errors = new JSONArray();
        errors.put(message);
        return new Answer(status, object("error", errors));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
