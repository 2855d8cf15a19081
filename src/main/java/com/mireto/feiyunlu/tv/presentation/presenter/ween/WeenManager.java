/*
 * Keeps one shared status object for the view layer and passes WeenPresenter results on to
 * listeners registered under string keys. checkStatus and startHappy first tell every listener
 * that the request began, then hand the request to WeenPresenter, whose replies come back through
 * the two inner callbacks. A finished check replaces mCurrentDto and recomputes its local
 * counters; a failed check is retried after one second, and a finished startHappy starts a fresh
 * check. addNanGua, clickJumpChat and resetLocal change the shared object locally and push it to
 * listeners through onDataChange. destoryData stops retries and drops the instance, so getManager
 * builds a new one.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.ween;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mireto.feiyunlu.tv.library.utils.ActivityUtil;
import com.mireto.feiyunlu.tv.presentation.application.QikeApplication;
import com.mireto.feiyunlu.tv.presentation.model.dto.ween.WeenBean;
import com.mireto.feiyunlu.tv.presentation.model.dto.ween.WeenDto;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.ween.inter.IWeenStatusListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WeenManager {
	/**
	 * Created lazily by getManager and set back to null by destoryData.
	 */
	private static WeenManager manager = null;
	/**
	 * Holds at most one listener per key; the first registration for a key is the one kept.
	 */
	private Map<String, IWeenStatusListener> mWeenListeners = new HashMap<String, IWeenStatusListener>();
	private WeenPresenter mWeenPresenter;
	private WeenDto mCurrentDto;

	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that first
	 * creates the manager.
	 */
	private Handler mHanlder = new Handler();

	/**
	 * Delay in milliseconds before a failed status check is retried.
	 */
	private final int DELEAY = 1 * 1000;

	/**
	 * Set by destoryData; it stops both the retry after a failed check and the re-check after
	 * startHappy.
	 */
	private boolean isDestory = false;

	private WeenManager() {
		initData();
	}

	private void initData() {
		mWeenPresenter = new WeenPresenter();
		mCurrentDto = new WeenDto();
		mWeenPresenter.setOnCheckStatusCallback(new CheckStatusCallback());
		mWeenPresenter.setOnStartHappyCallBack(new StartHappyCalLBack());
		isDestory = false;
	}

	public static WeenManager getManager() {
		if (manager == null) {
			manager = new WeenManager();
		}
		return manager;
	}

	public void checkStatus() {
		notifyWeenStatus_checkStatus();
		mWeenPresenter.checkWeenStatus();
	}

	public void startHappy() {
		notifyWeenStatus_starthanppy();
		mWeenPresenter.startHanppY();
	}

	public void registWeenStatusListener(String key,
			IWeenStatusListener listener) {
		// Null listeners are ignored, and a key that is already present keeps its first listener,
		// so registering again under the same key does nothing.
		if (listener != null) {
			if (!mWeenListeners.containsKey(key)) {
				mWeenListeners.put(key, listener);
			}
		}
	}

	public void unRegistWeenStatusListener(String key) {
		// Null or empty keys are skipped.
		if (!TextUtils.isEmpty(key)) {
			mWeenListeners.remove(key);
		}
	}

	public void addNanGua(int count) {
		if (mCurrentDto == null) {
			mCurrentDto = new WeenDto();
		}
		// Adds count to both the local and the total counter, then recomputes usable_hongbao with
		// integer division. For example, pumpkin 7 + 2 = 9, stage_rise 3 and used 1 give 9 / 3 - 1
		// = 2.
		mCurrentDto.setLocal_count(mCurrentDto.getLocal_count() + count);
		mCurrentDto.setPumpkin_count(mCurrentDto.getPumpkin_count() + count);
		mCurrentDto.setUsable_hongbao(mCurrentDto.getPumpkin_count()
				/ mCurrentDto.getStage_rise() - mCurrentDto.getUsed_hongbao());
		// Sets the flag once local_count reaches stage_rise, for example 1 + 2 = 3 ≥ 3; it is not
		// cleared here when below.
		if (mCurrentDto.getLocal_count() >= mCurrentDto.getStage_rise()) {
			mCurrentDto.setLocal_usable_count(1);
		}
		notifyWeenStatus_dataChange(mCurrentDto);
	}

	/**
	 * Acts only when addNanGua has set local_usable_count. It then clears the flag, trims
	 * local_count to the remainder past the last full stage (for example 10 % 3 = 1), notifies
	 * listeners and opens the message screen. Returns whether it did so.
	 */
	public boolean clickJumpChat(Context context) {
		boolean isBack = false;
		if (mCurrentDto.getLocal_usable_count() > 0) {
			isBack = true;
			mCurrentDto.setLocal_usable_count(0);
			mCurrentDto.setLocal_count(mCurrentDto.getPumpkin_count()
					% mCurrentDto.getStage_rise());
			notifyWeenStatus_dataChange(mCurrentDto);
			ActivityUtil.startMainMessageActivityByWeen(context);
		}
		return isBack;
	}

	/**
	 * Performs the same reset as clickJumpChat without opening a screen, and has no effect when
	 * mCurrentDto is null.
	 */
	public void resetLocal() {
		if (mCurrentDto != null) {
			mCurrentDto.setLocal_usable_count(0);
			mCurrentDto.setLocal_count(mCurrentDto.getPumpkin_count()
					% mCurrentDto.getStage_rise());
			notifyWeenStatus_dataChange(mCurrentDto);
		}
	}

	public WeenDto getmCurrentDto() {
		return mCurrentDto;
	}

	/**
	 * With listeners cleared and the pending retry removed, a late reply reaches nobody and
	 * schedules nothing. Nulling manager makes the next getManager create a new instance with a
	 * new presenter.
	 */
	public void destoryData() {
		mWeenListeners.clear();
		isDestory = true;
		if (mHanlder != null) {
			mHanlder.removeCallbacks(mLooperRequest);
		}
		manager = null;
	}

	private void notifyWeenStatus_checkStatus() {
		Set<Map.Entry<String, IWeenStatusListener>> entries = mWeenListeners
				.entrySet();
		for (Map.Entry<String, IWeenStatusListener> entry : entries) {
			IWeenStatusListener value = entry.getValue();
			if (value != null) {
				value.startCheck();
			}
		}
	}

	/**
	 * A successful reply becomes the new mCurrentDto, with local_count recomputed from
	 * pumpkin_count and the flag cleared. onDataChange is sent before checkComplete.
	 */
	private void notifyWeenStatus_checkComplete(boolean isError, WeenDto dto) {
		if (dto != null) {
			mCurrentDto = dto;
			mCurrentDto.setLocal_count(dto.getPumpkin_count()
					% dto.getStage_rise());
			mCurrentDto.setLocal_usable_count(0);
			notifyWeenStatus_dataChange(mCurrentDto);
		}
		// On failure the check is retried after DELEAY, and again after each further failure,
		// until destoryData sets isDestory.
		if (isError && !isDestory) {
			mHanlder.postDelayed(mLooperRequest, DELEAY);
		}
		Set<Map.Entry<String, IWeenStatusListener>> entries = mWeenListeners
				.entrySet();
		for (Map.Entry<String, IWeenStatusListener> entry : entries) {
			IWeenStatusListener value = entry.getValue();
			if (value != null) {
				value.checkComplete(isError, dto);
			}
		}
	}

	private void notifyWeenStatus_starthanppy() {
		Set<Map.Entry<String, IWeenStatusListener>> entries = mWeenListeners
				.entrySet();
		for (Map.Entry<String, IWeenStatusListener> entry : entries) {
			IWeenStatusListener value = entry.getValue();
			if (value != null) {
				value.startHappy();
			}
		}
	}

	private void notifyWeenStatus_happyComplete(boolean isError, WeenBean bean) {
		Set<Map.Entry<String, IWeenStatusListener>> entries = mWeenListeners
				.entrySet();
		for (Map.Entry<String, IWeenStatusListener> entry : entries) {
			IWeenStatusListener value = entry.getValue();
			if (value != null) {
				value.HappyComplete(isError, bean);
			}
		}
		// Every startHappy outcome, success or failure, is followed by a fresh status check unless
		// destroyed.
		if (!isDestory) {
			checkStatus();
		}
	}

	private void notifyWeenStatus_dataChange(WeenDto dto) {
		Set<Map.Entry<String, IWeenStatusListener>> entries = mWeenListeners
				.entrySet();
		for (Map.Entry<String, IWeenStatusListener> entry : entries) {
			IWeenStatusListener value = entry.getValue();
			if (value != null) {
				value.onDataChange(dto);
			}
		}
	}

	/**
	 * Posted by the failure path of notifyWeenStatus_checkComplete and removed in destoryData.
	 */
	private Runnable mLooperRequest = new Runnable() {

		@Override
		public void run() {
			checkStatus();
		}
	};

	class CheckStatusCallback implements BaseCallbackPresenter {

		@Override
		public boolean callbackResult(Object obj) {
			// Anything other than a WeenDto, including null, is reported as a failed check with no
			// data.
			if (obj != null && obj instanceof WeenDto) {
				notifyWeenStatus_checkComplete(false, (WeenDto) obj);
			} else {
				notifyWeenStatus_checkComplete(true, null);
			}
			return false;
		}

		@Override
		public void onErrer(int code, String msg) {
			// Listeners are notified before ErrorCodeOperate handles the code.
			notifyWeenStatus_checkComplete(true, null);
			ErrorCodeOperate.operateCode(QikeApplication.getApplication(),
					code, msg);
		}

	}

	class StartHappyCalLBack implements BaseCallbackPresenter {

		@Override
		public boolean callbackResult(Object obj) {
			// Anything other than a WeenBean, including null, is reported as a failed startHappy.
			if (obj != null && obj instanceof WeenBean) {
				notifyWeenStatus_happyComplete(false, (WeenBean) obj);
			} else {
				notifyWeenStatus_happyComplete(true, null);
			}
			return false;
		}

		@Override
		public void onErrer(int code, String msg) {
			notifyWeenStatus_happyComplete(true, null);
			ErrorCodeOperate.operateCode(QikeApplication.getApplication(),
					code, msg);
		}

	}
}
