/*
 * An immutable failure value for BaseLoadListener.onError: the code and message are set once in
 * the constructor.
 */
package tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support;

/**
 * A transport failure: one of the negative codes below and a readable message.
 */
public class Result {
    /** 请求超时 */
    public static final int CODE_TIMEOUT = -900007;
    /** 请求出错 */
    public static final int CODE_REQUEST_ERROR = -900008;
    /** 无网络 */
    public static final int CODE_NO_NETWORK = -900009;

    private int code;
    private String errmsg;

    public Result(int code, String errmsg) {
        this.code = code;
        this.errmsg = errmsg;
    }

    public int getCode() {
        return code;
    }

    public String getErrmsg() {
        return errmsg;
    }

    @Override
    public String toString() {
        // For example, new Result(CODE_TIMEOUT, "x") prints Result{code=-900007, errmsg='x'}.
        return "Result{code=" + code + ", errmsg='" + errmsg + "'}";
    }
}
