/*
 * Keeps the live room's current title, intro, tag, tag lists, screen orientation and live DTO in
 * one process-wide instance, and mirrors each value into preferences so it outlasts the process.
 * Each save method puts the value into the in-memory map and also writes it to its own preference
 * key. Each getter reads the map first and falls back to preferences only when the map has no
 * entry for that key. init or checkInit must run first, because every preference access uses the
 * stored Context. Title and tag saves notify all registered listeners, while recent-tag saves
 * notify only listeners that implement onRecentTagChangeListener.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.room;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.mireto.feiyunlu.tv.library.utils.JsonUtils;
import com.mireto.feiyunlu.tv.library.utils.PreferencesUtils;
import com.mireto.feiyunlu.tv.presentation.model.dto.GameTag;
import com.mireto.feiyunlu.tv.presentation.model.dto.LiveScreenDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 直播间缓存信息
 * 
 * 
 */
public class TagCache {
	/**
	 * Holds mixed value types under the key constants below, and the getters cast them back.
	 * Whether a key is present decides between the cached value and a preferences read.
	 */
	private Map<String, Object> mDatas;
	private final String ALLTAGS = "alltags";
	private final String CURRENT_TAG = "currenttags";
	private final String CURRENT_TITLE = "currenttitle";
	private final String CURRENT_INTRO = "currentintro";
	private final String CURRENT_LIVE_DTO = "currentlivedto";
	private final String CURRENT_ORIENTION_KEY = "currention_oriention";
	private final String RECENT_TAGS = "recenttag";

	private Context mContext;
	private static TagCache instance;
	/**
	 * Listeners are keyed by a caller-chosen string, so registering again under the same string
	 * replaces the earlier listener.
	 */
	private Map<String, OnTitleTagChangeListener> mCallBacks = new HashMap<String, TagCache.OnTitleTagChangeListener>();
	/**
	 * Set only at the end of init, so checkInit repeats init if an earlier init never finished.
	 */
	private boolean isInit = false;

	/**
	 * 构造方法
	 */
	private TagCache() {
		mDatas = new HashMap<String, Object>();
	}

	public interface OnTitleTagChangeListener {
		public void onTagChange(GameTag tag);

		public void onTitleChange(String title);
	}

	/**
	 * notifyRecentTagChange finds these listeners with an instanceof check on the entries
	 * registered in mCallBacks.
	 */
	public interface onRecentTagChangeListener extends OnTitleTagChangeListener {
		public void onRecentTagChanges(List<GameTag> tags, List<GameTag> alltags);
	}

	/**
	 * 获取此类的实例
	 * 
	 * 
	 */
	public static TagCache getInstance() {
		if (instance == null) {
			instance = new TagCache();
		}
		return instance;
	}

	/**
	 * 初始化数据
	 * 
	 * 
	 */
	public void init(Context context) {
		mContext = context;
		// 设置初始的数据
		String title = PreferencesUtils.loadPrefString(mContext,
				"save_title_key");
		// saveTitle ignores null or empty strings, so an unset stored title leaves no map entry
		// and getTitle keeps falling back to preferences. Listeners registered before init are
		// notified here.
		saveTitle(title);
		GameTag currenttag = GameTag.convert2Bean(PreferencesUtils
				.loadPrefString(mContext, "save_tag_key"));
		// saveCurrentTag skips a null tag, so nothing is cached or notified when no tag was stored
		// or it could not be converted.
		saveCurrentTag(currenttag);
		String currentIntro = PreferencesUtils.loadPrefString(mContext,
				"save_ann_key");
		saveIntro(currentIntro);
		List<GameTag> allTags = JsonUtils
				.json2listobj(PreferencesUtils.loadPrefString(mContext,
						"save_all_tag_key"),
						new TypeToken<ArrayList<GameTag>>() {
						}.getType());
		// saveAllTags skips a null list, so getAllTags keeps reading preferences until a list is
		// saved.
		saveAllTags(allTags);
		isInit = true;
	}

	/**
	 * 检查是否已经初始化
	 * 
	 * 
	 */
	public void checkInit(Context context) {
		// Once initialized with a context, later calls with a different context keep the first
		// one.
		if (mContext == null || !isInit) {
			init(context);
		}
	}

	/**
	 * 存储当前点播对象
	 * 
	 * 
	 */
	public void saveCurrentLiveDto(LiveScreenDto dto) {
		if (dto != null) {
			mDatas.put(CURRENT_LIVE_DTO, dto);
			PreferencesUtils.savePrefString(mContext,
					"save_current_live_key",
					JsonUtils.Obj2Json(dto));
		}
	}

	/**
	 * 保存当前屏幕方向
	 * 
	 * 
	 */
	public void saveCurrentOrrention(int oriention) {
		mDatas.put(CURRENT_ORIENTION_KEY, oriention);
		PreferencesUtils.savePrefInt(mContext, "save_current_oriention_key", oriention);
	}
	

	/**
	 * 获取当前屏幕方向
	 * @return
	 */
	public int getCurrentOriention() {
		// The cached Integer is unboxed. The preference is read only when nothing is cached, and
		// it defaults to 0.
		return mDatas.containsKey(CURRENT_ORIENTION_KEY) ? (Integer) mDatas.get(CURRENT_ORIENTION_KEY)
		: PreferencesUtils.loadPrefInt(mContext, "save_current_oriention_key", 0);
	}
	/**
	 * 保存标签信息
	 * 
	 */
	public void saveRecentTag(GameTag tag) {
		if (tag==null) {
			return;
		}
		// This may be the very list held in the map, so the edits below change the cached list in
		// place before it is put back.
		List<GameTag> tags=getRecentTags();
		if (tags==null) {
			tags=new ArrayList<GameTag>();
		}
		// Matching uses GameTag's equals. Saving a tag already present moves it to the end, so
		// [A,B,C,D] plus B becomes [A,C,D,B].
		if (tags.contains(tag)) {//如果已包含去除
			tags.remove(tag);
		}
		// Caps the list at four: when four are held, the oldest (first) entry is dropped before the
		// new tag is appended.
		if (tags.size()>=4) {
			tags.remove(0);
		}
		tags.add(tag);
		mDatas.put(RECENT_TAGS, tags);
		PreferencesUtils.savePrefString(mContext, "save_recent_tag_key", JsonUtils.Obj2Json(tags));
		// Fires after the cache and preferences hold the new list, so listeners read the updated
		// values.
		notifyRecentTagChange();
	}

	/***
	 * 获取最近看的n个标签
	 */
	public List<GameTag> getRecentTags() {
		// A list read from JSON is not put into the map, so each call without a cached entry
		// deserializes it again.
		return mDatas
				.containsKey(RECENT_TAGS) ? (List<GameTag>) mDatas
				.get(RECENT_TAGS) : JsonUtils.json2listobj(
				PreferencesUtils.loadPrefString(mContext,
						"save_recent_tag_key"),
				new TypeToken<ArrayList<GameTag>>() {
				}.getType());
	}

	/**
	 * 获取当前点播对象
	 * 
	 * 
	 */
	public LiveScreenDto getCurrentLiveDto() {
		return mDatas
				.containsKey(CURRENT_LIVE_DTO) ? (LiveScreenDto) mDatas
				.get(CURRENT_LIVE_DTO) : JsonUtils.json2Obj(PreferencesUtils
				.loadPrefString(mContext,
						"save_current_live_key"),
				LiveScreenDto.class);
	}

	/**
	 * 保存所有游戏标签
	 * 
	 * 
	 */
	public void saveAllTags(List<GameTag> tags) {
		if (tags != null) {
			mDatas.put(ALLTAGS, tags);
			PreferencesUtils.savePrefString(mContext,
					"save_all_tag_key",
					JsonUtils.Obj2Json(tags));
		}
	}

	/**
	 * 保存当前标签
	 * 
	 * 
	 */
	public void saveCurrentTag(GameTag tag) {
		if (tag != null) {
			// Preferences are written before the map and the notification, so listeners that read
			// back through the getters see the new tag.
			PreferencesUtils.savePrefString(mContext,
					"save_tag_key", GameTag.bean2Str(tag));
			mDatas.put(CURRENT_TAG, tag);
			notifyTagChange(tag);
		}
	}

	/**
	 * 保存当前标题
	 * 
	 * 
	 */
	public void saveTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			PreferencesUtils.savePrefString(mContext,
					"save_title_key", title);
			mDatas.put(CURRENT_TITLE, title);
			notifyTitleChange(title);
		}
	}

	/**
	 * 保存推荐信息
	 * 
	 * 
	 */
	public void saveIntro(String intro) {
		if (!TextUtils.isEmpty(intro)) {
			PreferencesUtils.savePrefString(mContext,
					"save_ann_key", intro);
			// Unlike title and tag, an intro change notifies no listener.
			mDatas.put(CURRENT_INTRO, intro);
		}
	}

	/**
	 * 获取所有tag标签
	 * 
	 * 
	 */
	public List<GameTag> getAllTags() {
		return mDatas.containsKey(ALLTAGS) ? (List<GameTag>) mDatas
				.get(ALLTAGS) : JsonUtils.json2listobj(
				PreferencesUtils.loadPrefString(mContext,
						"save_all_tag_key"),
				new TypeToken<ArrayList<GameTag>>() {
				}.getType());
	}

	/**
	 * 获取当前标签内容
	 * 
	 * 
	 */
	public GameTag getCurrentTag() {
		return mDatas.containsKey(CURRENT_TAG) ? (GameTag) mDatas
				.get(CURRENT_TAG) : GameTag.convert2Bean(PreferencesUtils
				.loadPrefString(mContext, "save_tag_key"));
	}

	/**
	 * 获取当前标题内容
	 * 
	 * 
	 */
	public String getTitle() {
		return mDatas.containsKey(CURRENT_TITLE) ? (String) mDatas
				.get(CURRENT_TITLE) : PreferencesUtils.loadPrefString(mContext,
				"save_title_key");
	}

	/**
	 * 获取当前推荐内容
	 * 
	 * 
	 */
	public String getIntro() {
		return mDatas.containsKey(CURRENT_INTRO) ? (String) mDatas
				.get(CURRENT_INTRO) : PreferencesUtils.loadPrefString(mContext,
				"save_ann_key");
	}

	/**
	 * 注册change监听器
	 * 
	 * 
	 */
	public void registOnTitleTagChangeListener(String tag,
			OnTitleTagChangeListener callback) {
		// A null or empty key, or a null callback, is silently ignored.
		if (!TextUtils.isEmpty(tag) && callback != null) {
			mCallBacks.put(tag, callback);
		}
	}

	/**
	 * 注销change监听器
	 * 
	 * 
	 */
	public void unRegistOnTitleTagChangeListener(String tag) {
		if (!TextUtils.isEmpty(tag)) {
			mCallBacks.remove(tag);
		}
	}

	/**
	 * 通知 标题改变
	 * 
	 * 
	 */
	private void notifyTitleChange(String title) {
		if (!TextUtils.isEmpty(title)) {
			Set<Map.Entry<String, OnTitleTagChangeListener>> entries = mCallBacks
					.entrySet();
			for (Map.Entry<String, OnTitleTagChangeListener> entry : entries) {
				OnTitleTagChangeListener value = entry.getValue();
				if (value != null) {
					value.onTitleChange(title);
				}
			}

		}
	}

	/**
	 * 通知游戏标签改变
	 * 
	 * 
	 */
	private void notifyTagChange(GameTag tag) {
		if (tag != null) {
			Set<Map.Entry<String, OnTitleTagChangeListener>> entries = mCallBacks
					.entrySet();
			for (Map.Entry<String, OnTitleTagChangeListener> entry : entries) {
				OnTitleTagChangeListener value = entry.getValue();
				if (value != null) {
					value.onTagChange(tag);
				}
			}
		}
	}

	/**
	 * Has no null guard of its own, because saveRecentTag has already returned on a null tag.
	 */
	private void notifyRecentTagChange() {
		Set<Map.Entry<String, OnTitleTagChangeListener>> entries = mCallBacks
				.entrySet();
		for (Map.Entry<String, OnTitleTagChangeListener> entry : entries) {
			OnTitleTagChangeListener value = entry.getValue();
			if (value != null && value instanceof onRecentTagChangeListener) {
				onRecentTagChangeListener callback = (onRecentTagChangeListener) value;
				// Both lists are fetched again for each matching listener. Without cached entries,
				// that means a fresh JSON parse per listener.
				callback.onRecentTagChanges(getRecentTags(), getAllTags());
			}
		}
	}
}
