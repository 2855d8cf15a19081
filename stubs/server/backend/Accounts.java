// The replacement for the app's backend: accounts (register, login, SMS codes, password, profile,
// phone binding, real-name verification) and the image upload.
package backend;

import backend.Backend.Account;
import backend.Backend.ApiError;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

class Accounts {

    static void register(final Backend b) {
        b.route("api/register/check", r -> {
            String mobile = checkMobile(r.param("mobile"));
            if (b.findUser(mobile) != null) {
                throw new ApiError(1004, "该手机号已注册");
            }
            return null;
        });

        b.route("api/smsauth/send", r -> {
            String mobile = checkMobile(r.param("mobile"));
            String key = mobile + "@" + Backend.today();
            int count = b.smsCount.containsKey(key) ? b.smsCount.get(key) : 0;
            if (count >= 10) {
                throw new ApiError(1202, "该手机号今日发送次数已达上限");
            }
            b.smsCount.put(key, count + 1);
            // No SMS is sent: the six-digit code (zero-padded, so 42 becomes 000042) is only
            // stored against the number and printed to standard output, where Backend.lastSmsCode
            // can read it back. A later send to the same number replaces the earlier code.
            String code = String.format("%06d", Backend.RANDOM.nextInt(1000000));
            b.smsCodes.put(mobile, code);
            System.out.println("backend: SMS to " + mobile + ": " + code);
            return null;
        });

        b.route("api/smsauth/check", r -> {
            checkCode(b, r.param("mobile"), r.param("code"), 1203);
            return null;
        });

        b.route("api/register/common", r -> {
            String mobile = checkMobile(r.param("mobile"));
            if (b.findUser(mobile) != null) {
                throw new ApiError(1004, "该手机号已注册");
            }
            String nick = r.param("nick").trim();
            checkNick(b, nick, null);
            if (r.param("password").length() < 6) {
                throw new ApiError(1007, "密码长度太短");
            }
            checkCode(b, mobile, r.param("auth_code"), 1008);
            b.smsCodes.remove(mobile);
            Account a = b.newAccount(mobile, r.param("password"), nick);
            if (!r.param("gender").isEmpty()) {
                a.gender = r.param("gender");
            }
            if (!r.param("avatar").isEmpty()) {
                a.avatar = b.fileUrl(r.param("avatar"));
            }
            return a;
        });

        b.route("api/login/common", r -> {
            if (r.param("mobile").isEmpty() || r.param("password").isEmpty()) {
                throw new ApiError(101, "缺少参数");
            }
            Account a = b.findUser(r.param("mobile"));
            if (a == null) {
                throw new ApiError(1102, "手机号不存在");
            }
            if (!a.password.equals(r.param("password"))) {
                throw new ApiError(1103, "密码错误");
            }
            a.user_verify = Backend.randomHex(16);
            return a;
        });

        b.route("api/setting/password", r -> {
            Account a = b.findUser(r.param("mobile"));
            if (a == null) {
                throw new ApiError(1102, "手机号不存在");
            }
            if (r.param("new_password").length() < 6) {
                throw new ApiError(1007, "密码长度太短");
            }
            checkCode(b, a.mobile, r.param("auth_code"), 1008);
            b.smsCodes.remove(a.mobile);
            a.password = r.param("new_password");
            a.user_verify = Backend.randomHex(16); // old sessions end
            return null;
        });

        // profile fields (nick, intro, avatar, gender) and phone binding (mobile + auth_code)
        b.route("api/setting/userinfo", r -> {
            Account a = r.user();
            if (!r.param("mobile").isEmpty()) {
                String mobile = checkMobile(r.param("mobile"));
                Account other = b.findUser(mobile);
                if (other != null && other != a) {
                    throw new ApiError(1004, "该手机号已注册");
                }
                checkCode(b, mobile, r.param("auth_code"), 1008);
                b.smsCodes.remove(mobile);
                a.mobile = mobile;
            }
            if (!r.param("nick").isEmpty()) {
                checkNick(b, r.param("nick").trim(), a);
                a.nick = r.param("nick").trim();
            }
            if (!r.param("intro").isEmpty()) {
                a.intro = r.param("intro");
            }
            if (!r.param("avatar").isEmpty()) {
                a.avatar = b.fileUrl(r.param("avatar"));
            }
            if (!r.param("gender").isEmpty()) {
                a.gender = r.param("gender");
            }
            return a;
        });

        b.route("api/user/info", r -> r.user());

        b.route("api/upload/image", r -> {
            File f = r.file("file");
            if (f == null) {
                throw new ApiError(6003, "上传失败");
            }
            if (!r.param("type").isEmpty() && !r.param("type").matches("avatar|identity|bindbank")) {
                throw new ApiError(6001, "上传文件类型错误");
            }
            if (f.length() > 10 * 1024 * 1024) {
                throw new ApiError(6002, "文件大小超过系统限制");
            }
            String file = b.store(f, r.fileNames.get("file"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("file", file);
            d.put("url", b.fileUrl(file));
            return d;
        });

        b.route("api/identity/submit", r -> {
            Account a = r.user();
            if (r.param("identity_card_front").isEmpty() || r.param("identity_card_back").isEmpty()
                    || r.param("identity_card_id").isEmpty() || r.param("real_name").isEmpty()) {
                throw new ApiError(101, "缺少参数");
            }
            if (a.identity != null && ((Number) a.identity.get("status")).intValue() == 1) {
                throw new ApiError(5031, "已通过实名认证");
            }
            checkCode(b, r.param("mobile"), r.param("auth_code"), 1008);
            b.smsCodes.remove(r.param("mobile"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("status", 0);
            d.put("fail_tip", "");
            d.put("real_name", r.param("real_name"));
            d.put("identity_card_id", r.param("identity_card_id"));
            d.put("identity_card_type", r.intParam("identity_card_type", 1));
            d.put("mobile", r.param("mobile"));
            d.put("identity_card_front", b.fileUrl(r.param("identity_card_front")));
            d.put("identity_card_back", b.fileUrl(r.param("identity_card_back")));
            d.put("user_photo", b.fileUrl(r.param("user_photo")));
            a.identity = d;
            System.out.println("backend: real-name submission of " + a.user_id + " waits for review (reviewIdentity)");
            return null;
        });

        b.route("api/identity/result", r -> {
            Account a = r.user();
            if (a.identity == null) {
                throw new ApiError(5033, "未实名认证");
            }
            return a.identity;
        });
    }

    static String checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(1003, "手机号格式错误");
        }
        return mobile;
    }

    static void checkCode(Backend b, String mobile, String code, int errorCode) {
        String sent = b.smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError(errorCode, "验证码错误");
        }
    }

    static void checkNick(Backend b, String nick, Account self) {
        if (nick.isEmpty() || nick.length() > 10) {
            throw new ApiError(1005, "昵称格式错误");
        }
        if (Live.hasSensitiveWord(b, nick)) {
            throw new ApiError(40002, "昵称包含敏感词");
        }
        for (Account a : b.accounts.values()) {
            if (a != self && nick.equals(a.nick)) {
                throw new ApiError(1006, "昵称已被使用");
            }
        }
    }

    private Accounts() {
    }
}
