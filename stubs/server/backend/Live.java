// The replacement for the app's backend: rooms and live state (room settings, push lines, start /
// reconnect / stop of a live show, audience count, game tags).
package backend;

import backend.Backend.Account;
import backend.Backend.ApiError;
import backend.Backend.Room;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Live {

    /** Days a new anchor may go live before the real-name verification is required. */
    static final int IDENTITY_GRACE_DAYS = 7;

    static void register(final Backend b) {
        b.route("api/room/set", r -> {
            Account a = r.user();
            Room room = b.room(a.user_id);
            if (!r.param("title").isEmpty()) {
                if (hasSensitiveWord(b, r.param("title"))) {
                    throw new ApiError(2004, "标题包含敏感词");
                }
                room.title = r.param("title");
            }
            if (!r.param("game_name").isEmpty()) {
                room.game_name = r.param("game_name");
            }
            if (!r.param("intro").isEmpty()) {
                if (hasSensitiveWord(b, r.param("intro"))) {
                    throw new ApiError(2005, "公告包含敏感词");
                }
                room.intro = r.param("intro");
            }
            if (!r.param("live_drive").isEmpty()) {
                if (findLine(b, r.param("live_drive")) == null) {
                    throw new ApiError(2002, "修改房间失败");
                }
                room.live_drive = r.param("live_drive");
            }
            return roomInfo(room);
        });

        b.route("api/live/live_drive", r -> {
            Account a = r.user();
            Room room = b.room(a.user_id);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> line : lines(b)) {
                Map<String, Object> l = new LinkedHashMap<>(line);
                String active = room.live_drive.isEmpty() ? (String) lines(b).get(0).get("name") : room.live_drive;
                l.put("active", active.equals(l.get("name")) ? 1 : 0);
                list.add(l);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("list", list);
            return d;
        });

        b.route("api/live/start", r -> {
            Account a = r.user();
            Room room = b.room(a.user_id);
            int countdown = identityCountdown(a, room);
            room.stream_key = a.user_id + "_" + Backend.randomHex(6);
            if (!room.living) {
                room.living = true;
                room.start_time = System.currentTimeMillis();
            }
            return pushInfo(b, room, countdown);
        });

        b.route("api/live/reconnect", r -> {
            Account a = r.user();
            Room room = b.room(a.user_id);
            int countdown = identityCountdown(a, room);
            if (room.stream_key == null) {
                room.stream_key = a.user_id + "_" + Backend.randomHex(6);
            }
            if (!room.living) {
                room.living = true;
                room.start_time = System.currentTimeMillis();
            }
            return pushInfo(b, room, countdown);
        });

        b.route("api/live/stop", r -> {
            Account a = r.user();
            Room room = b.room(a.user_id);
            if (room.living) {
                room.living = false;
                Earnings.addLiveTime(a, room.start_time, System.currentTimeMillis());
            }
            room.stream_key = null;
            return roomInfo(room);
        });

        b.route("api/game/allname", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("list", b.data("game_tags"));
            return d;
        });
    }

    static Map<String, Object> pushInfo(Backend b, Room room, int countdown) {
        String rtmp = "rtmp://127.0.0.1:" + b.getRtmpPort() + "/live/" + room.stream_key;
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("rtmp", rtmp);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("room_id", room.room_id);
        d.put("rtmp", rtmp);
        d.put("push_url", push);
        d.put("identity_auth_countdown", countdown);
        return d;
    }

    static Map<String, Object> roomInfo(Room room) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("room_id", room.room_id);
        d.put("title", room.title);
        d.put("game_name", room.game_name);
        d.put("intro", room.intro);
        d.put("live_drive", room.live_drive);
        d.put("living", room.living ? 1 : 0);
        return d;
    }

    /**
     * Days left to pass the real-name check (0 once passed). Refuses with 2003 when the room is
     * banned, 2021 without a bound phone, and once the grace time is over with 2024 (submission under
     * review) or 2022 (not verified); a verified anchor then also needs a bank card: 2023 without
     * one, 2025 while it is not passed.
     */
    static int identityCountdown(Account a, Room room) {
        if (room.ban_reason != null) {
            throw new ApiError(2003, room.ban_reason);
        }
        if (a.mobile == null || a.mobile.isEmpty()) {
            throw new ApiError(2021, "请先绑定手机号");
        }
        long days = (System.currentTimeMillis() - a.created) / (24L * 3600 * 1000);
        int left = (int) (IDENTITY_GRACE_DAYS - days);
        if (a.identity_auth == 1) {
            if (left <= 0 && a.bank == null) {
                throw new ApiError(2023, "请先绑定银行卡");
            }
            if (left <= 0 && ((Number) a.bank.get("status")).intValue() != 1) {
                throw new ApiError(2025, "银行卡审核中");
            }
            return 0;
        }
        if (left <= 0) {
            if (a.identity != null && ((Number) a.identity.get("status")).intValue() == 0) {
                throw new ApiError(2024, "实名认证审核中");
            }
            throw new ApiError(2022, "请先完成实名认证");
        }
        return left;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> lines(Backend b) {
        return (List<Map<String, Object>>) b.data("push_lines");
    }

    static Map<String, Object> findLine(Backend b, String name) {
        for (Map<String, Object> l : lines(b)) {
            if (name.equals(l.get("name"))) {
                return l;
            }
        }
        return null;
    }

    static boolean hasSensitiveWord(Backend b, String text) {
        Object words = b.data("sensitive_words");
        if (words instanceof List) {
            for (Object w : (List<?>) words) {
                if (text.contains(String.valueOf(w))) {
                    return true;
                }
            }
        }
        return false;
    }

    private Live() {
    }
}
