// The replacement for the app's backend: the live chat ("danmu", socket.io) and the room's managers
// and bans, whose changes are announced in the chat.
package backend;

import backend.Backend.Account;
import backend.Backend.ApiError;
import backend.Backend.Room;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.listener.ConnectListener;
import com.corundumstudio.socketio.listener.DataListener;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class Chat {

    /** Message types of the app's MessDto. */
    static final int CHAT = 1, SYSTEM = 2, GIFT = 3, UNBAN = 6, BAN = 9, SET_MANAGER = 10, CANCEL_MANAGER = 11, ENTER = 13;

    static final int MAX_MANAGERS = 5;

    private final Backend b;
    private SocketIOServer server;
    private ScheduledExecutorService polls;
    int port;
    private final Map<String, List<String>> history = new LinkedHashMap<>();

    Chat(Backend b) {
        this.b = b;
    }

    void start(int chatPort) {
        port = chatPort;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(chatPort);
        config.setBossThreads(1);
        config.setWorkerThreads(2);
        // the next server may take this port while closed connections still wait (TIME_WAIT)
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addConnectListener(new ConnectListener() {
            @Override
            public void onConnect(SocketIOClient client) {
                onJoin(client);
            }
        });
        server.addEventListener("message", Object.class, new DataListener<Object>() {
            @Override
            public void onData(SocketIOClient client, Object data, AckRequest ack) {
                onMessage(client, data);
            }
        });
        server.start();
        // netty-socketio answers only the poll that is open when a client's websocket probe comes
        // in. A client that has opened its next poll by then waits on that one before it switches,
        // sending nothing, until the server has something for it or drops the probe (10 s later).
        // A NOOP every 100 ms to each client still on polling ends that wait.
        polls = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "chat-polls");
            t.setDaemon(true);
            return t;
        });
        polls.scheduleWithFixedDelay(() -> {
            for (SocketIOClient c : server.getAllClients()) {
                if (c.getTransport() == Transport.POLLING) {
                    c.send(new Packet(PacketType.NOOP));
                }
            }
        }, 100, 100, TimeUnit.MILLISECONDS);
    }

    void stop() {
        if (polls != null) {
            polls.shutdownNow();
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * A client joins the room named by its "room" param (the anchor's user id); one that names a
     * user with a token not that user's (e.g. from before a new login) is turned away.
     */
    private void onJoin(SocketIOClient client) {
        String room = param(client, "room");
        if (room.isEmpty()) {
            return;
        }
        synchronized (b) {
            if (!param(client, "user").isEmpty() && member(client) == null) {
                client.disconnect();
                return;
            }
        }
        client.joinRoom(room);
        Map<String, Object> m = null;
        synchronized (b) {
            Account a = member(client);
            if (a != null && !a.user_id.equals(room)) {
                m = message(ENTER, room);
                m.put("user_id", a.user_id);
                m.put("user_nick", a.nick);
                m.put("user_avatar", a.avatar);
            }
        }
        if (m != null) {
            send(room, m);
        }
    }

    /** A "message" event: the JSON text of the app's SentMessDto, relayed to the room as MessDto. */
    @SuppressWarnings("unchecked")
    private void onMessage(SocketIOClient client, Object data) {
        String room = param(client, "room");
        String json = data instanceof String ? (String) data : Backend.GSON.toJson(data);
        Map<String, Object> in;
        try {
            in = Backend.GSON.fromJson(json, Map.class);
        } catch (RuntimeException e) {
            return; // not a SentMessDto
        }
        Map<String, Object> out;
        synchronized (b) {
            Account a = member(client);
            if (room.isEmpty() || a == null || in == null || !a.user_id.equals(String.valueOf(in.get("user_id")))
                    || !a.user_verify.equals(String.valueOf(in.get("sign")))) {
                return;
            }
            Room r = b.room(room);
            if (isBanned(r, a.user_id)) {
                Map<String, Object> m = message(SYSTEM, room);
                m.put("user_nick", "系统消息");
                m.put("content", "你已被禁言");
                client.sendEvent("message", Backend.GSON.toJson(m));
                return;
            }
            out = message(CHAT, room);
            out.put("user_id", a.user_id);
            out.put("user_nick", a.nick);
            out.put("user_avatar", a.avatar);
            out.put("content", in.get("content") == null ? "" : String.valueOf(in.get("content")));
            out.put("is_mobile", in.get("is_mobile"));
            out.put("prefixicos", a.title);
        }
        send(room, out);
    }

    /** A new MessDto of a type for a room. */
    Map<String, Object> message(int type, String room) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("room_id", room);
        Account anchor = b.accounts.get(room);
        m.put("room_nick", anchor == null ? "" : anchor.nick);
        m.put("time", Backend.now());
        return m;
    }

    void send(String room, Map<String, Object> messDto) {
        Object type = messDto.get("type");
        if (type instanceof Number && ((Number) type).intValue() == GIFT && messDto.get("prop_id") != null) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("user_id", messDto.get("user_id"));
            g.put("user_nick", messDto.get("user_nick"));
            g.put("user_avatar", messDto.get("user_avatar"));
            g.put("prop_id", String.valueOf(messDto.get("prop_id")));
            g.put("quantity", messDto.get("quantity") instanceof Number ? ((Number) messDto.get("quantity")).intValue() : 1);
            g.put("date", Backend.now());
            synchronized (b) {
                b.room(room).gifts.add(g);
            }
        }
        String json = Backend.GSON.toJson(messDto);
        synchronized (history) {
            List<String> h = history.get(room);
            if (h == null) {
                h = new ArrayList<>();
                history.put(room, h);
            }
            h.add(json);
        }
        if (server != null) {
            server.getRoomOperations(room).sendEvent("message", json);
        }
    }

    List<String> history(String room) {
        synchronized (history) {
            List<String> h = history.get(room);
            return h == null ? new ArrayList<String>() : new ArrayList<>(h);
        }
    }

    /** Viewers connected to a room (the anchor not counted). */
    int audience(String room) {
        int n = 0;
        for (SocketIOClient c : server.getRoomOperations(room).getClients()) {
            if (!room.equals(param(c, "user"))) {
                n++;
            }
        }
        return n;
    }

    /** User ids of the clients in a room that joined with their valid token. */
    List<String> members(String room) {
        List<String> ids = new ArrayList<>();
        for (SocketIOClient c : server.getRoomOperations(room).getClients()) {
            synchronized (b) {
                if (member(c) != null) {
                    ids.add(param(c, "user"));
                }
            }
        }
        return ids;
    }

    private static String param(SocketIOClient c, String name) {
        String v = c.getHandshakeData().getSingleUrlParam(name);
        return v == null ? "" : v;
    }

    /** The account whose user id and token the client connected with, or null. */
    private Account member(SocketIOClient c) {
        Account a = b.accounts.get(param(c, "user"));
        return a != null && a.user_verify.equals(param(c, "token")) ? a : null;
    }

    static boolean isBanned(Room r, String userId) {
        Object[] ban = r.bans.get(userId);
        return ban != null && (Long) ban[1] > System.currentTimeMillis();
    }

    static boolean isSuperAdmin(Backend b, String userId) {
        for (Map<String, Object> m : superAdmins(b, "")) {
            if (userId.equals(m.get("manager_id"))) {
                return true;
            }
        }
        return false;
    }

    static boolean isManager(Room r, String userId) {
        for (Map<String, Object> m : r.admins) {
            if (userId.equals(m.get("manager_id"))) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> superAdmins(Backend b, String room) {
        List<Map<String, Object>> list = new ArrayList<>();
        Object d = b.data("super_admin");
        if (d instanceof List) {
            for (Map<String, Object> m : (List<Map<String, Object>>) d) {
                Map<String, Object> c = new LinkedHashMap<>(m);
                c.put("room_id", room);
                list.add(c);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- managers and bans (HTTP)

    static void register(final Backend b) {
        b.route("api/manager/roster", r -> {
            Room room = b.room(r.user().user_id);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("admin", room.admins);
            d.put("super_admin", superAdmins(b, room.room_id));
            return d;
        });

        b.route("api/manager/appoint", r -> {
            Account a = r.user();
            Room room = b.room(a.user_id);
            String[] ids = r.param("manager_id").split(",");
            String[] nicks = r.param("user_nick").split(",", -1);
            if (r.param("manager_id").isEmpty()) {
                throw new ApiError(101, "缺少参数");
            }
            boolean cancel = "yes".equals(r.param("cancel"));
            for (int i = 0; i < ids.length; i++) {
                String id = ids[i];
                String nick = i < nicks.length ? nicks[i] : "";
                if (cancel) {
                    Iterator<Map<String, Object>> it = room.admins.iterator();
                    while (it.hasNext()) {
                        if (id.equals(it.next().get("manager_id"))) {
                            it.remove();
                            Map<String, Object> m = b.chat.message(CANCEL_MANAGER, room.room_id);
                            m.put("user_id", id);
                            m.put("target_nick", nick);
                            b.chat.send(room.room_id, m);
                        }
                    }
                } else if (!isManager(room, id)) {
                    if (room.admins.size() >= MAX_MANAGERS) {
                        throw new ApiError(2010, "房管数量已达上限");
                    }
                    Map<String, Object> admin = new LinkedHashMap<>();
                    admin.put("manager_id", id);
                    admin.put("user_nick", nick);
                    admin.put("room_id", room.room_id);
                    room.admins.add(admin);
                    Map<String, Object> m = b.chat.message(SET_MANAGER, room.room_id);
                    m.put("user_id", id);
                    m.put("target_nick", nick);
                    b.chat.send(room.room_id, m);
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("manager_id", r.param("manager_id"));
            d.put("user_nick", r.param("user_nick"));
            d.put("room_id", room.room_id);
            return d;
        });

        b.route("api/manager/bantalk", r -> {
            Account a = r.user();
            Room room = b.room(a.user_id);
            String id = r.param("forbid_user_id");
            if (id.isEmpty()) {
                throw new ApiError(101, "缺少参数");
            }
            if (isSuperAdmin(b, id)) {
                throw new ApiError(2011, "不能禁言超管");
            }
            if (id.equals(a.user_id)) {
                throw new ApiError(2012, "无权限禁言");
            }
            int banType = "1".equals(r.param("ban_type")) ? 1 : 2;
            long expire = 0;
            Map<String, Object> m;
            if (banType == 1) {
                expire = r.intParam("expire", 3600);
                room.bans.put(id, new Object[]{r.param("user_nick"), System.currentTimeMillis() + expire * 1000});
                m = b.chat.message(BAN, room.room_id);
            } else {
                room.bans.remove(id);
                m = b.chat.message(UNBAN, room.room_id);
            }
            m.put("user_id", id);
            m.put("target_nick", r.param("user_nick"));
            m.put("expire", expire);
            b.chat.send(room.room_id, m);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("forbid_user_id", id);
            d.put("ban_type", banType);
            d.put("user_nick", r.param("user_nick"));
            d.put("room_id", room.room_id);
            d.put("manager_id", a.user_id);
            d.put("expire", expire);
            return d;
        });

        b.route("api/manager/banlist", r -> {
            Account a = r.user();
            String roomId = r.param("room_user_id").isEmpty() ? a.user_id : r.param("room_user_id");
            Room room = b.room(roomId);
            if (!roomId.equals(a.user_id) && !isManager(room, a.user_id)) {
                throw new ApiError(2012, "无权限");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Object[]> e : room.bans.entrySet()) {
                if (isBanned(room, e.getKey())) {
                    Map<String, Object> u = new LinkedHashMap<>();
                    u.put("id", e.getKey());
                    u.put("nick", e.getValue()[0]);
                    list.add(u);
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("list", list);
            return d;
        });
    }
}
