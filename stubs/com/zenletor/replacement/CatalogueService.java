/*
 * Loads every album into memory once, in the constructor, and answers from that list. serve tests
 * the /pic/ and /play/ prefixes before the apiKey, so those two paths need no key. It then keeps
 * the albums matching the category and a case-insensitive name match, copies each with picUrl and
 * playUrl built from the port bound at start, and slices out the page. A missing or non-numeric
 * paging number throws inside the try and answers 400 with code A00001.
 */
package com.zenletor.replacement;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Replacement for the iQiyi-style "expand" catalogue service that IqiyiApi calls, on loopback.
 * Albums come from a JSON data file ({"albums": [...]}, pictures and play pages as paths below
 * this service): api/album/list.json pages a category, api/top/list.json gives a category's most
 * played, api/search/list.json pages the albums whose name holds the keyword, optionally in
 * categoryIds. Each answers {categoryId, code, foundNum (entries found), total, pageNo,
 * pagesize, data}. A wrong apiKey is refused with 403. Pictures (/pic/...) are one placeholder
 * image file; play pages (/play/...) are a small page with the album's name.
 */
public class CatalogueService extends NanoHTTPD {

    private final List<JsonObject> albums = new ArrayList<>();
    private final String apiKey;
    private final File picture;

    public CatalogueService(File data, File picture, String apiKey) throws IOException {
        super("127.0.0.1", 0);
        this.apiKey = apiKey;
        this.picture = picture;
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(data), "UTF-8")) {
            for (JsonElement album : new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("albums")) {
                albums.add(album.getAsJsonObject());
            }
        }
    }

    /**
     * The URL that IqiyiApi's base URL is set to.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        Map<String, String> parms = session.getParms();
        try {
            if (uri.startsWith("/pic/")) {
                return newFixedLengthResponse(Response.Status.OK, "image/png", new FileInputStream(picture), picture.length());
            } else if (uri.startsWith("/play/")) {
                return newFixedLengthResponse(Response.Status.OK, "text/html", "<html><head><title>" + uri.substring(6)
                        + "</title></head><body>" + uri.substring(6) + "</body></html>");
            } else if (!apiKey.equals(parms.get("apiKey"))) {
                return newFixedLengthResponse(Response.Status.FORBIDDEN, "application/json", "{\"code\":\"A00002\",\"msg\":\"bad apiKey\"}");
            }
            int category = parms.containsKey("categoryId") ? Integer.parseInt(parms.get("categoryId"))
                    : parms.containsKey("categoryIds") ? Integer.parseInt(parms.get("categoryIds")) : -1;
            String keyword = parms.get("keyWord");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject album : albums) {
                if ((category == -1 || album.get("categoryId").getAsInt() == category)
                        && (keyword == null || album.get("albumName").getAsString().toLowerCase().contains(keyword.toLowerCase()))) {
                    found.add(withUrls(album));
                }
            }
            int pageNo = 1, pageSize;
            if ("/api/top/list.json".equals(uri)) {
                found.sort((a, b) -> Long.compare(b.get("playcnt").getAsLong(), a.get("playcnt").getAsLong()));
                pageSize = Integer.parseInt(parms.get("limit"));
            } else if ("/api/album/list.json".equals(uri) || "/api/search/list.json".equals(uri)) {
                pageNo = Integer.parseInt(parms.get("pageNo"));
                pageSize = Integer.parseInt(parms.get("pageSize"));
            } else {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "application/json", "{\"code\":\"A00004\"}");
            }
            JsonArray data = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i >= 0 && i < found.size() && i < pageNo * pageSize; i++) {
                data.add(found.get(i));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("categoryId", category);
            reply.addProperty("code", "A00000");
            reply.addProperty("foundNum", found.size());
            reply.addProperty("total", found.size());
            reply.addProperty("pageNo", pageNo);
            reply.addProperty("pagesize", pageSize);
            reply.add("data", data);
            return newFixedLengthResponse(Response.Status.OK, "application/json", new Gson().toJson(reply));
        } catch (IOException | RuntimeException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "{\"code\":\"A00001\",\"msg\":\"" + e + "\"}");
        }
    }

    private JsonObject withUrls(JsonObject album) {
        JsonObject copy = album.deepCopy();
        copy.addProperty("picUrl", "http://127.0.0.1:" + getListeningPort() + "/pic/" + album.get("albumId").getAsString() + ".png");
        copy.addProperty("playUrl", "http://127.0.0.1:" + getListeningPort() + "/play/" + album.get("albumId").getAsString());
        return copy;
    }
}
