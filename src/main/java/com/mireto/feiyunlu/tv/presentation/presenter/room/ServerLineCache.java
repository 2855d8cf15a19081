/*
 * Keeps the list of push server lines, and the user's choice between a default line and the line
 * the server marks active, both in memory and in shared preferences. init must run first: it
 * supplies the Context and loads both stored values, and saving or loading lines is skipped while
 * the Context is missing. getSelectedLine combines the flag, a default name that is held only in
 * memory, and the active entry of the list.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.room;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.mireto.feiyunlu.tv.library.utils.JsonUtils;
import com.mireto.feiyunlu.tv.library.utils.PreferencesUtils;
import com.mireto.feiyunlu.tv.presentation.model.dto.PushServerBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServerLineCache {
	private static final String SAVE_IS_USE_DEFAULT_LINE_KEY = "save_is_use_default_line_key";
	private static final String SAVE_ALL_LINES_KEY = "save_all_lines_key";

	private static ServerLineCache instance;
	private List<PushServerBean> list;
	private boolean isUsingDefaultLine;

	private String defaultLine;
	private Context mContext;

	private ServerLineCache() {

	}

	public static ServerLineCache getInstance() {
		if (instance == null) {
			instance = new ServerLineCache();
		}
		return instance;
	}

	public void init(Context context) {
		this.mContext = context;
		list = getServerLine();
		// The flag defaults to true when nothing has been stored yet.
		isUsingDefaultLine = PreferencesUtils.loadPrefBoolean(mContext,
				SAVE_IS_USE_DEFAULT_LINE_KEY, true);
	}

	/**
	 * 保存服务器线路
	 */
	public void saveServerLine(List<PushServerBean> list) {
		// A null or empty list is ignored, so the previous lines stay both in memory and in
		// storage.
		if (list != null && list.size() > 0 && mContext != null) {
			this.list = list;
			PreferencesUtils.savePrefString(mContext, SAVE_ALL_LINES_KEY,
					JsonUtils.Obj2Json(list));
		}

	}

	/**
	 * 获取服务器缓存信息
	 */
	public List<PushServerBean> getServerLine() {
		// A non-empty list in memory wins; only otherwise is the stored JSON read again.
		if (list != null && list.size() > 0) {
			return list;
		}
		if (mContext == null) {
			return null;
		}
		list = JsonUtils.json2listobj(PreferencesUtils.loadPrefString(
				mContext, SAVE_ALL_LINES_KEY),
				new TypeToken<ArrayList<PushServerBean>>() {
				}.getType());

		return list;
	}

	public boolean isUsingDefaultLine() {
		return isUsingDefaultLine;
	}

	public void saveIsUsingDefaultLine(boolean isUsingDefaultLine) {
		this.isUsingDefaultLine = isUsingDefaultLine;
		PreferencesUtils.savePrefBoolean(mContext,
				SAVE_IS_USE_DEFAULT_LINE_KEY, isUsingDefaultLine);
	}

	public void setDefaultLine(String name) {
		defaultLine = name;
	}

	/**
	 * Example: with the flag false and lines A (active 0) and B (active 1), the result is "B".
	 * With the flag true and a default name set, that name is returned whatever the list holds.
	 */
	public String getSelectedLine() {
		if (isUsingDefaultLine()) {
			if (TextUtils.isEmpty(defaultLine)) {
				return getActiveLine();
			} else {
				return defaultLine;
			}
		}
		return getActiveLine();
	}

    /**
     * 取正在服务的服务器
     * @return 返回null，代表没找到正在服务的服务器
     */
    private String getActiveLine(){
        if(list!=null && list.size() > 0){
            Iterator<PushServerBean> iterator = list.iterator();
            while(iterator.hasNext()){
                PushServerBean bean = iterator.next();
                if(bean != null && bean.getActive() == 1){
                    return bean.getName();
                }
            }
        }
        return null;
    }
}
