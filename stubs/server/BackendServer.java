// Stand-in for the app's backend server, which is not available here: a small HTTP server on
// 127.0.0.1 that computes every answer from catalogue.json (next to this class on the class path)
// and the request, and keeps song requests in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the app's requests: song pages, a song by video id, channels, a channel's songs, search,
 * the top-5 lists, category pages, song requests and the placeholder image.
 *
 * Endpoints (GET with query parameters; new_request also takes a POST form):
 * songs?page=N, song?video_id=ID, channels, channel_songs?channel_id=ID&last_id=N,
 * my_requests?token=T, new_request (title, url, description, token), search?text=T&type=songs|channels,
 * top5, category_songs?type=T&page=N, image/ANY (the placeholder PNG), and for tests
 * admin/request_status?token=T&title=TITLE&status=Approved|Rejected&video_id=ID.
 */
public class BackendServer {

    private static final int PAGE_SIZE = 30;
    private static final List<String> CATEGORIES = Arrays.asList("bollywood", "hollywood", "lollywood", "telugu", "tamil", "arabic", "trance");
    private static final Map<Integer, BackendServer> running = new HashMap<>();

    private final HttpServer httpServer;
    private final String baseUrl;
    private final Catalogue catalogue;
    private final byte[] placeholder;
    // Requests per token, oldest first.
    private final Map<String, List<Request>> requests = new HashMap<>();

    /** Catalogue file: channels and songs (songs carry a category the app never sees). */
    private static class Catalogue {
        List<Channel> channels;
        List<Song> songs;
    }

    private static class Channel {
        @SerializedName("owner_channel")
        String ownerChannel;
        @SerializedName("owner_name")
        String ownerName;
        @SerializedName("owner_image")
        String ownerImage;
    }

    private static class Song {
        @SerializedName("8d_pkid")
        int pkid;
        @SerializedName("video_id")
        String videoId;
        String name;
        String images;
        String time;
        String views;
        String likes;
        @SerializedName("owner_name")
        String ownerName;
        @SerializedName("owner_channel")
        String ownerChannel;
        String category;
    }

    private static class Request {
        String status = "Pending";
        String videoName;
        String videoUrl;
        String videoDescription;
        String uploadedVideoId = "";
    }

    private BackendServer(int port) throws IOException {
        catalogue = new Gson().fromJson(new InputStreamReader(BackendServer.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8), Catalogue.class);
        // Newest first: the order of every song list the server sends.
        Collections.sort(catalogue.songs, new Comparator<Song>() {
            @Override
            public int compare(Song a, Song b) {
                return Integer.compare(b.pkid, a.pkid);
            }
        });
        placeholder = readAll(BackendServer.class.getResourceAsStream("placeholder.png"));
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/";
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        httpServer.start();
    }

    /**
     * Starts the server on 127.0.0.1 and the given port, once per JVM and port; returns the running
     * one when it is already started.
     */
    public static synchronized BackendServer start(int port) {
        BackendServer server = running.get(port);
        if (server == null) {
            try {
                server = new BackendServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot start the server on port " + port, e);
            }
            running.put(port, server);
        }
        return server;
    }

    public void stop() {
        synchronized (BackendServer.class) {
            running.values().remove(this);
        }
        httpServer.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        start(port);
        // The server's own thread keeps the JVM running.
        System.out.println("Serving on http://127.0.0.1:" + port + "/");
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        if (path.startsWith("/image/")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, placeholder.length);
            OutputStream out = exchange.getResponseBody();
            out.write(placeholder);
            return;
        }
        JsonObject body;
        int code = 200;
        switch (path) {
            case "/songs":
                body = page(catalogue.songs, params.get("page"), "Songs fetched successfully.");
                break;
            case "/song":
                body = songById(params.get("video_id"));
                break;
            case "/channels":
                body = channels("", "data", "Albums fetched successfully !!");
                break;
            case "/channel_songs":
                body = channelSongs(params.get("channel_id"), params.get("last_id"));
                break;
            case "/search":
                body = search(params.get("text"), params.get("type"));
                break;
            case "/top5":
                body = top5();
                break;
            case "/category_songs":
                body = categorySongs(params.get("type"), params.get("page"));
                break;
            case "/my_requests":
                body = myRequests(params.get("token"));
                break;
            case "/new_request":
                body = newRequest(params);
                break;
            case "/admin/request_status":
                body = requestStatus(params);
                break;
            default:
                code = 404;
                body = failure("Unknown path: " + path);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private JsonObject page(List<Song> songs, String page, String message) {
        int number;
        try {
            number = Integer.parseInt(page);
        } catch (NumberFormatException e) {
            return failure("Invalid page.");
        }
        if (number < 1) {
            return failure("Invalid page.");
        }
        int from = Math.min((number - 1) * PAGE_SIZE, songs.size());
        int to = Math.min(from + PAGE_SIZE, songs.size());
        return songsAnswer(songs.subList(from, to), message);
    }

    private JsonObject songById(String videoId) {
        for (Song song : catalogue.songs) {
            if (song.videoId.equals(videoId)) {
                return songsAnswer(Collections.singletonList(song), "Data fetched successfully.");
            }
        }
        return failure("No song found for this video id.");
    }

    /** Channels whose name contains the text, each with its songs counted, under the given key. */
    private JsonObject channels(String text, String key, String message) {
        JsonArray list = new JsonArray();
        for (Channel channel : catalogue.channels) {
            if (!channel.ownerName.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                continue;
            }
            int count = 0;
            for (Song song : catalogue.songs) {
                if (song.ownerChannel.equals(channel.ownerChannel)) {
                    count++;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("owner_name", channel.ownerName);
            item.addProperty("owner_channel", channel.ownerChannel);
            item.addProperty("owner_image", baseUrl + channel.ownerImage);
            item.addProperty("videos_count", count);
            list.add(item);
        }
        JsonObject body = success(message);
        body.add(key, list);
        return body;
    }

    /** The channel's songs below the given 8d_pkid, newest first; -1 and -2 mean from the start. */
    private JsonObject channelSongs(String channelId, String lastId) {
        boolean known = false;
        for (Channel channel : catalogue.channels) {
            if (channel.ownerChannel.equals(channelId)) {
                known = true;
            }
        }
        if (!known) {
            return failure("No channel found for this channel id.");
        }
        int last;
        try {
            last = Integer.parseInt(lastId);
        } catch (NumberFormatException e) {
            return failure("Invalid last id.");
        }
        List<Song> songs = new ArrayList<>();
        for (Song song : catalogue.songs) {
            if (song.ownerChannel.equals(channelId) && (last < 0 || song.pkid < last) && songs.size() < PAGE_SIZE) {
                songs.add(song);
            }
        }
        return songsAnswer(songs, "Songs fetched successfully.");
    }

    private JsonObject search(String text, String type) {
        String needle = text == null ? "" : text.toLowerCase(Locale.ROOT);
        if ("channels".equals(type)) {
            return channels(needle, "channels", "Channels data fetched successfully.");
        }
        if (!"songs".equals(type)) {
            return failure("Unknown search type.");
        }
        JsonArray list = new JsonArray();
        for (Song song : catalogue.songs) {
            if (song.name.toLowerCase(Locale.ROOT).contains(needle)) {
                JsonObject item = new JsonObject();
                item.addProperty("video_id", song.videoId);
                item.addProperty("name", song.name);
                item.addProperty("owner_name", song.ownerName);
                list.add(item);
            }
        }
        JsonObject body = success("Songs searched successfully.");
        body.add("songs", list);
        return body;
    }

    private JsonObject top5() {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("most_liked", toJson(sorted("most_liked").subList(0, Math.min(5, catalogue.songs.size()))));
        body.add("most_viewed", toJson(sorted("most_viewed").subList(0, Math.min(5, catalogue.songs.size()))));
        for (String category : Arrays.asList("bollywood", "hollywood", "lollywood")) {
            List<Song> songs = sorted(category);
            body.add(category, toJson(songs.subList(0, Math.min(5, songs.size()))));
        }
        return body;
    }

    private JsonObject categorySongs(String type, String page) {
        if (!"most_liked".equals(type) && !"most_viewed".equals(type) && !CATEGORIES.contains(type)) {
            return failure("Unknown type.");
        }
        return page(sorted(type), page, "Songs fetched successfully.");
    }

    /**
     * most_liked and most_viewed: all songs by that count, highest first (ties newest first); a
     * category: its songs, newest first.
     */
    private List<Song> sorted(final String type) {
        List<Song> songs = new ArrayList<>();
        for (Song song : catalogue.songs) {
            if (type.equals("most_liked") || type.equals("most_viewed") || song.category.equals(type)) {
                songs.add(song);
            }
        }
        if (type.equals("most_liked") || type.equals("most_viewed")) {
            Collections.sort(songs, new Comparator<Song>() {
                @Override
                public int compare(Song a, Song b) {
                    long countA = Long.parseLong(type.equals("most_liked") ? a.likes : a.views);
                    long countB = Long.parseLong(type.equals("most_liked") ? b.likes : b.views);
                    return countA != countB ? Long.compare(countB, countA) : Integer.compare(b.pkid, a.pkid);
                }
            });
        }
        return songs;
    }

    private JsonObject myRequests(String token) {
        List<Request> list = requests.containsKey(token) ? requests.get(token) : new ArrayList<Request>();
        JsonArray data = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            Request request = list.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("status", request.status);
            item.addProperty("video_name", request.videoName);
            item.addProperty("video_url", request.videoUrl);
            item.addProperty("video_description", request.videoDescription);
            item.addProperty("uploaded_video_id", request.uploadedVideoId);
            data.add(item);
        }
        JsonObject body = success("Requests fetched successfully.");
        body.add("data", data);
        return body;
    }

    private JsonObject newRequest(Map<String, String> params) {
        String title = params.get("title");
        if (title == null || title.trim().isEmpty()) {
            return failure("Title is required.");
        }
        Request request = new Request();
        request.videoName = title;
        request.videoUrl = params.containsKey("url") ? params.get("url") : "";
        request.videoDescription = params.containsKey("description") ? params.get("description") : "";
        String token = params.containsKey("token") ? params.get("token") : "";
        if (!requests.containsKey(token)) {
            requests.put(token, new ArrayList<Request>());
        }
        requests.get(token).add(request);
        return success("Your request has been sent successfully.");
    }

    /**
     * Test hook: marks the token's newest request with the given title (the newest of all its
     * requests when no title is given) Approved, with the uploaded song's video id, or Rejected.
     */
    private JsonObject requestStatus(Map<String, String> params) {
        String status = params.get("status");
        String videoId = params.get("video_id");
        if (!"Approved".equals(status) && !"Rejected".equals(status)) {
            return failure("Status must be Approved or Rejected.");
        }
        if ("Approved".equals(status) && !songById(videoId).get("success").getAsBoolean()) {
            return failure("An approved request needs the video id of a song in the catalogue.");
        }
        List<Request> list = requests.get(params.get("token"));
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Request request = list.get(i);
                if (params.get("title") == null || params.get("title").equals(request.videoName)) {
                    request.status = status;
                    request.uploadedVideoId = "Approved".equals(status) ? videoId : "";
                    return success("Request status updated.");
                }
            }
        }
        return failure("No such request.");
    }

    private JsonObject songsAnswer(List<Song> songs, String message) {
        JsonObject body = success(message);
        body.add("data", toJson(songs));
        return body;
    }

    private JsonArray toJson(List<Song> songs) {
        JsonArray list = new JsonArray();
        for (Song song : songs) {
            JsonObject item = new JsonObject();
            item.addProperty("8d_pkid", song.pkid);
            item.addProperty("video_id", song.videoId);
            item.addProperty("name", song.name);
            item.addProperty("images", baseUrl + song.images);
            item.addProperty("time", song.time);
            item.addProperty("views", song.views);
            item.addProperty("likes", song.likes);
            item.addProperty("owner_name", song.ownerName);
            item.addProperty("owner_channel", song.ownerChannel);
            list.add(item);
        }
        return list;
    }

    private static JsonObject success(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("message", message);
        return body;
    }

    private static JsonObject failure(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.addProperty("message", message);
        return body;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }
}
