// Stand-in for the app's backend (its real server cannot be had): serves the ad config, the
// FAQ/video list, the policy pages and static files from a data folder, answers scene saves by
// scene id and records the ad reports. Only the JDK is used.
//
// Run from the repo root:  java stubs/backend/BackendServer.java [port] [dataDir]
// (defaults 8866 and stubs/backend/data). The app's base URL is the string resource base_url.
//
// Endpoints (GET answers are {"code":..,"msg":..,"data":..}; POST bodies are form encoded):
//   GET  /config?pkg=          data/config.json
//   GET  /sys_pdf?pkg=         data/sys_pdf.json
//   GET  /page?type=&pkg=      data/page_<type>.json (yinsi, yonghu, sdk, qingdan)
//   POST /scene_save           pkg, scene_id: code 0 for an id in data/scenes.json, else code 1
//   POST /ad/request|back|show pkg, ad_id, space_type (+ slot_id, sdk_type, ecpm for show)
//   GET  /files/<name>         data/files/<name>
// "${base}" in the JSON files becomes http://127.0.0.1:<port>/.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a JDK HTTP server that listens only on loopback, with one root context that sends every
 * request to handle; handle dispatches on the exact path and always closes the exchange
 * afterwards. start binds before the constructor builds base from the bound port, so port 0 still
 * yields a usable base. The JSON files are reread on each request, and every double-quoted string
 * in scenes.json counts as a scene id. Page types must be lowercase letters and underscores, or
 * the answer is a code 1 result. File names are normalized and must stay inside the files folder,
 * or the answer is a 404. Ad reports are appended under a lock on the list, and reports returns a
 * copy taken under the same lock, so callers can read reports while requests arrive. A
 * RuntimeException becomes a 500 result, while an IOException leaves the handler.
 */
public class BackendServer {

    private final HttpServer server;
    private final Path dataDir;
    private final String base;
    private final List<String> reports = new ArrayList<>();

    private BackendServer(HttpServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8866;
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/backend/data");
        BackendServer backend = start(port, dataDir);
        System.out.println("[backend] listening on " + backend.base + " , data " + dataDir.toAbsolutePath());
    }

    public static BackendServer start(int port, Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer backend = new BackendServer(server, dataDir);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The ad reports received so far, in order: "request <adId> <spaceType>",
     * "back <adId> <spaceType>", "show <adId> <spaceType> <slotId> <sdkType> <ecpm>".
     * An empty value is written as "-".
     */
    public List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            switch (path) {
                case "/config":
                    sendData(exchange, "config.json");
                    break;
                case "/sys_pdf":
                    sendData(exchange, "sys_pdf.json");
                    break;
                case "/page": {
                    String type = query.getOrDefault("type", "");
                    if (type.matches("[a-z_]+") && Files.isRegularFile(dataDir.resolve("page_" + type + ".json"))) {
                        sendData(exchange, "page_" + type + ".json");
                    } else {
                        sendJson(exchange, 200, result(1, "页面不存在"));
                    }
                    break;
                }
                case "/scene_save": {
                    String sceneId = readForm(exchange).getOrDefault("scene_id", "");
                    if (knownScenes().contains(sceneId)) {
                        sendJson(exchange, 200, result(0, "ok"));
                    } else {
                        sendJson(exchange, 200, result(1, "场景不存在"));
                    }
                    break;
                }
                case "/ad/request":
                case "/ad/back":
                case "/ad/show": {
                    Map<String, String> form = readForm(exchange);
                    String kind = path.substring("/ad/".length());
                    StringBuilder report = new StringBuilder(kind)
                            .append(' ').append(value(form, "ad_id"))
                            .append(' ').append(value(form, "space_type"));
                    if (kind.equals("show")) {
                        report.append(' ').append(value(form, "slot_id"))
                                .append(' ').append(value(form, "sdk_type"))
                                .append(' ').append(value(form, "ecpm"));
                    }
                    synchronized (reports) {
                        reports.add(report.toString());
                    }
                    System.out.println("[backend] report " + report + " (" + value(form, "pkg") + ")");
                    sendJson(exchange, 200, result(0, "ok"));
                    break;
                }
                default:
                    if (path.startsWith("/files/")) {
                        sendFile(exchange, path.substring("/files/".length()));
                    } else {
                        sendJson(exchange, 404, result(404, "接口不存在"));
                    }
                    break;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, result(500, "服务器错误"));
        } finally {
            exchange.close();
        }
    }

    private void sendData(HttpExchange exchange, String fileName) throws IOException {
        String data = new String(Files.readAllBytes(dataDir.resolve(fileName)), StandardCharsets.UTF_8)
                .replace("${base}", base).trim();
        sendJson(exchange, 200, "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}");
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        Path files = dataDir.resolve("files").toAbsolutePath().normalize();
        Path file = files.resolve(name).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=utf-8", "文件不存在".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = "application/octet-stream";
        if (name.endsWith(".pdf")) {
            type = "application/pdf";
        } else if (name.endsWith(".html")) {
            type = "text/html; charset=utf-8";
        }
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private List<String> knownScenes() throws IOException {
        String json = new String(Files.readAllBytes(dataDir.resolve("scenes.json")), StandardCharsets.UTF_8);
        List<String> scenes = new ArrayList<>();
        Matcher matcher = Pattern.compile("\"([^\"]*)\"").matcher(json);
        while (matcher.find()) {
            scenes.add(matcher.group(1));
        }
        return scenes;
    }

    private static String result(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }

    private static String value(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null || value.isEmpty() ? "-" : value;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return parseForm(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
