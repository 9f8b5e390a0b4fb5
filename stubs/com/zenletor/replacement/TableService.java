/*
 * Holds every table in one JsonObject that the synchronized serve reads and changes in place, so
 * created or updated rows last until the process ends. A path naming an unknown table creates that
 * table empty. serve picks the action from the method and the path length. For POST it checks the
 * unique fields against every existing row before assigning a random ten-character objectId. query
 * filters, sorts, slices by skip and limit (100 when absent) and projects by keys. Malformed JSON,
 * a bad number or a missing content-length throws and answers 400 with code 102.
 */
package com.zenletor.replacement;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;

/**
 * Replacement for the Bmob-style REST table service that BmobApi and CloudQuery call, on loopback.
 * Tables come from a JSON data file ({"table": [rows]}) and live in memory: GET .../classes/{table}
 * with where (JSON equality), limit, skip, order (fields, "-" for descending) and keys; POST
 * .../classes/{table} creates a row with objectId and createdAt; PUT .../classes/{table}/{objectId}
 * updates one. Fields listed for a table under "_unique" in the data file ({"_unique": {"table":
 * ["field"]}}) take no value twice: such a create answers code 401. Errors answer {"code", "error"}.
 */
public class TableService extends NanoHTTPD {

    private final JsonObject tables;
    private final JsonObject unique;

    public TableService(File data) throws IOException {
        super("127.0.0.1", 0);
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(data), "UTF-8")) {
            tables = new JsonParser().parse(reader).getAsJsonObject();
        }
        unique = tables.has("_unique") ? tables.remove("_unique").getAsJsonObject() : new JsonObject();
    }

    /**
     * The URL that BmobApi's base URL is set to.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/1/";
    }

    private static Response json(Response.Status status, JsonElement body) {
        return newFixedLengthResponse(status, "application/json", new Gson().toJson(body));
    }

    private static Response error(Response.Status status, int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("error", message);
        return json(status, body);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        String uri = session.getUri();
        int start = uri.indexOf("/classes/");
        if (start < 0) {
            return error(Response.Status.NOT_FOUND, 404, "unknown path " + uri);
        }
        String[] path = uri.substring(start + "/classes/".length()).split("/");
        if (!tables.has(path[0])) {
            tables.add(path[0], new JsonArray());
        }
        JsonArray table = tables.getAsJsonArray(path[0]);
        try {
            if (Method.GET.equals(session.getMethod()) && path.length == 1) {
                return query(table, session.getParms());
            } else if (Method.POST.equals(session.getMethod()) && path.length == 1) {
                JsonObject row = body(session);
                if (unique.has(path[0])) {
                    for (JsonElement field : unique.getAsJsonArray(path[0])) {
                        JsonElement value = row.get(field.getAsString());
                        for (JsonElement other : table) {
                            if (value != null && value.equals(other.getAsJsonObject().get(field.getAsString()))) {
                                return error(Response.Status.BAD_REQUEST, 401, "unique index cannot has duplicate value: " + value.getAsString());
                            }
                        }
                    }
                }
                row.addProperty("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
                row.addProperty("createdAt", now());
                table.add(row);
                JsonObject reply = new JsonObject();
                reply.add("objectId", row.get("objectId"));
                reply.add("createdAt", row.get("createdAt"));
                return json(Response.Status.CREATED, reply);
            } else if (Method.PUT.equals(session.getMethod()) && path.length == 2) {
                for (JsonElement element : table) {
                    JsonObject row = element.getAsJsonObject();
                    if (row.has("objectId") && row.get("objectId").getAsString().equals(path[1])) {
                        for (Map.Entry<String, JsonElement> field : body(session).entrySet()) {
                            row.add(field.getKey(), field.getValue());
                        }
                        row.addProperty("updatedAt", now());
                        JsonObject reply = new JsonObject();
                        reply.add("updatedAt", row.get("updatedAt"));
                        return json(Response.Status.OK, reply);
                    }
                }
                return error(Response.Status.NOT_FOUND, 101, "object not found for " + path[1]);
            }
            return error(Response.Status.BAD_REQUEST, 107, "unsupported " + session.getMethod() + " " + uri);
        } catch (RuntimeException | IOException e) {
            return error(Response.Status.BAD_REQUEST, 102, e.toString());
        }
    }

    private static JsonObject body(IHTTPSession session) throws IOException {
        byte[] bytes = new byte[Integer.parseInt(session.getHeaders().get("content-length"))];
        new DataInputStream(session.getInputStream()).readFully(bytes);
        return new JsonParser().parse(new String(bytes, "UTF-8")).getAsJsonObject();
    }

    private static Response query(JsonArray table, Map<String, String> parms) {
        JsonObject where = parms.containsKey("where") ? new JsonParser().parse(parms.get("where")).getAsJsonObject() : new JsonObject();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : table) {
            JsonObject row = element.getAsJsonObject();
            boolean matches = true;
            for (Map.Entry<String, JsonElement> condition : where.entrySet()) {
                // Each where condition is plain JSON equality, unlike Bmob, whose where queries
                // accept comparison operators such as $gt. Here a condition like {"$gt": 5}
                // matches only a field holding that same object.
                matches &= condition.getValue().equals(row.get(condition.getKey()));
            }
            if (matches) {
                rows.add(row);
            }
        }
        String order = parms.get("order");
        if (order != null && !order.isEmpty()) {
            Comparator<JsonObject> comparator = null;
            for (String field : order.split(",")) {
                final boolean descending = field.startsWith("-");
                final String name = descending ? field.substring(1) : field;
                Comparator<JsonObject> next = (a, b) -> {
                    int result = compare(a.get(name), b.get(name));
                    return descending ? -result : result;
                };
                comparator = comparator == null ? next : comparator.thenComparing(next);
            }
            rows.sort(comparator);
        }
        int skip = parms.containsKey("skip") ? Integer.parseInt(parms.get("skip")) : 0;
        int limit = parms.containsKey("limit") ? Integer.parseInt(parms.get("limit")) : 100;
        JsonArray results = new JsonArray();
        for (int i = skip; i < rows.size() && i < skip + limit; i++) {
            JsonObject row = rows.get(i);
            String keys = parms.get("keys");
            if (keys != null && !keys.isEmpty()) {
                JsonObject projected = new JsonObject();
                for (String key : keys.split(",")) {
                    if (row.has(key)) {
                        projected.add(key, row.get(key));
                    }
                }
                row = projected;
            }
            results.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return json(Response.Status.OK, reply);
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        JsonPrimitive x = a.getAsJsonPrimitive(), y = b.getAsJsonPrimitive();
        return x.isNumber() && y.isNumber() ? Double.compare(x.getAsDouble(), y.getAsDouble()) : x.getAsString().compareTo(y.getAsString());
    }
}
