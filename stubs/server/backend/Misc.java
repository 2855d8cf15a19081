// The replacement for the app's backend: host config, chat address, gifts and gift ranking, the
// Halloween event, QQ groups, version check and download, device statistics, and the plain file
// hosts (uploads, images, the Qiniu upload host, share pages).
package backend;

import backend.Backend.Account;
import backend.Backend.ApiError;
import backend.Backend.Req;
import backend.Backend.Room;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class Misc {

    static void register(final Backend b) {
        b.route("api/host/config", r -> {
            if (b.hostConfigCode() != 200) {
                throw new ApiError(b.hostConfigCode(), "服务维护中");
            }
            Map<String, Object> host = new LinkedHashMap<>();
            host.put("newapi", b.baseUrl());
            host.put("danmu", b.chatUrl());
            host.put("api", b.baseUrl() + "api/");
            host.put("m", b.baseUrl() + "m/");
            host.put("www", b.baseUrl());
            host.put("app", b.baseUrl() + "download/");
            host.put("img", b.baseUrl() + "img/");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("host", host);
            return d;
        });

        b.route("api/message/socket_url", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("wsurl", b.chatUrl());
            return d;
        });

        b.route("api/room/audience", r -> {
            String room = r.param("room_id");
            if (room.isEmpty()) {
                throw new ApiError(40001, "错误的房间id");
            }
            int n = b.chat.audience(room);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("count", n);
            d.put("dcount", n);
            return d;
        });

        b.route("api/equipment/add", r -> {
            Map<String, String> d = new LinkedHashMap<>(r.params);
            d.remove("user_verify");
            b.devices.add(d);
            return null;
        });

        // a crash report file from the app, kept with the uploads
        b.route("api/log/crash", r -> {
            File f = r.file("file");
            if (f == null) {
                throw new ApiError(6003, "上传失败");
            }
            String file = b.store(f, "crash-" + r.fileNames.get("file"));
            System.out.println("backend: crash report stored as " + file);
            return null;
        });

        b.route("api/setting/qqgroup", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("list", b.data("qq_groups"));
            return d;
        });

        b.route("api/version/check", r -> b.version != null ? b.version : b.data("version"));

        b.route("api/resource/propdynpic", r -> b.data("propdynpic"));

        b.route("api/prop/listem", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("goods", b.data("gifts"));
            return d;
        });

        // gift ranking of a room: the senders ordered by the value of what they gave
        b.route("api/largess/datas", r -> {
            String roomId = r.param("room_id");
            if (roomId.isEmpty()) {
                throw new ApiError(40001, "错误的房间id");
            }
            Room room = b.room(roomId);
            String since = "week".equals(r.param("distance"))
                    ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 7L * 24 * 3600 * 1000))
                    : "";
            Map<String, Map<String, Object>> byUser = new LinkedHashMap<>();
            for (Map<String, Object> g : room.gifts) {
                if (String.valueOf(g.get("date")).compareTo(since) < 0) {
                    continue;
                }
                String uid = String.valueOf(g.get("user_id"));
                Map<String, Object> row = byUser.get(uid);
                if (row == null) {
                    row = rankRow(b, room, g);
                    byUser.put(uid, row);
                }
                row.put("total", (Integer) row.get("total") + giftValue(b, g));
            }
            List<Map<String, Object>> list = new ArrayList<>(byUser.values());
            list.sort((x, y) -> (Integer) y.get("total") - (Integer) x.get("total"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("list", r.page(list));
            return d;
        });

        b.route("activity/halloween/pumpkin_status", r -> {
            Account a = r.user();
            return weenStatus(b, b.room(a.user_id));
        });

        b.route("activity/halloween/send_hongbao", r -> {
            Account a = r.user();
            Room room = b.room(a.user_id);
            Map<String, Object> st = weenStatus(b, room);
            if (((Number) st.get("enabled")).intValue() != 1) {
                throw new ApiError(104, "活动不在进行中");
            }
            if ((Integer) st.get("usable_hongbao") <= 0) {
                throw new ApiError(1301, "没有可以发放的红包");
            }
            room.used_hongbao++;
            String id = Backend.randomHex(6);
            Map<String, Object> m = b.chat.message(Chat.SYSTEM, room.room_id);
            m.put("user_nick", a.nick);
            m.put("user_avatar", a.avatar);
            m.put("content", a.nick + "发了一个南瓜红包");
            b.chat.send(room.room_id, m);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("hongbao_id", id);
            return d;
        });

        // plain hosts, no envelope
        b.rawRoute("", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                qiniuUpload(b, ex);
            }
        });
        b.rawRoute("files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                File f = new File(b.uploadDir(), new File(ex.getRequestURI().getPath()).getName());
                if (!f.isFile()) {
                    Backend.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Backend.send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
            }
        });
        b.rawRoute("img/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Backend.send(ex, 200, "image/png", png(new File(ex.getRequestURI().getPath()).getName()));
            }
        });
        b.rawRoute("download/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String name = new File(ex.getRequestURI().getPath()).getName();
                byte[] body = ("placeholder package " + name + "\n").getBytes(StandardCharsets.UTF_8);
                Backend.send(ex, 200, "application/vnd.android.package-archive", body);
            }
        });
        b.rawRoute("m/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String room = new File(ex.getRequestURI().getPath()).getName();
                String html = "<html><head><meta charset=\"utf-8\"><title>直播间 " + room + "</title></head><body>直播间 "
                        + room + "</body></html>";
                Backend.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    static Map<String, Object> rankRow(Backend b, Room room, Map<String, Object> g) {
        String uid = String.valueOf(g.get("user_id"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("nick", g.get("user_nick"));
        info.put("gender", g.get("gender") == null ? "man" : g.get("gender"));
        info.put("avatar", g.get("user_avatar"));
        Map<String, Object> lv = new LinkedHashMap<>();
        lv.put("icon", new String[]{b.baseUrl() + "img/lv.png"});
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("uid", uid);
        count.put("fans", 0);
        count.put("lv", lv);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", uid);
        row.put("room_user_id", room.room_id);
        row.put("total", 0);
        row.put("user_info", info);
        row.put("count_user_info", count);
        return row;
    }

    /** Coins a gift record is worth (price of the prop times quantity). */
    @SuppressWarnings("unchecked")
    static int giftValue(Backend b, Map<String, Object> g) {
        int price = 0;
        for (Map<String, Object> p : (List<Map<String, Object>>) b.data("gifts")) {
            if (String.valueOf(p.get("id")).equals(String.valueOf(g.get("prop_id")))) {
                price = ((Number) p.get("price")).intValue();
            }
        }
        return price * ((Number) g.get("quantity")).intValue();
    }

    /** The event's state for a room: pumpkins (gifts of the event prop) and red envelopes. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> weenStatus(Backend b, Room room) {
        Map<String, Object> d = (Map<String, Object>) b.data("halloween");
        int count = 0;
        for (Map<String, Object> g : room.gifts) {
            if (String.valueOf(d.get("prop_id")).equals(String.valueOf(g.get("prop_id")))) {
                count += ((Number) g.get("quantity")).intValue();
            }
        }
        int rise = ((Number) d.get("stage_rise")).intValue();
        d.put("pumpkin_count", count);
        d.put("used_hongbao", room.used_hongbao);
        d.put("usable_hongbao", Math.max(0, (rise > 0 ? count / rise : 0) - room.used_hongbao));
        return d;
    }

    /** The Qiniu form upload (reached as a proxied "POST http://up-z1.qiniu.com/"). */
    static void qiniuUpload(Backend b, HttpExchange ex) throws IOException {
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            Backend.sendJson(ex, 405, "{\"error\":\"only allow POST method\"}");
            return;
        }
        Req r = b.parse(ex, "");
        File f = r.file("file");
        // Only the token's presence is checked here, so any non-empty string passes; Qiniu's real
        // upload host also verifies the upload token's signature and scope and refuses an invalid
        // one with 401.
        if (r.param("token").isEmpty()) {
            Backend.sendJson(ex, 401, "{\"error\":\"token not specified\"}");
            return;
        }
        if (f == null) {
            Backend.sendJson(ex, 400, "{\"error\":\"file not specified\"}");
            return;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        String hash = etag(data);
        String key = r.param("key").isEmpty() ? hash : r.param("key");
        File dest = new File(b.uploadDir(), "qiniu-" + Backend.safeName(key));
        if (!f.renameTo(dest)) {
            Files.write(dest.toPath(), data);
        }
        System.out.println("backend: qiniu upload " + key + " (" + data.length + " bytes)");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("hash", hash);
        d.put("key", key);
        Backend.sendJson(ex, 200, Backend.GSON.toJson(d));
    }

    /** Qiniu's etag: url-safe base64 of 0x16 + sha1 (one 4 MB block) or 0x96 + sha1 of the block sha1s. */
    static String etag(byte[] data) {
        try {
            int block = 4 * 1024 * 1024;
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] out;
            if (data.length <= block) {
                byte[] h = sha1.digest(data);
                out = new byte[21];
                out[0] = 0x16;
                System.arraycopy(h, 0, out, 1, 20);
            } else {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (int i = 0; i < data.length; i += block) {
                    MessageDigest s = MessageDigest.getInstance("SHA-1");
                    s.update(data, i, Math.min(block, data.length - i));
                    all.write(s.digest());
                }
                byte[] h = sha1.digest(all.toByteArray());
                out = new byte[21];
                out[0] = (byte) 0x96;
                System.arraycopy(h, 0, out, 1, 20);
            }
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A small solid-colour PNG whose colour follows from its name. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    private Misc() {
    }
}
