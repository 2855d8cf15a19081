// The replacement for the app's backend: earnings (summary, income, gifts received as coins,
// exchange of coins to money, withdrawals, bank card, live time, anchor ranking).
package backend;

import backend.Backend.Account;
import backend.Backend.ApiError;
import backend.Backend.Room;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Earnings {

    /** An account's money state; the plus coin records are the gifts of the account's room. */
    static class Wallet {
        String exchangeMonth = "";
        String withdrawMonth = "";
        final List<Map<String, Object>> coinsOut = new ArrayList<>();    // {date, type "minus", count}
        final List<Map<String, Object>> income = new ArrayList<>();      // {cate_desc, type_desc, money, date}
        final List<Map<String, Object>> exchanges = new ArrayList<>();   // {date, desc}
        final List<Map<String, Object>> withdrawals = new ArrayList<>(); // {cash_fee, create_date}
        final List<long[]> liveTimes = new ArrayList<>();
    }

    /** Coins per yuan; exchanges go in whole steps of this. */
    static final int COINS_PER_YUAN = 2000;

    static void register(final Backend b) {
        b.route("api/earning/summary", r -> {
            Account a = r.user();
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("user_id", a.user_id);
            d.put("user_info", userInfo(a));
            d.put("count_user_info", countUserInfo(b, a));
            d.put("money", money(balance(a)));
            d.put("yesterdayFyb", String.valueOf(coins(b, a, Backend.daysAgo(1))));
            double yesterday = 0;
            for (Map<String, Object> i : a.wallet.income) {
                if (Backend.daysAgo(1).equals(i.get("date")) && "+".equals(i.get("type_desc"))) {
                    yesterday += Double.parseDouble(String.valueOf(i.get("money")));
                }
            }
            d.put("yesterdayMoney", money(yesterday));
            @SuppressWarnings("unchecked")
            Map<String, Object> descs = (Map<String, Object>) config(b).get("descs");
            d.putAll(descs);
            return d;
        });

        // data_1: yesterday's income lines, data_2: all the others; newest first
        b.route("api/earning/income", r -> {
            Account a = r.user();
            a.seen.put("money", Backend.now());
            List<Map<String, Object>> yesterday = new ArrayList<>();
            List<Map<String, Object>> others = new ArrayList<>();
            for (Map<String, Object> i : newestFirst(a.wallet.income)) {
                (Backend.daysAgo(1).equals(i.get("date")) ? yesterday : others).add(i);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("data_1", yesterday);
            d.put("data_2", others);
            return d;
        });

        // coin records: gifts received (plus) and coins exchanged away (minus), newest first
        b.route("api/earning/coin_record", r -> {
            Account a = r.user();
            a.seen.put("currency", Backend.now());
            List<Map<String, Object>> list = new ArrayList<>(a.wallet.coinsOut);
            for (Map<String, Object> g : b.room(a.user_id).gifts) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("date", g.get("date"));
                c.put("type", "plus");
                c.put("count", Misc.giftValue(b, g));
                list.add(c);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("user", countUserInfo(b, a));
            d.put("currency", r.page(newestFirst(list)));
            return d;
        });

        b.route("api/earning/exchange", r -> {
            Account a = r.user();
            int amount;
            try {
                amount = Integer.parseInt(r.param("virtual_gain").trim());
            } catch (NumberFormatException e) {
                throw new ApiError(101, "缺少参数");
            }
            if (amount > coinBalance(b, a)) {
                throw new ApiError(5060, "虚拟币不足");
            }
            if (amount < COINS_PER_YUAN) {
                throw new ApiError(5061, "兑换金额不足");
            }
            String month = Backend.today().substring(0, 7);
            if (month.equals(a.wallet.exchangeMonth)) {
                throw new ApiError(5062, "每月只能兑换一次");
            }
            a.wallet.exchangeMonth = month;
            recordExchange(a, Backend.now(), amount / COINS_PER_YUAN * COINS_PER_YUAN);
            return null;
        });

        b.route("api/earning/exchange_record", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("list", r.page(newestFirst(r.user().wallet.exchanges, "date")));
            return d;
        });

        // withdraws the whole balance to the approved card
        b.route("api/earning/withdraw", r -> {
            Account a = r.user();
            Object days = config(b).get("withdraw_days");
            if (days instanceof List && !((List<?>) days).isEmpty()
                    && !((List<?>) days).contains((long) Integer.parseInt(Backend.today().substring(8)))) {
                throw new ApiError(5050, "今天不是提现日");
            }
            if (a.bank == null || ((Number) a.bank.get("status")).intValue() != 1) {
                throw new ApiError(5054, "请先绑定银行卡");
            }
            if (a.identity_auth != 1) {
                throw new ApiError(5053, "请先完成实名认证");
            }
            String month = Backend.today().substring(0, 7);
            if (month.equals(a.wallet.withdrawMonth)) {
                throw new ApiError(5052, "本月已申请过提现");
            }
            double balance = balance(a);
            if (balance <= 0) {
                throw new ApiError(5051, "余额不足，无法提现");
            }
            recordWithdrawal(a, Backend.now(), balance);
            a.wallet.withdrawMonth = month;
            System.out.println("backend: withdrawal of " + money(balance) + " yuan by " + a.user_id + " to card " + a.bank.get("account"));
            return null;
        });

        b.route("api/earning/withdraw_record", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("list", r.page(newestFirst(r.user().wallet.withdrawals, "create_date")));
            return d;
        });

        // no data when no card was submitted
        b.route("api/earning/card_status", r -> r.user().bank);

        b.route("api/earning/card_info", r -> {
            Account a = r.user();
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("account", a.bank == null ? "" : a.bank.get("account"));
            return d;
        });

        b.route("api/earning/bind_card", r -> {
            Account a = r.user();
            for (String k : new String[]{"card", "bank_title", "bank_oname", "card_account", "card_front", "card_back"}) {
                if (r.param(k).trim().isEmpty()) {
                    throw new ApiError(101, "缺少参数");
                }
            }
            if (a.bank != null && ((Number) a.bank.get("status")).intValue() == 1) {
                throw new ApiError(5021, "银行卡已绑定成功");
            }
            Map<String, Object> bank = new LinkedHashMap<>();
            bank.put("status", 0);
            bank.put("fail_tip", "");
            bank.put("name", r.param("card_account"));
            bank.put("account", r.param("card"));
            bank.put("bank", r.param("bank_title"));
            bank.put("card_front", b.fileUrl(r.param("card_front")));
            bank.put("card_back", b.fileUrl(r.param("card_back")));
            a.bank = bank;
            System.out.println("backend: bank card of " + a.user_id + " waits for review (reviewCard)");
            return null;
        });

        b.route("api/earning/live_time", r -> {
            Account a = r.user();
            Room room = b.room(a.user_id);
            String day = r.param("date").trim().isEmpty() ? Backend.today() : day(r.param("date"));
            List<long[]> times = new ArrayList<>(a.wallet.liveTimes);
            if (room.living) {
                times.add(new long[]{room.start_time, System.currentTimeMillis()});
            }
            Map<String, Object> duration = new LinkedHashMap<>();
            duration.put("today", duration(times, day, day));
            String before = shift(day, -1);
            duration.put("yesterday", duration(times, before, before));
            duration.put("month", duration(times, day.substring(0, 7) + "-01", day));
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("duration", duration);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("user", user);
            return d;
        });

        // anchors of a day ordered by the coins their gifts brought (at most 16); a seeded anchor
        // ranks only on its own day
        b.route("api/earning/anchor_rank", r -> {
            Account a = r.user();
            a.seen.put("rank", Backend.today());
            String date = r.param("date").trim().isEmpty() ? Backend.daysAgo(1) : day(r.param("date"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Account x : b.accounts.values()) {
                int score = b.rooms.containsKey(x.user_id) ? coins(b, x, date) : 0;
                if (score > 0) {
                    Map<String, Object> e = anchor(x.nick, x.avatar, score);
                    e.put("user_id", x.user_id);
                    list.add(e);
                }
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> others = (List<Map<String, Object>>) config(b).get("anchors");
            for (Map<String, Object> o : others) {
                if (date.equals(o.get("day"))) {
                    list.add(anchor(String.valueOf(o.get("nick")), String.valueOf(o.get("avatar")), ((Number) o.get("score")).intValue()));
                }
            }
            list.sort((x, y) -> Integer.parseInt((String) y.get("score")) - Integer.parseInt((String) x.get("score")));
            Map<String, Object> mine = anchor(a.nick, a.avatar, 0);
            mine.put("rank", "未上榜");
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> e = list.get(i);
                e.put("rank", String.valueOf(i + 1));
                if (a.user_id.equals(e.remove("user_id"))) {
                    mine = e;
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("list", list.subList(0, Math.min(16, list.size())));
            d.put("mine", mine);
            return d;
        });
    }

    /** A date the app sends ("yyyy-MM-dd " or "y-M-d") as yyyy-MM-dd. */
    static String day(String date) {
        String[] p = date.trim().split("-");
        if (p.length != 3) {
            throw new ApiError(101, "日期格式错误");
        }
        return String.format("%04d-%02d-%02d", Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
    }

    static String shift(String day, int days) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
        try {
            return f.format(new java.util.Date(f.parse(day).getTime() + days * 24L * 3600 * 1000));
        } catch (java.text.ParseException e) {
            throw new ApiError(101, "日期格式错误");
        }
    }

    static Map<String, Object> incomeLine(String cate, String sign, double yuan) {
        Map<String, Object> in = new LinkedHashMap<>();
        in.put("cate_desc", cate);
        in.put("type_desc", sign);
        in.put("money", money(yuan));
        in.put("date", Backend.today());
        return in;
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list) {
        return newestFirst(list, "date");
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list, String dateKey) {
        List<Map<String, Object>> l = new ArrayList<>(list);
        l.sort((x, y) -> String.valueOf(y.get(dateKey)).compareTo(String.valueOf(x.get(dateKey))));
        return l;
    }

    /** An exchange of coins (whole steps of COINS_PER_YUAN) at a time "yyyy-MM-dd HH:mm:ss": coins out, yuan in, a record. */
    static void recordExchange(Account a, String date, int coins) {
        int yuan = coins / COINS_PER_YUAN;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("date", date);
        out.put("type", "minus");
        out.put("count", coins);
        a.wallet.coinsOut.add(out);
        Map<String, Object> in = incomeLine("虚拟币兑换", "+", yuan);
        in.put("date", date.substring(0, 10));
        a.wallet.income.add(in);
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("date", date);
        rec.put("desc", coins + "虚拟币兑换" + yuan + "元");
        a.wallet.exchanges.add(rec);
    }

    /** A withdrawal of yuan at a time "yyyy-MM-dd HH:mm:ss": the record (fen) and the money going out. */
    static void recordWithdrawal(Account a, String date, double yuan) {
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("cash_fee", String.valueOf(Math.round(yuan * 100)));
        w.put("create_date", date);
        a.wallet.withdrawals.add(w);
        Map<String, Object> out = incomeLine("提现", "-", yuan);
        out.put("date", date.substring(0, 10));
        a.wallet.income.add(out);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> config(Backend b) {
        return (Map<String, Object>) b.data("earning");
    }

    static Map<String, Object> anchor(String nick, String avatar, int score) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("avatar", avatar);
        e.put("nick", nick);
        e.put("score", String.valueOf(score));
        return e;
    }

    static Map<String, Object> userInfo(Account a) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("nick", a.nick);
        u.put("gender", a.gender);
        u.put("avatar", a.avatar);
        return u;
    }

    static Map<String, Object> countUserInfo(Backend b, Account a) {
        Map<String, Object> lv = new LinkedHashMap<>();
        lv.put("icon", new String[]{b.baseUrl() + "img/lv" + a.level + ".png"});
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("uid", a.user_id);
        c.put("fans", a.fans);
        c.put("virtual_gain", String.valueOf(coinBalance(b, a)));
        c.put("virtual_gain_total", String.valueOf(coins(b, a, "")));
        c.put("lv", lv);
        return c;
    }

    /** Coins from the gifts of the account's room, on one day (yyyy-MM-dd) or ever (""). */
    static int coins(Backend b, Account a, String day) {
        int n = 0;
        for (Map<String, Object> g : b.room(a.user_id).gifts) {
            if (String.valueOf(g.get("date")).startsWith(day)) {
                n += Misc.giftValue(b, g);
            }
        }
        return n;
    }

    static int coinBalance(Backend b, Account a) {
        int n = coins(b, a, "");
        for (Map<String, Object> c : a.wallet.coinsOut) {
            n -= ((Number) c.get("count")).intValue();
        }
        return n;
    }

    /** The yuan balance: income lines "+" minus "-". */
    static double balance(Account a) {
        double sum = 0;
        for (Map<String, Object> i : a.wallet.income) {
            double m = Double.parseDouble(String.valueOf(i.get("money")));
            sum += "-".equals(i.get("type_desc")) ? -m : m;
        }
        return sum;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** "X小时Y分钟" of the live time that falls between two days (inclusive). */
    static String duration(List<long[]> times, String fromDay, String toDay) {
        long ms = 0;
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
        try {
            long from = f.parse(fromDay).getTime();
            long to = f.parse(toDay).getTime() + 24L * 3600 * 1000;
            for (long[] t : times) {
                ms += Math.max(0, Math.min(t[1], to) - Math.max(t[0], from));
            }
        } catch (java.text.ParseException e) {
            throw new RuntimeException(e);
        }
        long min = ms / 60000;
        return (min / 60) + "小时" + (min % 60) + "分钟";
    }

    static Map<String, Object> wageDetail(Backend b, Account a) {
        String moneySeen = a.seen.containsKey("money") ? a.seen.get("money") : "";
        String coinSeen = a.seen.containsKey("currency") ? a.seen.get("currency") : "";
        int newMoney = 0;
        for (Map<String, Object> i : a.wallet.income) {
            if (String.valueOf(i.get("date")).compareTo(moneySeen) > 0) {
                newMoney = 1;
            }
        }
        int newCoins = 0;
        for (Map<String, Object> g : b.room(a.user_id).gifts) {
            if (String.valueOf(g.get("date")).compareTo(coinSeen) > 0) {
                newCoins = 1;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("new_rank", Backend.today().equals(a.seen.get("rank")) ? 0 : 1);
        d.put("new_currency", newCoins);
        d.put("new_money", newMoney);
        return d;
    }

    static void addLiveTime(Account a, long start, long end) {
        a.wallet.liveTimes.add(new long[]{start, end});
    }

    /** A new account's wallet: income history and past live sessions from data.json. */
    @SuppressWarnings("unchecked")
    static Wallet newWallet(Backend b) {
        Wallet w = new Wallet();
        w.income.addAll((List<Map<String, Object>>) config(b).get("income"));
        Object sessions = config(b).get("live_times");
        if (sessions instanceof List) {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (Map<String, Object> s : (List<Map<String, Object>>) sessions) {
                try {
                    w.liveTimes.add(new long[]{f.parse((String) s.get("start")).getTime(), f.parse((String) s.get("end")).getTime()});
                } catch (java.text.ParseException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return w;
    }

    private Earnings() {
    }
}
