/*
 * Turns an integer result code and an optional message into a short Toast for the user.
 * ErrorCodeOutput picks a localized string resource for each known private code and falls back to
 * the code's own digits for anything else. It then shows the given message instead whenever that
 * message is non-empty. The class holds no state, so calls can come in any order from any place
 * that has a Context.
 */
package com.mireto.feiyunlu.tv.library.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;

public class ErrorCodeClassify {
	// ---混合公共错误码
	public static final int OVER_TIMES = 10055;

	/**
	 * These public codes, together with OVER_TIMES, have no case in ErrorCodeOutput, so they fall
	 * to the default branch; for example 7001 with an empty msg toasts "7001".
	 */
	public static final int NEW_SEND_NOT_INTIME = 7001;
	public static final int NEW_SEND_OVER_TIMES = 7002;
	public static final int SEND_TIME_ILLEGAL = 10058;


	// -----------------参数错误,缺少必要参数
	private static final int PARAM_MISS_ERROR = 10001;
	// -----------------签名错误
	private static final int SIGN_ERROR = 10002;
	// -----------------未登陆
	private static final int NOT_LOGIN = 10003;
	// 参数不足
	private static final int PARAMS_NOT_ENOUGH = 101;
	// 用户不存在
	private static final int NO_USER = 102;
	// 道具数量不足
	private static final int PROP_NOT_ENOUGH = 104;
	// ---------------------请求不合法  --验证错误
	private static final int USER_VERTIFY_ERROR = 403;
	/******************************************************/
	// -----------------用户登录相关错误码
	// 手机号为空
	private static final int MOBILE_NONE = 10010;
	// 手机号格式错误
	private static final int MOBILE_FORMAT_ERROR = 10011;
	// 短信条数超过每日上限
	private static final int MESSAGE_OUT_OF_NUMS = 10012;
	// 验证码不正确
	private static final int MESSAGE_CODE_ERROR = 10013;
	/* 手机号已被注册 */
	private static final int MOBILE_REGISTED = 10014;
	// 昵称重复
	private static final int NICK_REPET = 10015;
	// 用户不存在
	private static final int USER_UNEXIST = 10016;
	// 账号或密码错误
	private static final int ACCOUNT_PASS_ERROR = 10017;
	/******************************************************/
	// -----------------用户任务相关错误码
	// 个人任务不存在
	private static final int TASK_UNEXIST = 10050;
	// 对应的日常任务已经领取过了
	private static final int TASK_ALREAD_GET = 10051;
	// 领取任务失败
	private static final int TASK_GET_FAIL = 10052;
	// 不在领取任务的时间内
	private static final int TASK_NOT_TIME = 10053;
	/******************************************************/

	public static void ErrorCodeOutput(Context context, int ret, String msg) {
		// Every branch below assigns this, so after the switch it holds either a resource string
		// or the code's digits.
		String errormsg = "";
		// Cases compare against the int constants above, and duplicate case values would not
		// compile, so each code maps to at most one message.
		switch (ret) {
			case PARAMS_NOT_ENOUGH:
				errormsg = context.getString(R.string.string_error_code_params_not);
				break;
			case NO_USER:
				errormsg = context
						.getString(R.string.string_error_code_user_no);
				break;
			case PROP_NOT_ENOUGH:
				errormsg = context
						.getString(R.string.string_error_code_prop_notenough);
				break;
			case USER_VERTIFY_ERROR:
				errormsg = context
						.getString(R.string.string_error_code_vertify_error);
				break;
			case PARAM_MISS_ERROR:
				errormsg = context
						.getString(R.string.param_miss_error);
				break;
			case SIGN_ERROR:
				errormsg = context
						.getString(R.string.sign_error);
				break;
			case NOT_LOGIN:
				errormsg = context
						.getString(R.string.not_login);
				break;
			case MOBILE_NONE:
				errormsg = context
						.getString(R.string.mobile_none);
				break;
			case MOBILE_FORMAT_ERROR:
				errormsg = context
						.getString(R.string.mobile_format_error);
				break;
			case MESSAGE_OUT_OF_NUMS:
				errormsg = context
						.getString(R.string.message_out_of_nums);
				break;
			case MESSAGE_CODE_ERROR:
				errormsg = context
						.getString(R.string.message_code_error);
				break;
			case MOBILE_REGISTED:
				errormsg = context
						.getString(R.string.mobile_registed);
				break;
			case NICK_REPET:
				errormsg = context
						.getString(R.string.nick_repet);
				break;
			case USER_UNEXIST:
				errormsg = context
						.getString(R.string.user_unexist);
				break;
			case ACCOUNT_PASS_ERROR:
				errormsg = context
						.getString(R.string.account_pass_error);
				break;
			case TASK_UNEXIST:
				errormsg = context
						.getString(R.string.task_unexist);
				break;
			case TASK_ALREAD_GET:
				errormsg = context
						.getString(R.string.task_alread_get);
				break;
			case TASK_GET_FAIL:
				errormsg = context
						.getString(R.string.task_get_fail);
				break;
			case TASK_NOT_TIME:
				errormsg = context
						.getString(R.string.task_not_time);
				break;
			default:
				// Unknown codes are shown as their decimal text: ret 500 becomes "500" and ret -1
				// becomes "-1".
				errormsg = ret + "";
				break;
		}
		// the server's message takes precedence over the local one
		if (!TextUtils.isEmpty(msg)) {
			// Creating a Toast needs a thread with a Looper, so callers normally invoke this from
			// the UI thread.
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(errormsg)) {
			// Reached only when msg is null or empty. errormsg can be empty only if a looked-up
			// resource string is itself empty, and then no Toast appears at all.
			Toast.makeText(context, errormsg, Toast.LENGTH_SHORT).show();
		}
	}
}
