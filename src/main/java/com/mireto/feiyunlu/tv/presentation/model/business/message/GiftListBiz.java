/*
 * Loads the gift list from the listem endpoint and hands its goods to a pager presenter. It also
 * keeps a copy of a gift list in the default SharedPreferences. saveArray stores a count plus one
 * Gson JSON string per gift, loadArray rebuilds the list from them, and loadCache delivers that
 * list through the same callbackResult used for network results. Network completion with no data
 * is reported as error code 0.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.GiftBean;
import com.mireto.feiyunlu.tv.presentation.model.dto.GiftBeanDto;
import com.mireto.feiyunlu.tv.presentation.presenter.IBasePagerCallbackPresenter;

import java.util.ArrayList;
import java.util.List;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class GiftListBiz extends BaseLoadListener {
    Context mContext;
	private BazaarGetDao<GiftBeanDto> mGiftListDao;

	private IBasePagerCallbackPresenter mCallBack;
	private Gson mGson;
	public GiftListBiz(Context mContext) {
		this.mContext = mContext;
		this.mGiftListDao = new BazaarGetDao<GiftBeanDto>(Paths.NEWBASEPATH
				+ "api/prop/listem", GiftBeanDto.class, 1);
		mGiftListDao.registerListener(this);
		mGson = new Gson();
	}

	public void setCallBack(IBasePagerCallbackPresenter mCallBack) {
		this.mCallBack = mCallBack;
	}

	/**
	 * The cached list reaches the presenter exactly as a network result would, so the receiver
	 * cannot tell the two apart.
	 */
	private void loadCache(){
		if (mCallBack != null) {
			ArrayList<GiftBean> mGiftBeans = loadArray(mContext);
			mCallBack.callbackResult(mGiftBeans);
		}
	}

	/**
	 * With three gifts this writes gift_cache_size=3 and gift_cache_0 to gift_cache_2. Entries
	 * beyond the new size left by a longer earlier save stay stored but are never read back.
	 * commit writes synchronously and returns whether the write succeeded.
	 */
	public  boolean saveArray(List<GiftBean> giftBeans) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		int size=giftBeans.size();
		editor.putInt("gift_cache_size", size);
		for(int i=0;i<size;i++) {
			editor.putString("gift_cache_" + i, mGson.toJson(giftBeans.get(i)));
		}
		return editor.commit();
	}

	public  ArrayList<GiftBean> loadArray(Context mContext) {
		SharedPreferences  prefs=PreferenceManager.getDefaultSharedPreferences(mContext);
		// Defaults to 0, so an empty or never-written cache yields an empty list.
		int size = prefs.getInt("gift_cache_size", 0);
		ArrayList<GiftBean> giftBeans = new ArrayList<GiftBean>();
		for(int i=0;i<size;i++) {
			// A missing entry reads as null, and Gson returns null for a null string, so the list
			// would hold a null element.
			String cached = prefs.getString("gift_cache_" + i, null);
			GiftBean giftBean = mGson.fromJson(cached,GiftBean.class);
			giftBeans.add(giftBean);
		}
		return giftBeans;
	}

	private void initParams() {
		// Network loads skip the DAO cache; the only cache here is the SharedPreferences one.
		mGiftListDao.setNoCache();
	}

	/**
	 * 加载礼物列表
	 */
	public void firstLoad() {
		initParams();
		mGiftListDao.startTask();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onComplete(IDao.ResultType result) {
		super.onComplete(result);
		if (mCallBack != null) {
			GiftBeanDto data = mGiftListDao.getData();
			if (data!=null){
				// Only the goods list is forwarded, not the whole DTO.
				mCallBack.callbackResult(data.getGoods());
			}else {
				mCallBack.callBackError(0,"error");
			}
		}
	}

	@Override
	public void onError(Result result) {
		super.onError(result);
		if (mCallBack != null) {
			mCallBack.callBackError(result.getCode(),
					result.getErrmsg());
		}
	}


}
