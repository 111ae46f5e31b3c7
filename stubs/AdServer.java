/*
 * A plain stand-in for the ad service the SDK talks to; the real service is not rebuilt here.
 * Start it with `java stubs/AdServer.java PORT` from the project's root and point the JVM that runs
 * the SDK at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT: it then gets absolute URLs
 * and answers by path, whatever host the SDK names. Every answer is built from stubs/ads.json; the
 * pictures, icons and APKs it hands out are the files beside it, served from 127.0.0.1:PORT/files/.
 * It keeps a points balance per point_user_id and prints one line per request it is sent.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {
    static final Path DIR = Path.of("stubs");
    static final String KEY = "standin" + Long.toHexString(System.nanoTime());
    static final Map<String, Integer> balances = new ConcurrentHashMap<>();
    static List<Map<String, String>> apps;
    static String base;
    static int rotation;
    static final java.util.concurrent.atomic.AtomicInteger stats = new java.util.concurrent.atomic.AtomicInteger();

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        base = "http://127.0.0.1:" + port + "/files/";
        apps = readApps(Files.readString(DIR.resolve("ads.json")));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AdServer::handle);
        server.start();
        System.out.println("ad service stand-in on 127.0.0.1:" + port + " with " + apps.size() + " apps, key " + KEY);
    }

    /** The flat objects of ads.json: string and number values only. */
    static List<Map<String, String>> readApps(String json) {
        List<Map<String, String>> out = new ArrayList<>();
        Matcher object = Pattern.compile("\\{([^}]*)\\}").matcher(json);
        while (object.find()) {
            Map<String, String> app = new LinkedHashMap<>();
            Matcher pair = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"([^\"]*)\"|(-?\\d+))").matcher(object.group(1));
            while (pair.find()) {
                app.put(pair.group(1), pair.group(2) != null ? pair.group(2) : pair.group(3));
            }
            out.add(app);
        }
        return out;
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                Path file = DIR.resolve(path.substring(7)).normalize();
                send(ex, file.startsWith(DIR) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
                return;
            }
            Map<String, String> params = params(ex.getRequestURI().getRawQuery());
            send(ex, answer(path, params).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, null);
        }
    }

    static void send(HttpExchange ex, byte[] body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        // Files go out as plain bytes: the SDK reads pictures through URLConnection.getContent(),
        // which on Android is the stream whatever the type.
        ex.getResponseHeaders().add("Content-Type", ex.getRequestURI().getPath().startsWith("/files/")
                ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static String answer(String path, Map<String, String> p) throws Exception {
        String user = p.getOrDefault("point_user_id", "");
        if (path.endsWith("/connect")) {
            System.out.println("connect app_code=" + p.get("app_code") + " channel_id=" + p.get("channel_id")
                    + " point_user_id=" + user);
            return ok("{\"enabled\":\"true\",\"ipdata\":\"" + KEY + "\",\"configure\":{"
                    + "\"banner\":{\"interval_time\":\"30\",\"status\":\"1\"},"
                    + "\"intercut\":{\"status\":\"1\",\"interval_time\":\"10\"},\"wallboard\":{\"status\":\"1\"}}}");
        }
        if (path.endsWith("/ad/gets")) {
            StringBuilder data = new StringBuilder(), queue = new StringBuilder();
            for (Map<String, String> app : apps) {
                data.append(data.length() == 0 ? "" : ",").append('"').append(app.get("ad_id")).append("\":").append(ad(app));
                queue.append(queue.length() == 0 ? "" : ",").append(app.get("ad_id"));
            }
            return ok("{\"addata\":{" + data + "},\"adqueue\":[" + queue + "]}");
        }
        if (path.endsWith("/ad/get")) {
            Map<String, String> app = apps.get(rotation++ % apps.size());
            return ok(ad(app).replace("}", ",\"layout_format\":1}"));
        }
        if (path.endsWith("/intercut/get")) {
            List<String> list = new ArrayList<>();
            for (Map<String, String> app : apps) {
                list.add(ad(app).replace("}", ",\"layout_format\":\"1\"}"));
            }
            return ok("[" + String.join(",", list) + "]");
        }
        if (path.endsWith("/wallboard/indexNew")) {
            return ok("{\"body\":" + quote(wallPage()) + "}");
        }
        if (path.endsWith("/cloud/get")) {
            List<String> list = new ArrayList<>();
            for (Map<String, String> app : apps) {
                list.add("{\"ad_id\":\"" + app.get("ad_id") + "\",\"ad_subject\":" + quote(app.get("app_name"))
                        + ",\"ad_summary\":\"\",\"icon_url\":\"" + base + app.get("icon") + "\",\"description\":\"\","
                        + "\"screenshots\":[\"" + base + app.get("picture") + "\"],\"package_name\":\"" + app.get("package_name")
                        + "\",\"cpa_term\":\"\",\"download_url\":\"" + base + app.get("apk") + "\",\"file_size\":\""
                        + DIR.resolve(app.get("apk")).toFile().length() + "\",\"copyright\":\"\",\"point\":\"" + app.get("point")
                        + "\",\"track_id\":\"" + app.get("track_id") + "\"}");
            }
            return ok("[" + String.join(",", list) + "]");
        }
        if (path.contains("/point/")) {
            int point = Integer.parseInt(p.getOrDefault("point", "0"));
            int balance = balances.getOrDefault(user, 0);
            String state = "success";
            if (path.endsWith("/award")) {
                balance += point;
            } else if (path.endsWith("/spend")) {
                if (point > balance) {
                    state = "error";
                } else {
                    balance -= point;
                }
            }
            balances.put(user, balance);
            System.out.println("points " + path.substring(path.lastIndexOf('/') + 1) + " " + point + " user=" + user
                    + " -> " + state + ", balance " + balance);
            return "{\"state\":\"" + state + "\",\"data\":{\"point\":" + balance + "}}";
        }
        if (path.contains("/stat/")) {
            System.out.println("stat #" + stats.incrementAndGet() + " " + path + " ad_id=" + p.get("ad_id") + " track_id=" + p.get("track_id")
                    + " from=" + p.get("from"));
            if (path.contains("/wallboard/stat/installed") || path.contains("/wallboard/stat/actived")) {
                int point = 0;
                for (Map<String, String> app : apps) {
                    if (app.get("ad_id").equals(p.get("ad_id"))) {
                        point = Integer.parseInt(app.get("point"));
                    }
                }
                int balance = balances.merge(user, point, Integer::sum);
                return ok("{\"return_point\":\"true\",\"point\":" + point + ",\"balance_point\":" + balance
                        + ",\"verifycode\":\"" + md5(user + balance).substring(0, 8) + "\"}");
            }
            return ok("{}");
        }
        System.out.println("other " + path);
        return ok("{}");
    }

    /** One app as the banner and pop-up answers carry it. */
    static String ad(Map<String, String> app) {
        String target = base + ("1".equals(app.get("click_event")) ? app.get("picture") : app.get("apk"));
        return "{\"ad_id\":\"" + app.get("ad_id") + "\",\"app_name\":" + quote(app.get("app_name")) + ",\"package_name\":\""
                + app.get("package_name") + "\",\"picture_url\":\"" + base + app.get("picture") + "\",\"target_url\":\""
                + target + "\",\"click_event\":\"" + app.get("click_event") + "\",\"track_id\":\"" + app.get("track_id") + "\"}";
    }

    static String wallPage() {
        StringBuilder page = new StringBuilder("<html><body><h3>Offers</h3><p>Points: <span id='points'>-</span></p><ul>");
        for (Map<String, String> app : apps) {
            String download = "{\"ad_id\":" + app.get("ad_id") + ",\"app_name\":\"" + app.get("app_name") + "\",\"package_name\":\""
                    + app.get("package_name") + "\",\"download_url\":\"" + base + app.get("apk") + "\",\"tips_text\":\"Play "
                    + app.get("app_name") + " to earn " + app.get("point") + " points\",\"track_id\":\"" + app.get("track_id") + "\"}";
            page.append("<li id='app").append(app.get("ad_id")).append("'><img src='").append(base).append(app.get("icon"))
                    .append("'/> ").append(app.get("app_name")).append(" +").append(app.get("point"))
                    .append(" <a href='#' onclick='wallboard.dispatch(\"download\", ").append(quote(download).replace("'", "&#39;"))
                    .append(");return false;'>download</a></li>");
        }
        return page.append("</ul><script>function updateState(id, s){document.getElementById('app'+id).className='s'+s;}"
                + "function updatePoint(b){document.getElementById('points').innerHTML=b;}</script></body></html>").toString();
    }

    static String ok(String data) {
        return "{\"state\":\"success\",\"data\":" + data + "}";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The query's pairs; once the key is handed out they come as data=<cipher>, read back here. */
    static Map<String, String> params(String query) throws Exception {
        Map<String, String> out = new LinkedHashMap<>();
        if (query == null) {
            return out;
        }
        int data = query.indexOf("data=");
        if (data >= 0) {
            query = query.substring(0, data) + "&" + decrypt(URLDecoder.decode(query.substring(data + 5), "UTF-8"));
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    /** The SDK's request cipher (RC4 under a key derived from KEY by MD5, then Base64), reversed. */
    static String decrypt(String text) throws Exception {
        String md5Key = md5(KEY);
        String keyA = md5(md5Key.substring(0, 16));
        byte[] key = (keyA + md5(keyA)).getBytes(StandardCharsets.US_ASCII);
        while (text.length() % 4 != 0) {
            text += "=";
        }
        byte[] bytes = Base64.getDecoder().decode(text);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + key[i % key.length]) % 256;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        for (int n = 0, i = 0, j = 0; n < bytes.length; n++) {
            i = (i + 1) % 256;
            j = (j + s[i]) % 256;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            bytes[n] ^= s[(s[i] + s[j]) % 256];
        }
        String plain = new String(bytes, "GBK");
        return plain.length() > 26 ? plain.substring(26) : "";
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
