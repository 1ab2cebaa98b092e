/*
 * Stand-in for the comics app's server (https://www.issuehub.example/admin/), which can't be had here.
 * It answers the paths that the app calls: users/login.php, users/register.php, users/comiclist.php,
 * users/issuelist.php and epubs/<file> (sample epubs from stubs/epubs/). Users are kept in memory.
 * Start: java stubs/IssueHubServer.java PORT   (the tests start it in-process)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IssueHubServer {
    static final String BASE = "https://www.issuehub.example/admin/";
    /** id, title, author, genre, price, desc, then the comic's issue files */
    static final String[][] COMICS = {
            {"1", "Eru Legends", "Ada Obi", "Fantasy", "0", "Old gods walk the markets of Lagos.", "eru-1.epub", "eru-2.epub"},
            {"2", "City Watch", "Tunde Bello", "Action", "500", "Night patrols in a city that never sleeps.", "watch-1.epub"}};
    static final String[] FIELDS = {"id", "title", "author", "genre", "price", "desc"};
    static final String[] USER = {"firstname", "lastname", "phone", "email", "password"};

    /** email to the user's fields */
    final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    final Path epubs;

    IssueHubServer(Path epubs) {
        this.epubs = epubs;
        users.put("reader@issuehub.example", Map.of("firstname", "Ade", "lastname", "Reader",
                "phone", "08030000000", "email", "reader@issuehub.example", "password", "secret"));
    }

    public static HttpServer start(int port, Path epubs) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        IssueHubServer hub = new IssueHubServer(epubs);
        server.createContext("/admin/", hub::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get("stubs/epubs"));
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/admin/".length());
        Map<String, String> form = parse(ex.getRequestURI().getRawQuery());
        form.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String json = answer(path, form);
        Path file = epubs.resolve(path.substring(path.indexOf('/') + 1));
        byte[] body = path.startsWith("epubs/") && Files.isRegularFile(file) ? Files.readAllBytes(file)
                : json == null ? null : json.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    String answer(String path, Map<String, String> form) {
        Map<String, String> user = users.get(form.getOrDefault("email", ""));
        switch (path) {
            case "users/login.php":
                if (user == null || !user.get("password").equals(form.get("password"))) {
                    return failure("Invalid email or password");
                }
                return "{\"success\":1,\"message\":" + quote("Welcome back, " + user.get("firstname")) + ",\"firstname\":"
                        + quote(user.get("firstname")) + ",\"lastname\":" + quote(user.get("lastname")) + ",\"phone\":"
                        + quote(user.get("phone")) + ",\"email\":" + quote(user.get("email")) + "}";
            case "users/register.php":
                for (String field : USER) {
                    if (form.getOrDefault(field, "").isEmpty()) {
                        return failure("Please fill in every field");
                    }
                }
                if (users.putIfAbsent(form.get("email"), form) != null) {
                    return failure("That email is already registered");
                }
                return "{\"success\":1,\"message\":\"Account created, you can log in now\"}";
            case "users/comiclist.php":
                StringBuilder list = new StringBuilder();
                for (String[] comic : COMICS) {
                    list.append(list.length() == 0 ? "" : ",").append("{");
                    for (int i = 0; i < FIELDS.length; i++) {
                        list.append(quote(FIELDS[i])).append(":").append(quote(comic[i])).append(",");
                    }
                    list.append("\"thumbnail\":").append(quote(BASE + "thumbs/" + comic[0] + ".png")).append("}");
                }
                return "{\"success\":1,\"posts\":[" + list + "]}";
            case "users/issuelist.php":
                if (user == null) {
                    return failure("Log in to see the issues");
                }
                StringBuilder issues = new StringBuilder();
                for (String[] comic : COMICS) {
                    for (int i = FIELDS.length; comic[0].equals(form.get("postid")) && i < comic.length; i++) {
                        issues.append(issues.length() == 0 ? "" : ",").append("{\"download\":")
                                .append(quote(BASE + "epubs/" + comic[i])).append(",\"file\":").append(quote(comic[i])).append("}");
                    }
                }
                return "{\"success\":1,\"posts\":[" + issues + "]}";
            default:
                return null;
        }
    }

    static String failure(String message) {
        return "{\"success\":0,\"message\":" + quote(message) + "}";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> form = new HashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }
}
