/*
 * Turns a string into its MD5 digest, written as hex text.
 */
package tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl;

import java.security.MessageDigest;

public class SecurityUtils {

    /**
     * MD5 of msg encoded with charset, as 32 lower-case hex digits; "" when the digest fails.
     */
    public static String getMd5(String msg, String charset) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(msg.getBytes(charset));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, and %02x pads it to two digits.
                // For example, byte -1 gives "ff" and byte 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unsupported charset name also lands here and yields the empty string.
            e.printStackTrace();
            return "";
        }
    }
}
