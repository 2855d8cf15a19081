/*
 * Fetches a room's audience count and hands it to a BaseCallbackPresenter as an Integer rather
 * than as the whole RoomCountDto. The DAO and listener are local to each call, so concurrent
 * requests for different rooms report separately.
 */
package com.mireto.feiyunlu.tv.presentation.model.business.room;

import com.mireto.feiyunlu.tv.module.network.BazaarGetDao;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.dto.RoomCountDto;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * Room requests: the audience count of a room.
 */
public class RoomBiz {

	/**
	 * 获取直播间在线人数: api/room/audience with room_id; the callback receives the count as an
	 * Integer.
	 */
	public void getAudienceNum(String roomid, final BaseCallbackPresenter callback) {
		final BazaarGetDao<RoomCountDto> dao = new BazaarGetDao<RoomCountDto>(Paths.NEWBASEPATH + "api/room/audience",
				RoomCountDto.class, 1);
		dao.setNoCache();
		// roomid is sent as room_id unchanged.
		dao.putParams("room_id", roomid);
		dao.registerListener(new BaseLoadListener() {
			@Override
			public void onComplete(IDao.ResultType resultType) {
				super.onComplete(resultType);
				if (callback != null) {
					// Read before the code check so both the test and the delivery use the same
					// value.
					RoomCountDto data = dao.getData();
					// Success needs code 200 and data. A 200 reply with no data and no error
					// payload becomes onErrer(200, ""), so callbackResult never gets a missing
					// count.
					if (dao.getCode() == 200 && data != null) {
						callback.callbackResult(Integer.valueOf(data.getCount()));
					} else if (dao.getErrorData() != null) {
						callback.onErrer(dao.getErrorData().getCode(), dao.getErrorData().getMsg());
					} else {
						callback.onErrer(dao.getCode(), "");
					}
				}
			}

			@Override
			public void onError(Result result) {
				super.onError(result);
				if (callback != null) {
					callback.onErrer(result.getCode(), result.getErrmsg());
				}
			}
		});
		dao.asyncDoAPI();
	}
}
