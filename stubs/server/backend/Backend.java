// The replacement for the app's backend: a small HTTP server with in-memory state (accounts, rooms,
// chat, messages, earnings), the chat socket and the Qiniu upload host, for tests and local runs.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    /** One endpoint: returns the envelope's data (null for none) or throws ApiError. */
    public interface Route {
        Object handle(Req r) throws Exception;
    }

    /** A non-200 answer: {"code":code,"msg":msg}. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An account; serialised as the app's User (transient fields stay on the server). */
    public static class Account {
        public String user_id;
        public String user_verify;
        public String mobile;
        public String nick;
        public String avatar;
        public String gender;
        public String intro = "";
        public int fans;
        public int level = 1;
        public int identity_auth;
        public String[] title = new String[0];
        public Integer try_author = 0;
        public Integer force_gps_address = 0;
        transient String password;
        public transient long created = System.currentTimeMillis();
        public transient int closepush;
        transient Map<String, Object> identity;
        transient Map<String, Object> bank;
        transient Earnings.Wallet wallet;
        /** what the user has looked at: "sys" -> time of the newest system message read, etc. */
        transient Map<String, String> seen = new HashMap<>();
    }

    /** A live room; the room id is the anchor's user id. */
    public static class Room {
        public String room_id;
        public String title = "";
        public String game_name = "";
        public String intro = "";
        public String live_drive = "";
        public boolean living;
        public String stream_key;
        public long start_time;
        public final List<Map<String, Object>> admins = new ArrayList<>();
        /** banned user id -> {nick, until (ms)} */
        public final Map<String, Object[]> bans = new LinkedHashMap<>();
        public String call_fans_day = "";
        /** the text the fans were last called with */
        public String call_fans_content = "";
        /** gifts received: {user_id, user_nick, user_avatar, gender, prop_id, quantity, date} */
        public final List<Map<String, Object>> gifts = new ArrayList<>();
        public int used_hongbao;
        /** set when the room is banned: api/live/start refuses with this reason (2003) */
        public String ban_reason;
        /** the pushes the RTMP port accepted for this room's stream, oldest first */
        public final List<Push> pushes = new ArrayList<>();
    }

    /** One push accepted on the RTMP port: the stream's metadata as the pusher sent it, what arrived. */
    public static class Push {
        public final String stream_key;
        /** width, height, bitrate, controlFrameRate */
        public final Map<String, String> meta;
        public final java.util.concurrent.atomic.AtomicLong bytes = new java.util.concurrent.atomic.AtomicLong();
        public volatile boolean open = true;
        final Socket socket;

        Push(String stream_key, Map<String, String> meta, Socket socket) {
            this.stream_key = stream_key;
            this.meta = meta;
            this.socket = socket;
        }
    }

    /** One request: its params (query, urlencoded or multipart fields), files and the backend. */
    public class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, File> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** One page of a list: "limit" (default 20) and "page" (1-based) or "offset". */
        public <T> List<T> page(List<T> all) {
            int limit = intParam("limit", 20);
            int from = params.containsKey("offset") ? intParam("offset", 0) : (intParam("page", 1) - 1) * limit;
            if (limit <= 0 || from < 0 || from >= all.size()) {
                return new ArrayList<T>();
            }
            return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + limit)));
        }

        public File file(String name) {
            return files.get(name);
        }

        /** The account named by user_id/user_verify, or null when they are absent or don't match. */
        public Account optUser() {
            Account a = accounts.get(param("user_id"));
            if (a == null || a.user_verify == null || !a.user_verify.equals(param("user_verify"))) {
                return null;
            }
            return a;
        }

        /** The logged-in account; code 102 when user_id/user_verify don't match. */
        public Account user() {
            Account a = optUser();
            if (a == null) {
                throw new ApiError(102, "用户校验失败，请重新登录");
            }
            return a;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final SecureRandom RANDOM = new SecureRandom();

    private HttpServer http;
    private ExecutorService executor;
    private int port;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, HttpHandler> rawRoutes = new LinkedHashMap<>();

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Room> rooms = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> requestCounts = new HashMap<>();
    final Map<String, Integer> smsCount = new HashMap<>();
    /** device statistics reported by api/equipment/add */
    final List<Map<String, String>> devices = new ArrayList<>();
    private int nextUserId = 10001;
    private int hostConfigCode = 200;
    /** the version published by publishVersion, null for data.json's */
    Map<String, Object> version;
    private File uploadDir;
    JsonObject data;
    Chat chat;
    RtmpSink rtmp;
    ProxyRelay proxy;

    public Backend() {
        data = loadData();
        Accounts.register(this);
        Live.register(this);
        Chat.register(this);
        Messages.register(this);
        Earnings.register(this);
        Misc.register(this);
    }

    // ---------------------------------------------------------------- lifecycle

    public void start(int httpPort) throws IOException {
        start(httpPort, httpPort == 0 ? 0 : httpPort + 1);
    }

    public void start(int httpPort, int chatPort) throws IOException {
        uploadDir = Files.createTempDirectory("backend-upload").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                dispatch(ex);
            }
        });
        executor = Executors.newFixedThreadPool(8);
        http.setExecutor(executor);
        http.start();
        port = http.getAddress().getPort();
        chat = new Chat(this);
        chat.start(chatPort == 0 ? freePort() : chatPort);
        rtmp = new RtmpSink(this);
        rtmp.start(httpPort == 0 ? 0 : httpPort + 2);
        proxy = new ProxyRelay();
        proxy.start(httpPort == 0 ? 0 : httpPort + 3, port);
        System.out.println("backend: http://127.0.0.1:" + port + "/  chat: " + chatUrl() + "  rtmp port: " + rtmp.port
                + "  http proxy port: " + proxy.port);
    }

    public void stop() {
        if (chat != null) {
            chat.stop();
        }
        if (rtmp != null) {
            rtmp.stop();
        }
        if (proxy != null) {
            proxy.stop();
        }
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
        }
    }

    public int getChatPort() {
        return chat.port;
    }

    public int getRtmpPort() {
        return rtmp.port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public String chatUrl() {
        return "http://127.0.0.1:" + chat.port;
    }

    public String hostConfigUrl() {
        return baseUrl() + "api/host/config";
    }

    /** Sends plain HTTP to outside hosts (the Qiniu upload host) through this server as the JVM's proxy. */
    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + proxy.port);
    }

    public static void main(String[] args) throws Exception {
        int p = args.length > 0 ? Integer.parseInt(args[0]) : 8866;
        new Backend().start(p);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routes

    /** Registers an endpoint; path without the leading "/", e.g. "api/login/common". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Registers a raw handler for every path starting with prefix (no envelope). */
    public void rawRoute(String prefix, HttpHandler handler) {
        rawRoutes.put(prefix, handler);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            path = path == null || path.isEmpty() ? "" : path.substring(1);
            for (Map.Entry<String, HttpHandler> e : rawRoutes.entrySet()) {
                if (path.startsWith(e.getKey()) && (e.getKey().length() > 0 || path.isEmpty())) {
                    e.getValue().handle(ex);
                    return;
                }
            }
            Route route = routes.get(path);
            Map<String, Object> env = new LinkedHashMap<>();
            String json;
            if (route == null) {
                env.put("code", 404);
                env.put("msg", "no such api: " + path);
                json = GSON.toJson(env);
            } else {
                Req r = parse(ex, path);
                synchronized (this) {
                    requestCounts.put(path, requests(path) + 1);
                    try {
                        Object d = route.handle(r);
                        env.put("code", 200);
                        env.put("msg", "ok");
                        if (d != null) {
                            env.put("data", d);
                        }
                    } catch (ApiError e) {
                        env.put("code", e.code);
                        env.put("msg", e.getMessage());
                    }
                    json = GSON.toJson(env);
                }
            }
            System.out.println("backend: " + ex.getRequestMethod() + " /" + path + " -> " + env.get("code"));
            sendJson(ex, 200, json);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("code", 500);
            env.put("msg", String.valueOf(e));
            sendJson(ex, 200, GSON.toJson(env));
        }
    }

    static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    // ---------------------------------------------------------------- request parsing

    Req parse(HttpExchange ex, String path) throws IOException {
        Req r = new Req(ex.getRequestMethod(), path);
        parseQuery(ex.getRequestURI().getRawQuery(), r.params);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                String boundary = type.substring(type.indexOf("boundary=") + 9);
                if (boundary.startsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
                parseMultipart(body, boundary, r);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
            }
        }
        return r;
    }

    static void parseQuery(String q, Map<String, String> out) throws IOException {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String boundary, Req r) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the boundary
            String name = headerAttr(head, "name");
            String fileName = headerAttr(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    File f = new File(uploadDir, "part-" + randomHex(8) + "-" + safeName(fileName));
                    FileOutputStream os = new FileOutputStream(f);
                    os.write(body, dataStart, Math.max(0, dataEnd - dataStart));
                    os.close();
                    r.files.put(name, f);
                    r.fileNames.put(name, fileName);
                } else {
                    r.params.put(name, new String(body, dataStart, Math.max(0, dataEnd - dataStart), StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerAttr(String head, String attr) {
        String key = " " + attr + "=\"";
        int i = head.indexOf(key);
        if (i < 0) {
            key = ";" + attr + "=\"";
            i = head.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length();
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static String safeName(String name) {
        String n = name.replaceAll("[^A-Za-z0-9._-]", "_");
        return n.isEmpty() ? "file" : n;
    }

    // ---------------------------------------------------------------- shared state helpers

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The date n days ago, yyyy-MM-dd. */
    static String daysAgo(int n) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - n * 24L * 3600 * 1000));
    }

    synchronized Account newAccount(String mobile, String password, String nick) {
        Account a = new Account();
        a.user_id = String.valueOf(nextUserId++);
        a.user_verify = randomHex(16);
        a.mobile = mobile;
        a.password = password;
        a.nick = nick;
        a.gender = "man";
        a.avatar = baseUrl() + "img/avatar.png";
        a.wallet = Earnings.newWallet(this);
        accounts.put(a.user_id, a);
        return a;
    }

    /** The room of an anchor (created on first use; past gifts from data.json). */
    @SuppressWarnings("unchecked")
    synchronized Room room(String anchorId) {
        Room r = rooms.get(anchorId);
        if (r == null) {
            r = new Room();
            r.room_id = anchorId;
            Object past = data("gifts_received");
            if (past instanceof List) {
                for (Object g : (List<?>) past) {
                    r.gifts.add((Map<String, Object>) g);
                }
            }
            rooms.put(anchorId, r);
        }
        return r;
    }

    /** A stored upload as an absolute URL ("files/x" -> "http://127.0.0.1:<port>/files/x"). */
    String fileUrl(String file) {
        if (file == null || file.isEmpty() || file.startsWith("http")) {
            return file;
        }
        return baseUrl() + file;
    }

    /** Moves an uploaded part to the served folder; returns its relative name "files/<name>". */
    String store(File part, String originalName) throws IOException {
        String ext = "";
        int dot = originalName == null ? -1 : originalName.lastIndexOf('.');
        if (dot >= 0) {
            ext = safeName(originalName.substring(dot));
        }
        String name = randomHex(8) + ext;
        File dest = new File(uploadDir, name);
        if (!part.renameTo(dest)) {
            Files.copy(part.toPath(), dest.toPath());
        }
        return "files/" + name;
    }

    int hostConfigCode() {
        return hostConfigCode;
    }

    // ---------------------------------------------------------------- data file

    private static JsonObject loadData() {
        InputStream in = Backend.class.getClassLoader().getResourceAsStream("backend/data.json");
        if (in == null) {
            File f = new File("stubs/server/backend/data.json");
            try {
                in = f.exists() ? new java.io.FileInputStream(f) : null;
            } catch (IOException e) {
                in = null;
            }
        }
        if (in == null) {
            System.out.println("backend: data.json not found on the class path");
            return new JsonObject();
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The system messages added by addSystemMessage, after those of data.json. */
    final List<Map<String, Object>> addedSystemMessages = new ArrayList<>();

    /**
     * A part of data.json as plain Java values: "{base}" becomes this server's address and
     * "{day-N}" the date N days ago (yyyy-MM-dd).
     */
    Object data(String key) {
        if (!data.has(key)) {
            return null;
        }
        String json = data.get(key).toString().replace("{base}", baseUrl());
        Matcher m = Pattern.compile("\\{day-(\\d+)\\}").matcher(json);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long t = System.currentTimeMillis() - Long.parseLong(m.group(1)) * 24 * 3600 * 1000;
            m.appendReplacement(sb, new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)));
        }
        m.appendTail(sb);
        return GSON.fromJson(sb.toString(), Object.class);
    }

    /** Accepts connections on a daemon thread until the socket closes, each handled on a daemon thread of its own. */
    static void serveEach(ServerSocket server, String name, java.util.function.Consumer<Socket> handler) {
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread conn = new Thread(() -> handler.accept(s), name + "-conn");
                    conn.setDaemon(true);
                    conn.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, name + "-accept");
        accept.setDaemon(true);
        accept.start();
    }

    static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    // ---------------------------------------------------------------- test hooks

    /** Seeds an account. */
    public Account addUser(String mobile, String password, String nick) {
        return newAccount(mobile, password, nick);
    }

    public synchronized Account findUser(String mobile) {
        for (Account a : accounts.values()) {
            if (mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account userById(String id) {
        return accounts.get(id);
    }

    /** The last SMS code sent to a number (null if none). */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** A system message sent now (system messages otherwise come from data.json). */
    public synchronized void addSystemMessage(String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatar", baseUrl() + "img/system.png");
        m.put("nick", "系统消息");
        m.put("content", content);
        m.put("cdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        m.put("link_type", "");
        m.put("link_value", "");
        m.put("type_desc", "");
        addedSystemMessages.add(m);
    }

    /** Makes the host config answer this code (200 restores it). */
    public void setHostConfigCode(int code) {
        hostConfigCode = code;
    }

    /** Emits a socket "message" (MessDto JSON text) to a chat room. */
    public void sendToRoom(String room, Map<String, Object> messDto) {
        chat.send(room, messDto);
    }

    /** User ids of the chat clients in a room that joined with their valid token. */
    public List<String> chatMembers(String room) {
        return chat.members(room);
    }

    /** Every message JSON sent to a room so far. */
    public List<String> roomMessages(String room) {
        return chat.history(room);
    }

    public File uploadDir() {
        return uploadDir;
    }

    /** Device statistics reported so far (api/equipment/add). */
    public synchronized List<Map<String, String>> devices() {
        return new ArrayList<>(devices);
    }

    /** Offers a new app version through api/version/check (data.json's "version" until then). */
    public synchronized void publishVersion(int versionCode, String versionName, String content, boolean force) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("version_code", versionCode);
        v.put("version_name", versionName);
        v.put("content", content);
        v.put("url", baseUrl() + "download/app-" + versionName + ".apk");
        v.put("is_force", force ? 1 : 0);
        version = v;
    }

    /** Adds a push line to the ones api/live/live_drive lists. */
    public synchronized void addPushLine(String title, String name) {
        JsonObject line = new JsonObject();
        line.addProperty("title", title);
        line.addProperty("name", name);
        data.getAsJsonArray("push_lines").add(line);
    }

    public Room getRoom(String anchorUserId) {
        return room(anchorUserId);
    }

    /** How many requests an endpoint (path without the leading "/") has answered so far. */
    public synchronized int requests(String path) {
        Integer n = requestCounts.get(path);
        return n == null ? 0 : n;
    }

    /** The room's push connection breaks (as a network failure would): its open pushes are closed. */
    public void dropPush(String anchorUserId) {
        rtmp.drop(room(anchorUserId));
    }

    /** While down, the RTMP port closes every new push at once (the ingest refuses it). */
    public void setRtmpDown(boolean down) {
        rtmp.down = down;
    }

    /** A coin exchange the account made before this server ran (date "yyyy-MM-dd HH:mm:ss"), recorded as api/earning/exchange records one. */
    public synchronized void addPastExchange(String userId, String date, int coins) {
        Earnings.recordExchange(accounts.get(userId), date, coins);
    }

    /** A withdrawal the account made before this server ran, recorded as api/earning/withdraw records one. */
    public synchronized void addPastWithdrawal(String userId, String date, double yuan) {
        Earnings.recordWithdrawal(accounts.get(userId), date, yuan);
    }

    /** Finishes the review of a bank-card binding (status 1 passed, 2 failed). */
    public synchronized void reviewCard(String userId, boolean passed, String failTip) {
        Account a = accounts.get(userId);
        if (a != null && a.bank != null) {
            a.bank.put("status", passed ? 1 : 2);
            a.bank.put("fail_tip", passed ? "" : failTip);
        }
    }

    /** Finishes the review of a real-name submission (status 1 passed, 2 failed). */
    public synchronized void reviewIdentity(String userId, boolean passed, String failTip) {
        Account a = accounts.get(userId);
        if (a != null && a.identity != null) {
            a.identity.put("status", passed ? 1 : 2);
            a.identity.put("fail_tip", passed ? "" : failTip);
            a.identity_auth = passed ? 1 : 0;
        }
    }
}
