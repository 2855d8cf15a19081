// The replacement for the app's backend: messages (call fans, system messages, red dots, the
// system-message push switch).
package backend;

import backend.Backend.Account;
import backend.Backend.ApiError;
import backend.Backend.Room;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Messages {

    static void register(final Backend b) {
        b.route("api/message/check", r -> {
            Room room = b.room(r.user().user_id);
            Map<String, Object> d = new LinkedHashMap<>();
            String why = callFansRefusal(room);
            d.put("is_send", why == null);
            d.put("desc", why == null ? "" : why);
            return d;
        });

        b.route("api/message/send", r -> {
            Account a = r.user();
            Room room = b.room(a.user_id);
            if (!room.living) {
                throw new ApiError(7001, "开播后才能召唤粉丝");
            }
            if (Backend.today().equals(room.call_fans_day)) {
                throw new ApiError(7002, "今天已经召唤过粉丝了，明天再来吧");
            }
            room.call_fans_day = Backend.today();
            String content = r.param("content").isEmpty() ? a.nick + "开播了，快来捧场" : r.param("content");
            room.call_fans_content = content;
            System.out.println("backend: fans of " + a.user_id + " (" + a.fans + ") notified: " + content);
            return null;
        });

        b.route("api/message/new_message", r -> {
            Account a = r.user();
            int unread = unreadSystem(b, a);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("new_message", unread > 0 ? 1 : 0);
            if (r.intParam("type", 1) == 7) {
                Map<String, Object> msg = new LinkedHashMap<>();
                msg.put("new_sys_msg", unread > 0 ? 1 : 0);
                msg.put("new_anchor_msg", 0);
                d.put("msg_detail", msg);
                Map<String, Object> wage = Earnings.wageDetail(b, a);
                d.put("new_wage", wage.containsValue(1) ? 1 : 0);
                d.put("wage_detail", wage);
            }
            return d;
        });

        b.route("api/message/check_system_status", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("closepush", r.user().closepush);
            return d;
        });

        b.route("api/message/set_system_push", r -> {
            Account a = r.user();
            int v = r.intParam("closepush", -1);
            if (v != 0 && v != 1) {
                throw new ApiError(101, "缺少参数");
            }
            a.closepush = v;
            return null;
        });

        b.route("api/message/get_system", r -> {
            Account a = r.user();
            List<Map<String, Object>> all = systemMessages(b);
            if (!all.isEmpty()) {
                a.seen.put("sys", String.valueOf(all.get(0).get("cdate")));
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("list", r.page(all));
            return d;
        });
    }

    /** Why fans can't be called now, or null when they can. */
    static String callFansRefusal(Room room) {
        if (!room.living) {
            return "开播后才能召唤粉丝";
        }
        if (Backend.today().equals(room.call_fans_day)) {
            return "今天已经召唤过粉丝了，明天再来吧";
        }
        return null;
    }

    /** System messages from data.json, newest first. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> systemMessages(Backend b) {
        Object d = b.data("system_messages");
        List<Map<String, Object>> list = d instanceof List ? (List<Map<String, Object>>) d : new ArrayList<Map<String, Object>>();
        synchronized (b) {
            // latest first, so that messages sent within one second keep that order after the sort
            for (int i = b.addedSystemMessages.size() - 1; i >= 0; i--) {
                list.add(b.addedSystemMessages.get(i));
            }
        }
        list.sort((x, y) -> String.valueOf(y.get("cdate")).compareTo(String.valueOf(x.get("cdate"))));
        return list;
    }

    static int unreadSystem(Backend b, Account a) {
        String seen = a.seen.containsKey("sys") ? a.seen.get("sys") : "";
        int n = 0;
        for (Map<String, Object> m : systemMessages(b)) {
            if (String.valueOf(m.get("cdate")).compareTo(seen) > 0) {
                n++;
            }
        }
        return n;
    }

    private Messages() {
    }
}
