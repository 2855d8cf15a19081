/*
 * Turns a numeric result code from a real-name verification request into one short Toast message
 * shown in the given context.
 */
package com.mireto.feiyunlu.tv.library.utils;

import android.content.Context;
import android.widget.Toast;

public class RealNameErrorCode {
    /**
     * Each call shows exactly one short Toast, so the context must be one that can display Toasts.
     */
    public static void ErrorCodeOutput(Context context, int errorCode) {
        switch (errorCode) {
            case 101:
                Toast.makeText(context, "参数缺省", Toast.LENGTH_SHORT).show();
                break;
            // Codes 201 and 202 report success states, yet they go through the same Toast path as
            // the failures.
            case 201:
                Toast.makeText(context, "用户已经认证成功，无需再次认证", Toast.LENGTH_SHORT).show();
                break;
            case 202:
                Toast.makeText(context, "认证信息更新成功", Toast.LENGTH_SHORT).show();
                break;
            case 400:
                Toast.makeText(context, "手机验证码错误", Toast.LENGTH_SHORT).show();
                break;
            case 403:
                Toast.makeText(context, "用户验证失败", Toast.LENGTH_SHORT).show();
                break;
            case 500:
                Toast.makeText(context, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                break;
            // Code 500 and any code not listed share one retry message, so an unknown code still
            // gives the user feedback.
            default:
                Toast.makeText(context, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
