/*
 * Uploads one file to a remote storage host and relays the outcome to a progress callback. The
 * constructor builds a signing helper from the two key fields and a POST dao bound to the upload
 * host. uploadFile registers this object as the dao's listener, sends the file, a signed token and
 * a key, and starts the request asynchronously. The dao then calls onProgress, onComplete or
 * onError, and each one forwards to whichever callback uploadFile stored last.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.upload;

import android.util.Log;

import com.mireto.feiyunlu.tv.library.utils.qiniuUpload.Auth;
import com.mireto.feiyunlu.tv.module.network.BazaarPostDao;
import com.mireto.feiyunlu.tv.presentation.model.business.IProgressBizCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

public class QiniuUploadBiz extends BaseLoadListener {
	private IProgressBizCallBack callBack;
	
	String ACCESS_KEY = "YOUR_QINIU_ACCESS_KEY";  
	String SECRET_KEY = "YOUR_QINIU_SECRET_KEY";  
	String bucketname = "g_live"; 
	Auth auth ;
	private BazaarPostDao<String> mFileDao;
	public QiniuUploadBiz() {
		auth = Auth.create(ACCESS_KEY, SECRET_KEY);  
		mFileDao = new BazaarPostDao<String>("http://up-z1.qiniu.com", String.class, 2);
	}

	public void uploadFile(final File file, final IProgressBizCallBack callBack) {
		// The callback is kept in a single field, so a second upload started before the first ends
		// redirects the first upload's remaining events too.
		this.callBack = callBack;
		// Key is the current time in milliseconds joined to the file name, e.g. 1234 and "a.png"
		// give "1234a.png", so repeat uploads of one name get distinct keys.
		String key = System.currentTimeMillis() + file.getName();
		
		mFileDao.setNoCache();
		mFileDao.registerListener(this);
		mFileDao.isSpeciUpload(true);
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("file", file);
		// The token is signed for bucketname and this exact key, so the key must be built before
		// it and sent unchanged.
		paramsMap.put("token", auth.uploadToken(bucketname, key));
		paramsMap.put("key", key);
		mFileDao.putAllParams(paramsMap);
		mFileDao.asyncDoAPI();
	}
	
	@Override
	public void onComplete(IDao.ResultType resultType) {
		super.onComplete(resultType);
		if (callBack != null) {
			callBack.dataResult(null);
		}
		Log.e("test", "success: " + mFileDao.getStringResult());
	}
	
	@Override
	public void onError(Result result) {
		super.onError(result);
		if (callBack != null) {
			// Only the result code is passed on; the message argument is always null here.
			callBack.errerResult(result.getCode(), null);
		}
	}
	
	@Override
	public void onProgress(long sendLen, long total) {
		super.onProgress(sendLen, total);
		if (callBack != null) {
			callBack.dataProgress(sendLen, total);
		}
	}
	
}
