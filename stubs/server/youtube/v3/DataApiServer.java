/*
 * Stand-in for the YouTube Data API v3 server (https://www.googleapis.com/youtube/v3/), which can't
 * be reached here. It serves GET search and GET playlistItems from stubs/youtube-data.json, working
 * out each answer from the request, and answers every thumbnail URL with stubs/thumbnail.png. The
 * start and the tests run it in-process on 127.0.0.1 at a free port.
 */
package youtube.v3;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the list screens from a local JSON file. Where the real service hands out opaque page
 * tokens and ranks search results by relevance, this server slices the matching items by offset
 * with tokens of the form P plus the next start index, and it keeps only items whose title or
 * description contains a word of q.
 */
public class DataApiServer {
    private static final String ROOT = "/youtube/v3/";
    private final HttpServer server;
    private final JSONObject data;
    private final byte[] thumbnail;

    public DataApiServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/youtube-data.json")), StandardCharsets.UTF_8));
        thumbnail = Files.readAllBytes(Paths.get("stubs/thumbnail.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(ROOT, this::handle);
        server.start();
    }

    /** The base URL that the app's youtube.api.url setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        if (path.startsWith("thumbnails/")) {
            send(exchange, 200, "image/png", thumbnail);
            return;
        }
        String thumbnails = "http://" + exchange.getRequestHeaders().getFirst("Host") + ROOT + "thumbnails/";
        try {
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            JSONArray playlist = data.getJSONObject("playlists").optJSONArray(String.valueOf(query.get("playlistId")));
            List<JSONObject> items;
            if (!query.containsKey("key")) {
                sendError(exchange, 400, "Required parameter: key");
                return;
            } else if (path.equals("search")) {
                items = search(query, thumbnails);
            } else if (path.equals("playlistItems") && playlist != null) {
                items = playlistItems(playlist, thumbnails);
            } else {
                sendError(exchange, 404, "Not found: " + path + " " + query.get("playlistId"));
                return;
            }
            String token = query.containsKey("pageToken") ? query.get("pageToken").trim() : "";
            int start = token.isEmpty() ? 0 : Integer.parseInt(token.substring(1));
            int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
            int end = Math.min(items.size(), start + max);
            JSONObject page = new JSONObject().put("items", new JSONArray(items.subList(Math.min(start, end), end)));
            if (end < items.size()) {
                page.put("nextPageToken", "P" + end);
            }
            send(exchange, 200, "application/json", page.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            sendError(exchange, 400, "Bad request: " + e);
        }
    }

    /** Items whose title or description holds a word of q, of the channel channelId, newest first for order=date. */
    private List<JSONObject> search(Map<String, String> query, String thumbnails) throws JSONException {
        String[] words = query.containsKey("q") ? query.get("q").toLowerCase(Locale.ROOT).split("\\s+") : null;
        String channelId = query.get("channelId");
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = data.getJSONArray("search");
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            String text = (item.getString("title") + " " + item.optString("description")).toLowerCase(Locale.ROOT);
            boolean matches = words == null;
            for (int w = 0; words != null && w < words.length; w++) {
                matches |= text.contains(words[w]);
            }
            if (matches && (channelId == null || channelId.equals(item.getString("channelId")))) {
                found.add(item);
            }
        }
        if ("date".equals(query.get("order"))) {
            found.sort((a, b) -> b.optString("publishedAt").compareTo(a.optString("publishedAt")));
        }
        List<JSONObject> results = new ArrayList<>();
        for (JSONObject item : found) {
            String kind = item.getString("kind");
            JSONObject snippet = new JSONObject()
                    .put("channelId", item.get("channelId"))
                    .put("title", item.get("title"))
                    .put("description", item.get("description"))
                    .put("publishedAt", item.get("publishedAt"))
                    .put("thumbnails", medium(thumbnails + item.getString("id")));
            JSONObject id = new JSONObject().put("kind", "youtube#" + kind).put(kind + "Id", item.get("id"));
            results.add(new JSONObject().put("kind", "youtube#searchResult").put("id", id).put("snippet", snippet));
        }
        return results;
    }

    /** The playlist's entries; a deleted or private video has no thumbnails. */
    private List<JSONObject> playlistItems(JSONArray playlist, String thumbnails) throws JSONException {
        List<JSONObject> results = new ArrayList<>();
        for (int i = 0; i < playlist.length(); i++) {
            JSONObject entry = playlist.getJSONObject(i);
            String videoId = entry.getString("videoId");
            JSONObject snippet = new JSONObject()
                    .put("title", entry.get("title"))
                    .put("description", entry.get("description"))
                    .put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", videoId));
            if (!entry.getString("title").matches("Deleted video|Private video")) {
                snippet.put("thumbnails", medium(thumbnails + videoId));
            }
            results.add(new JSONObject().put("kind", "youtube#playlistItem").put("snippet", snippet));
        }
        return results;
    }

    /**
     * Only a medium thumbnail is given here, whereas the real API's snippets also carry default
     * and high sizes.
     */
    private static JSONObject medium(String url) throws JSONException {
        return new JSONObject().put("medium", new JSONObject().put("url", url));
    }

    private static void sendError(HttpExchange exchange, int code, String message) throws IOException {
        String body = "{\"error\":{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}}";
        send(exchange, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
