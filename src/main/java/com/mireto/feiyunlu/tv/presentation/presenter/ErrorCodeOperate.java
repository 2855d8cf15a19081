/*
 * Turns numeric error codes into a short Toast message on an Android Context. newOperateCode holds
 * the shared table of system, account, login, SMS, sign-in, upload, push and some payment codes.
 * operateCode, operateCodeEaring and operateCodePersonInfo each check their own small set of codes
 * first and hand every other code to newOperateCode. In all four methods a non-empty errorMsg from
 * the caller is toasted instead of the looked-up text, so the table mostly matters when no message
 * came with the error. The only side effects beyond the toast belong to CODE_USER_CHECK_FAILE,
 * which logs out, opens the login screen and sets the shared tokenTimeout flag.
 */
package com.mireto.feiyunlu.tv.presentation.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;

//错误码
public class ErrorCodeOperate {
	//******************************系统
    //客户端问题
    public static final int CODE_NEED_PARAMETER = 101;
    /**
     * In newOperateCode this is the one code that does more than show text: it also logs the
     * account out and starts the login screen.
     */
    public static final int CODE_USER_CHECK_FAILE = 102;
    public static final int CODE_USER_NOT_EXIST = 103;
    /**
     * Codes 101 to 104 and the three negative network codes are all looked up in newOperateCode.
     * The negative values match the constants in ErrerMessageHint, which toasts one shared network
     * text for them instead.
     */
    public static final int CODE_EXERCISE_NOT_IN_TIME = 104;
    //请求出现错误
    public static final int CODE_ERROR_REQUEST = -900008;
    //请求超时
    public static final int CODE_ERROR_HTTP_TIMEOUT = -900007;
    //无网络
    public static final int CODE_ERROR_NO_NET = -900009;

    //******************************账号
    //账号问题
    public static final int CODE_ERROR_ACCOUNT_NUM = 1001;
    /**
     * Each account code from 1001 to 1010 maps to its own string resource in newOperateCode and
     * needs no other handling.
     */
    public static final int CODE_ACCOUNT_REGISTED = 1002;
    public static final int CODE_ERROR_PHONE_NUM = 1003;
    public static final int CODE_PHONE_NUM_REGISTED = 1004;
    public static final int CODE_NICK_ERROR = 1005;
    public static final int CODE_NICK_REGISTED = 1006;
    public static final int CODE_PASSWORD_LENGTH_SHORT = 1007;
    public static final int CODE_ERROR_MESSAGE_CODE = 1008;
    public static final int CODE_ERROR_PIC_CODE = 1009;
    public static final int CODE_ERROR_REGIST = 1010;
    //登录问题
    public static final int CODE_ACCOUNT_NOT_EXIST = 1101;
    /**
     * Login codes 1101 to 1107 are all mapped in newOperateCode. The case for 1107 sits after the
     * push cases in the switch, which does not affect matching.
     */
    public static final int CODE_PHONE_NUM_NOT_EXIST = 1102;
    public static final int CODE_PASSWORD_WRONG = 1103;
    public static final int CODE_NOT_SUPPORT_THIRD_LOGIN = 1104;
    public static final int CODE_ERROR_OPENID_OR_OPENTOKEN = 1105;
    public static final int CODE_ERROR_GET_THIRD_INFO = 1106;
    public static final int CODE_USER_NOT_ALLOW = 1107;
    //发送短信
    public static final int CODE_OVER_TIMES_LIMINT_IP = 1201;
    /**
     * SMS limit and verification codes 1201 to 1203, each with its own string in newOperateCode.
     */
    public static final int CODE_OVER_TIMES_LIMINT_PHONE = 1202;
    public static final int CODE_VERIFY_MESSAGE_CODE_ERROR = 1203;

    //******************************幸运轮
    //重复操作
    public static final int CODE_REPEAT_OPERATE = 1301;

    //******************************签到
    //已签到
    public static final int CODE_HAD_SIGN_IN = 1401;
    //******************************隐身设置
    public static final int CODE_HIDE_IN = 1501;

    //******************************主播间问题
    //房间不存在
    public static final int CODE_ROOM_NOT_EXIST = 2001;
    /**
     * Room codes 2001 to 2006, 2010 to 2012, 2020 and 40001 are matched only in operateCode. If
     * they are given straight to newOperateCode, they reach its default and show the caller's
     * message or the bare number.
     */
    public static final int CODE_EDIT_ROOM_ERROR = 2002;
    public static final int CODE_ROOM_HAD_BAN = 2003;
    public static final int CODE_ROOM_TITLE_BAN = 2004;
    public static final int CODE_ROOM_NOTICE_BAN = 2005;
    public static final int CODE_ROOM_NOTICE_OTHER = 2006;
    /**
     * Codes 2021 to 2025 have no case in any switch of this class, so each falls through to the
     * default of newOperateCode. For example, code 2023 with an empty message is toasted as the
     * text "2023".
     */
    public static final int CODE_BIND_YIN_CARD_STATUS = 2025;

    //错误的房间id
    public static final int CODE_ERROR_ROOM = 40001;
    //房间管理员数量过多
    public static final int CODE_ROOM_MANAGER_SO_MANY = 2010;
    //不能封停超管
    public static final int CODE_CANT_BAN_SUPER_ADMIN = 2011;
    //无权限封停
    public static final int CODE_NO_PERMISSION_BAN = 2012;
    //没有权限开主播间
    public static final int CODE_NO_PERMISSION_OPEN_ROOM = 2020;
    //客户端非法字通知
    public static final int SENSITIVITY_HINT = 40002;
    //签约状态：未绑定手机号
    public static final int CODE_NEED_BIND_PHONE = 2021;
    //实名状态：未实念认证
    public static final int CODE_NEED_REAL_NAME = 2022;
    //银行卡状态
    public static final int CODE_NEED_BIND_YIN_CARD = 2023;
    public static final int CODE_REAL_NAME_STATUS = 2024;


    //******************************上传(含头像)
    //上传文件类型错误
    public static final int CODE_UPLOAD_TYPE_NOT_SUPPORT = 6001;
    //上传文件大小超过系统限制
    public static final int CODE_OVER_LIMIT_FILE_SIZE = 6002;
    /**
     * Upload codes 6001 to 6003 are each mapped to their own string in newOperateCode.
     */
    public static final int CODE_ERROE_UPLOAD = 6003;

    //******************************推送
    //推送时间不在允许范围内
    public static final int CODE_PUSH_NOT_IN_TIME = 7001;
    //推送超过上限
    public static final int CODE_PUSH_OVER_TIMES= 7002;

    //============================支付
    public static final int CODE_HAS_NOT_SUBMINT_BIND_CARD_INFO= 5020;
    /**
     * Payment codes are split across the methods. 5020, 5021 and 5060 to 5062 are in
     * newOperateCode, 5050 to 5054 only in operateCodeEaring, and 5031 and 5032 only in
     * operateCodePersonInfo, so the matching entry point must be called for the specific text to
     * appear.
     */
    public static final int CODE_BIND_CARD_HAS_SUCCESS= 5021;
    public static final int CODE_REAL_NAME_HAS_SUCCESS= 5031;
    public static final int CODE_REAL_NAME_ERROR= 5032;
    public static final int CODE_APPLY_NOT_IN_DATE= 5050;
    public static final int CODE_APPLY_MONEY_NOT_ENOUGH= 5051;
    public static final int CODE_APPLY_HAS_APPLYED= 5052;
    public static final int CODE_APPLY_NOT_REAL_NAME= 5053;
    public static final int CODE_APPLY_NOT_BIND_CARD= 5054;
    public static final int CODE_EXCHANGE_FYB_NOT_ENOUGH= 5060;
    public static final int CODE_EXCHANGE_MONEY_NOT_ENOUGH= 5061;
    public static final int CODE_EXCHANGE_ONE_MONTH_ONE_TIME= 5062;

    //正在准备中
    public static final int ERROR_505= 505;

    /**
     * Public, static and mutable. This class only ever sets it to true, in the
     * CODE_USER_CHECK_FAILE branch, and never back to false, so it stays true for the rest of the
     * process unless other code clears it.
     */
    public static boolean tokenTimeout = false;
    /**
     * Private code 1, matched only in operateCode, where it yields the literal text "test".
     */
    private static final int TESTCODE = 1;

    //通用错误码处理
    public static void newOperateCode(Context context, int code, String errorMsg) {
        // Resolves code to str through the switch, then toasts once: errorMsg when it is
        // non-empty, otherwise str. For example, code 1103 with a null errorMsg shows the
        // password-wrong string, while the same code with errorMsg "x" shows "x". The context must
        // be non-null because every mapped case calls getResources on it, and Toast needs a thread
        // that can show it, usually the main thread.
        String str = "";
        switch (code) {
            case CODE_ERROR_HTTP_TIMEOUT:
                str = context.getResources().getString(R.string.string_error_http_timeout);
                break;
            case CODE_ERROR_REQUEST:
                str = context.getResources().getString(R.string.string_error_request);
                break;
            case CODE_ERROR_NO_NET:
                str = context.getResources().getString(R.string.string_error_no_net);
                break;
            case CODE_NEED_PARAMETER:
                str = context.getResources().getString(R.string.string_need_parameter);
                break;
            case CODE_USER_CHECK_FAILE:
                str = context.getResources().getString(R.string.string_user_check_faile);
                // Besides choosing the text, this branch clears the session through
                // AccountManager, starts the login activity and sets tokenTimeout, all before the
                // toast at the end of the method runs.
                AccountManager.getInstance(context).logout();
                ActivityUtil.startLoginActivity(context);
                tokenTimeout = true;
                break;
            case CODE_USER_NOT_EXIST:
                str = context.getResources().getString(R.string.string_user_not_exist);
                break;
            case CODE_EXERCISE_NOT_IN_TIME:
                str = context.getResources().getString(R.string.string_exercise_not_in_time);
                break;
            case CODE_ERROR_ACCOUNT_NUM:
                str = context.getResources().getString(R.string.string_error_account_num);
                break;
            case CODE_ACCOUNT_REGISTED:
                str = context.getResources().getString(R.string.string_account_registed);
                break;
            case CODE_ERROR_PHONE_NUM:
                str = context.getResources().getString(R.string.string_error_phone_num);
                break;
            case CODE_PHONE_NUM_REGISTED:
                str = context.getResources().getString(R.string.string_phone_num_registed);
                break;
            case CODE_NICK_ERROR:
                str = context.getResources().getString(R.string.string_nick_error);
                break;
            case CODE_NICK_REGISTED:
                str = context.getResources().getString(R.string.string_nick_registed);
                break;
            case CODE_PASSWORD_LENGTH_SHORT:
                str = context.getResources().getString(R.string.string_password_length_short);
                break;
            case CODE_ERROR_MESSAGE_CODE:
                str = context.getResources().getString(R.string.string_error_message_code);
                break;
            case CODE_ERROR_PIC_CODE:
                str = context.getResources().getString(R.string.string_error_pic_code);
                break;
            case CODE_ERROR_REGIST:
                str = context.getResources().getString(R.string.string_error_regist);
                break;
            case CODE_ACCOUNT_NOT_EXIST:
                str = context.getResources().getString(R.string.string_account_not_exist);
                break;
            case CODE_PHONE_NUM_NOT_EXIST:
                str = context.getResources().getString(R.string.string_phone_num_not_exist);
                break;
            case CODE_PASSWORD_WRONG:
                str = context.getResources().getString(R.string.string_password_wrong);
                break;
            case CODE_NOT_SUPPORT_THIRD_LOGIN:
                str = context.getResources().getString(R.string.string_not_support_third_login);
                break;
            case CODE_ERROR_OPENID_OR_OPENTOKEN:
                str = context.getResources().getString(R.string.string_error_openid_or_opentoken);
                break;
            case CODE_ERROR_GET_THIRD_INFO:
                str = context.getResources().getString(R.string.string_error_get_third_info);
                break;
            case CODE_OVER_TIMES_LIMINT_IP:
                str = context.getResources().getString(R.string.string_over_times_limint_ip);
                break;
            case CODE_OVER_TIMES_LIMINT_PHONE:
                str = context.getResources().getString(R.string.string_over_times_limint_phone);
                break;
            case CODE_VERIFY_MESSAGE_CODE_ERROR:
                str = context.getResources().getString(R.string.string_verify_message_code_error);
                break;
            case CODE_REPEAT_OPERATE:
                str = context.getResources().getString(R.string.string_repeat_operate);
                break;
            case CODE_HAD_SIGN_IN:
                str = context.getResources().getString(R.string.string_had_sing_in);
                break;
            case CODE_HIDE_IN:
                str = context.getResources().getString(R.string.string_hide_in);
                break;
            case CODE_UPLOAD_TYPE_NOT_SUPPORT:
                str = context.getResources().getString(R.string.string_upload_type_not_support);
                break;
            case CODE_OVER_LIMIT_FILE_SIZE:
                str = context.getResources().getString(R.string.string_over_limit_file_size);
                break;
            case CODE_ERROE_UPLOAD:
                str = context.getResources().getString(R.string.string_error_upload);
                break;
            case CODE_PUSH_NOT_IN_TIME:
                str = context.getResources().getString(R.string.string_push_not_in_time);
                break;
            case CODE_PUSH_OVER_TIMES:
                str = context.getResources().getString(R.string.string_push_over_times);
                break;
            case CODE_USER_NOT_ALLOW:
                str = context.getResources().getString(R.string.string_user_not_allow);
                break;
            case CODE_HAS_NOT_SUBMINT_BIND_CARD_INFO:
                str = context.getResources().getString(R.string.string_has_not_submint_bind_card_info);
                break;
            case CODE_BIND_CARD_HAS_SUCCESS:
                str = context.getResources().getString(R.string.string_bind_card_has_success);
                break;
            case CODE_EXCHANGE_FYB_NOT_ENOUGH:
                str = context.getResources().getString(R.string.string_exchange_fyb_not_enough);
                break;
            case CODE_EXCHANGE_MONEY_NOT_ENOUGH:
                str = context.getResources().getString(R.string.string_exchange_money_not_enough);
                break;
            case CODE_EXCHANGE_ONE_MONTH_ONE_TIME:
                str = context.getResources().getString(R.string.string_exchange_one_month_one_time);
                break;
            default:
                // Unknown codes still produce text: the caller's message if there is one,
                // otherwise the code in decimal, so code 9999 with an empty message is toasted as
                // "9999". str is never empty after this branch.
                if (!TextUtils.isEmpty(errorMsg)) {
                    str = errorMsg;
                } else {
                    str = "" + code;
                }
                break;
        }
       // TextUtils.isEmpty treats null and "" alike, so a null errorMsg falls back to the mapped
       // text. A mapped text is only skipped if the resource itself is empty.
       if (!TextUtils.isEmpty(errorMsg)) {
           Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
       } else {
           if (!TextUtils.isEmpty(str)) {
               Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
           }
       }
    }

    //房间相关错误码处理，其余交给通用处理
    public static void operateCode(Context context, int code, String errorMsg) {
        // Handles room-related codes itself and passes anything else to newOperateCode. For
        // example, 2001 shows the room_not_exist string, while 1103 goes to newOperateCode and
        // gets the password-wrong text there.
        String str = "";
        switch (code) {
            case TESTCODE:
                str = "test";
                break;
            case ERROR_505:
                // This message is a string literal rather than a string resource, so it does not
                // change with the app's resource locale.
                str = "房间正在准备中，请稍等... ";
                break;
            case CODE_ROOM_NOT_EXIST:
                str = context.getResources().getString(R.string.room_not_exist);
                break;
            case CODE_EDIT_ROOM_ERROR:
                str = "修改房间失败";
                break;
            case CODE_ROOM_HAD_BAN:
                str = context.getResources().getString(R.string.string_room_had_ban);
                break;
            case CODE_ROOM_TITLE_BAN:
                str = context.getResources().getString(R.string.string_room_title_ban);
                break;
            case CODE_ROOM_NOTICE_BAN:
                str = context.getResources().getString(R.string.string_room_notice_ban);
                break;
            case CODE_ROOM_NOTICE_OTHER:
                str = context.getResources().getString(R.string.string_room_notice_other);
                break;
            case CODE_ROOM_MANAGER_SO_MANY:
                str = context.getResources().getString(R.string.string_room_manager_so_manay);
                break;
            case CODE_CANT_BAN_SUPER_ADMIN:
                str = context.getResources().getString(R.string.string_cant_ban_super_admin);
                break;
            case CODE_NO_PERMISSION_BAN:
                str = context.getResources().getString(R.string.string_no_permission_ban);
                break;
            case CODE_NO_PERMISSION_OPEN_ROOM:
                str = context.getResources().getString(R.string.string_no_permission_open_room);
                break;
            case CODE_ERROR_ROOM:
                str = context.getResources().getString(R.string.error_room);
                break;
            case SENSITIVITY_HINT:
                // Here the text is errorMsg itself, so with an empty or null errorMsg both checks
                // below fail and nothing is shown.
                str=errorMsg;
                break;
            default:
                // Returning here keeps the toast block below from running, since newOperateCode
                // shows its own toast. A break instead would toast a second time whenever errorMsg
                // is non-empty.
                newOperateCode(context,code,errorMsg);
                return;
        }
       // Same precedence as in newOperateCode: the caller's message wins over the room text.
       if (!TextUtils.isEmpty(errorMsg)) {
           Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
       } else {
           if (!TextUtils.isEmpty(str)) {
               Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
           }
       }
    }

    /**
     * Earnings-application variant. Codes 5050 to 5054 get their own strings, and every other
     * code, including the remaining payment codes, goes to newOperateCode with an early return so
     * that only one toast is shown.
     */
    public static void operateCodeEaring(Context context, int code, String errorMsg) {
        String str = "";
        switch (code) {
            case CODE_APPLY_NOT_IN_DATE:
                str = context.getResources().getString(R.string.string_apply_not_in_date);
                break;
            case CODE_APPLY_MONEY_NOT_ENOUGH:
                str = context.getResources().getString(R.string.string_apply_money_not_enough);
                break;
            case CODE_APPLY_HAS_APPLYED:
                str = context.getResources().getString(R.string.string_apply_has_applyed);
                break;
            case CODE_APPLY_NOT_REAL_NAME:
                str = context.getResources().getString(R.string.string_apply_not_real_name);
                break;
            case CODE_APPLY_NOT_BIND_CARD:
                str = context.getResources().getString(R.string.string_apply_not_bind_card);
                break;
            default:
                newOperateCode(context,code,errorMsg);
                return;
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        } else {
            if (!TextUtils.isEmpty(str)) {
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Real-name variant for 5031 and 5032. As in the other entry points, the caller's message
     * replaces the looked-up text when it is non-empty, and all other codes are delegated.
     */
    public static void operateCodePersonInfo(Context context, int code, String errorMsg) {
        String str = "";
        switch (code) {
            case CODE_REAL_NAME_HAS_SUCCESS:
                str = context.getResources().getString(R.string.string_real_name_has_success);
                break;
            case CODE_REAL_NAME_ERROR:
                str = context.getResources().getString(R.string.string_real_name_error);
                break;
            default:
                newOperateCode(context,code,errorMsg);
                return;
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        } else {
            if (!TextUtils.isEmpty(str)) {
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
