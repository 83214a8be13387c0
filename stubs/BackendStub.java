/*
 * Stand-in for the app's own server, which can't be had. It is not the real service: it keeps
 * accounts, points, statistics, captchas, SMS codes and the newest version in plain files of its
 * data directory, answers the paths the app's LoadDataManager and CheckVersionManager call, and
 * serves the files under <data-dir>/files/ for downloads. It listens on 127.0.0.1 only.
 *
 * Run: java stubs/BackendStub.java <port> <data-dir>
 *
 * Data directory:
 *   accounts.txt    one account a line: username TAB md5-password TAB points TAB bound-phone
 *   tongji.txt      one counter a line: key TAB value
 *   captcha.txt     answers of the captchas asked and not yet used, one a line
 *   sms/<phone>     the SMS code last "sent" to that phone
 *   version.txt     versionCode TAB the APK's path under files/
 *   files/          served as /englishhighteach/<path>, with Range: bytes=N- answered by 206
 *                   (416 when N is at or past the end)
 * There is no top-up: billing belongs to WeChat, which is not here, so points only go down.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendStub {
    static final String API = "/englishhighteach/api/";
    static final String FILES = "/englishhighteach/";
    static Path dataDir;
    static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        dataDir = Path.of(args[1]);
        Files.createDirectories(dataDir.resolve("sms"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendStub::handle);
        server.start();
        System.out.println("BackendStub listening on http://127.0.0.1:" + port + ", data in " + dataDir.toAbsolutePath());
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith(API)) {
                json(ex, api(path.substring(API.length()), query(ex.getRequestURI().getRawQuery())));
            } else if (path.startsWith(FILES)) {
                file(ex, dataDir.resolve("files").resolve(path.substring(FILES.length())).normalize());
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
        }
    }

    static String api(String name, Map<String, String> q) throws IOException {
        Map<String, String[]> accounts = readTable("accounts.txt");
        String username = q.get("username");
        String[] account = username == null ? null : accounts.get(username);
        switch (name) {
            case "login":
                if (account == null || !account[1].equals(q.get("password"))) {
                    return fail("用户名或密码错误");
                }
                return "{\"code\":0,\"username\":\"" + account[0] + "\",\"points\":" + account[2]
                        + (account[3].isEmpty() ? "" : ",\"phone\":\"" + account[3] + "\"") + "}";
            case "points":
                return account == null ? fail("用户不存在") : "{\"code\":0,\"countPoints\":" + account[2] + "}";
            case "spend": {
                if (account == null) {
                    return fail("用户不存在");
                }
                String amount = q.getOrDefault("points", "");
                if (!amount.matches("[0-9]{1,9}") || Integer.parseInt(amount) == 0) {
                    return fail("积分数无效");
                }
                int left = Integer.parseInt(account[2]) - Integer.parseInt(amount);
                if (left < 0) {
                    return fail("积分不足");
                }
                account[2] = String.valueOf(left);
                writeTable("accounts.txt", accounts);
                return "{\"code\":0,\"countPoints\":" + left + "}";
            }
            case "tongji": {
                Map<String, String[]> counters = readTable("tongji.txt");
                String[] counter = counters.computeIfAbsent(q.get("key"), k -> new String[] { k, "0" });
                counter[1] = String.valueOf(Integer.parseInt(counter[1]) + Integer.parseInt(q.get("value")));
                writeTable("tongji.txt", counters);
                return "{\"code\":0}";
            }
            case "tongji_value": {
                String[] counter = readTable("tongji.txt").get(q.get("key"));
                return "{\"code\":0,\"count\":" + (counter == null ? "0" : counter[1]) + "}";
            }
            case "verify_pic": {
                int a = 1 + random.nextInt(9), b = 1 + random.nextInt(9);
                Files.writeString(dataDir.resolve("captcha.txt"), (a + b) + "\n", StandardCharsets.UTF_8,
                        java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
                return "{\"code\":0,\"verifyCode\":\"" + a + "+" + b + "\"}";
            }
            case "sms_send": {
                String phone = q.getOrDefault("phone", "");
                if (!phone.matches("\\d{11}")) {
                    return fail("手机号码不正确");
                }
                if (!useCaptcha(q.get("answer"))) {
                    return fail("验证问题的答案不正确");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                Files.writeString(dataDir.resolve("sms").resolve(phone), code);
                return "{\"code\":0}";
            }
            case "register": {
                String phone = q.get("phone");
                if (!smsCodeMatches(phone, q.get("code"))) {
                    return fail("短信验证码不正确");
                }
                if (accounts.containsKey(phone)) {
                    return fail("该手机号已注册");
                }
                accounts.put(phone, new String[] { phone, q.get("password"), "0", "" });
                writeTable("accounts.txt", accounts);
                return "{\"code\":0}";
            }
            case "bind_phone":
                if (account == null) {
                    return fail("用户不存在");
                }
                if (!smsCodeMatches(q.get("phone"), q.get("code"))) {
                    return fail("短信验证码不正确");
                }
                account[3] = q.get("phone");
                writeTable("accounts.txt", accounts);
                return "{\"code\":0}";
            case "version": {
                Path file = dataDir.resolve("version.txt");
                String[] version = Files.exists(file) ? Files.readString(file).trim().split("\t") : new String[] { "0", "" };
                return "{\"code\":0,\"versionCode\":" + version[0] + ",\"apkPath\":\"" + FILES + version[1] + "\"}";
            }
            default:
                return fail("unknown call " + name);
        }
    }

    static boolean useCaptcha(String answer) throws IOException {
        Path file = dataDir.resolve("captcha.txt");
        List<String> asked = Files.exists(file) ? new ArrayList<>(Files.readAllLines(file)) : new ArrayList<>();
        if (answer == null || !asked.remove(answer.trim())) {
            return false;
        }
        Files.write(file, asked);
        return true;
    }

    static boolean smsCodeMatches(String phone, String code) throws IOException {
        Path file = dataDir.resolve("sms").resolve(phone == null ? "" : phone);
        return phone != null && code != null && Files.isRegularFile(file) && Files.readString(file).trim().equals(code.trim());
    }

    static String fail(String msg) {
        return "{\"code\":1,\"msg\":\"" + msg + "\"}";
    }

    static void json(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void file(HttpExchange ex, Path file) throws IOException {
        if (!file.startsWith(dataDir.resolve("files").normalize()) || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        long length = Files.size(file);
        long start = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            start = Long.parseLong(range.substring(6, range.length() - 1));
            if (start >= length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        ex.sendResponseHeaders(start > 0 ? 206 : 200, length - start == 0 ? -1 : length - start);
        try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    static Map<String, String[]> readTable(String name) throws IOException {
        Map<String, String[]> rows = new LinkedHashMap<>();
        Path file = dataDir.resolve(name);
        if (Files.exists(file)) {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (!line.isBlank()) {
                    String[] cells = (line + "\t\t\t").split("\t", -1);
                    rows.put(cells[0], cells);
                }
            }
        }
        return rows;
    }

    static void writeTable(String name, Map<String, String[]> rows) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] cells : rows.values()) {
            sb.append(String.join("\t", name.equals("accounts.txt")
                    ? new String[] { cells[0], cells[1], cells[2], cells[3] } : new String[] { cells[0], cells[1] })).append('\n');
        }
        Files.writeString(dataDir.resolve(name), sb.toString(), StandardCharsets.UTF_8);
    }
}
