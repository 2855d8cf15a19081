/*
 * Shows one shared network-error toast for the three negative network codes and stays silent for
 * any other code.
 */
package com.mireto.feiyunlu.tv.presentation.presenter;

import android.content.Context;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;

public class ErrerMessageHint {
	
	/**
	 * These three values equal the timeout, request and no-network codes in ErrorCodeOperate.
	 */
	public static final int HTTPTIMEOUT=-900007;
//	请求出错
	public static final int NORMAL=-900008;
//	网络未打开
	public static final int NONENETWORK=-900009;
	
	/**
	 * All three known codes show the same network_errer toast, and any other code shows nothing.
	 * The returned message is always the empty string.
	 */
	public static String showHint(Context context, int errerCode, String failDesc) {
		String message = "";
		switch (errerCode) {
		case NONENETWORK:
			Toast.makeText(context, R.string.network_errer, Toast.LENGTH_SHORT).show();
			break;
		case HTTPTIMEOUT:
			Toast.makeText(context, R.string.network_errer, Toast.LENGTH_SHORT).show();
			break;
		case NORMAL:
			Toast.makeText(context, R.string.network_errer, Toast.LENGTH_SHORT).show();
			break;
		default:
			
			break;
		}
		return message;
	}
}
