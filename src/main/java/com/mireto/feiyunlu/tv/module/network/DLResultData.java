/*
 * Holds one answer's code, message and typed data, set once in the constructor and only read
 * afterwards. toString prints all three.
 */
package com.mireto.feiyunlu.tv.module.network;

/**
 * The response envelope {"code":int,"msg":String,"data":...}.
 */
public class DLResultData<T> {
    private int code;
    private String msg;
    private T data;

    public DLResultData(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "DLResultData{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
