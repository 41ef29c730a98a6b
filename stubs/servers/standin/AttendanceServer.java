// Stand-in for the attendance HTTP server and its image server, which can't be had here.
// Answers the app's form posts from stubs/data.json and what the app sent during this run;
// nothing is kept beyond the run. Each request and its answer is printed.
package standin;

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
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AttendanceServer {
    public static final int PORT = 38082;
    private static final String COOKIE = "SESSION";

    public final JsonObject data;
    public final Map<String, String> sessions = new ConcurrentHashMap<>(); // session -> machine online
    public final List<JsonObject> records = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> machineInfo = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> photos = new ConcurrentHashMap<>(); // md5 -> photo
    private HttpServer server;

    public AttendanceServer(JsonObject data) {
        this.data = data;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = contentType.startsWith("multipart/") ? new HashMap<>() : parseForm(new String(body, StandardCharsets.UTF_8));
        JsonObject answer = new JsonObject();
        try {
            switch (path) {
                case "/app/upgradeByNameAndType": upgrade(form, answer); break;
                case "/attendance/machineOnline": online(exchange, form, answer); break;
                case "/attendance/heartbeat": answer.addProperty("state", sessions.containsKey(session(exchange)) ? 1 : -6); break;
                case "/attendanceCard/getCardUserList":
                    answer.addProperty("state", 1);
                    answer.add("cardUsers", data.getAsJsonArray("cards"));
                    break;
                case "/attendanceCard/check": check(form, answer); break;
                case "/attendanceCard/uploads": uploads(form, answer); break;
                case "/machineInfo/uploadMachineInfo":
                    machineInfo.add(form);
                    answer.addProperty("state", 1);
                    break;
                case "/image/upload": image(contentType, body, answer); break;
                default:
                    reply(exchange, 404, path, form, new JsonObject());
                    return;
            }
        } catch (RuntimeException e) {
            answer = new JsonObject();
            answer.addProperty("state", -1);
        }
        reply(exchange, 200, path, form, answer);
    }

    private void upgrade(Map<String, String> form, JsonObject answer) {
        for (JsonElement element : data.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            if (app.get("name").getAsString().equals(form.get("name")) && app.get("type").getAsString().equals(form.get("type"))) {
                answer.addProperty("state", 1);
                answer.add("versionCode", app.get("versionCode"));
                answer.add("appPath", app.get("appPath"));
                answer.add("force", app.get("force"));
                return;
            }
        }
        answer.addProperty("state", -1);
    }

    private void online(HttpExchange exchange, Map<String, String> form, JsonObject answer) {
        JsonObject machine = find("machines", "machineSignature", form.get("machineSignature"));
        if (machine == null) {
            answer.addProperty("state", -2);
            return;
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, form.get("machineSignature"));
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
        answer.addProperty("state", 1);
        answer.add("schoolName", machine.get("schoolName"));
        answer.add("district", machine.get("district"));
        answer.addProperty("imageServerUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/image/upload");
    }

    private void check(Map<String, String> form, JsonObject answer) {
        JsonObject card = find("cards", "cardSignature", form.get("cardSignature"));
        if (card == null) {
            answer.addProperty("state", -7);
            return;
        }
        answer.addProperty("state", 1);
        for (Map.Entry<String, JsonElement> field : card.entrySet()) {
            answer.add(field.getKey(), field.getValue());
        }
    }

    private void uploads(Map<String, String> form, JsonObject answer) {
        JsonArray success = new JsonArray();
        JsonArray none = new JsonArray();
        for (JsonElement element : JsonParser.parseString(form.get("cardList")).getAsJsonArray()) {
            JsonObject record = element.getAsJsonObject();
            if (find("cards", "cardSignature", record.get("cardSignature").getAsString()) != null) {
                records.add(record);
                success.add(record.get("onlyId").getAsString());
            } else {
                none.add(record.get("onlyId").getAsString());
            }
        }
        answer.addProperty("state", 1);
        answer.add("success", success);
        answer.add("none", none);
    }

    private void image(String contentType, byte[] body, JsonObject answer) {
        byte[] photo = filePart(contentType, body);
        answer.addProperty("ret", photo != null);
        if (photo != null) {
            String md5 = md5(photo);
            photos.put(md5, photo);
            JsonObject info = new JsonObject();
            info.addProperty("md5", md5);
            answer.add("info", info);
        }
    }

    /** The content of the first part of a multipart body that carries a file name. */
    private static byte[] filePart(String contentType, byte[] body) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] delimiter = ("--" + contentType.substring(at + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int start = indexOf(body, delimiter, 0); start >= 0; ) {
            int headers = indexOf(body, blank, start);
            int next = indexOf(body, delimiter, start + delimiter.length);
            if (headers < 0 || next < 0) {
                return null;
            }
            String head = new String(body, start, headers - start, StandardCharsets.UTF_8);
            if (head.contains("filename=")) {
                return Arrays.copyOfRange(body, headers + blank.length, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String session(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>());
        for (String header : cookies) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(COOKIE)) {
                    return pair[1];
                }
            }
        }
        return "";
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void reply(HttpExchange exchange, int status, String path, Map<String, String> form, JsonObject answer) throws IOException {
        String text = new Gson().toJson(answer);
        System.out.println("[attendance server] " + path + " " + form + " -> " + status + " " + text);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
