package com.mireto.feiyunlu.tv.presentation.presenter.personcenter;

import android.app.Activity;

import com.mireto.feiyunlu.tv.library.utils.CommonDataUtils;
import com.mireto.feiyunlu.tv.presentation.model.business.IAccountBizCallBack;
import com.mireto.feiyunlu.tv.presentation.model.business.personcenter.StatisticsDeviceInfoBiz;

import java.util.HashMap;

/**
 * Gathers device facts into a string map and sends them through StatisticsDeviceInfoBiz, ignoring
 * every result. Keys are sent exactly as spelled, and each call builds a new map.
 */
public class StaticsPresenter {
    private StatisticsDeviceInfoBiz statisticsDeviceInfoBiz;

    public StaticsPresenter() {
        statisticsDeviceInfoBiz = new StatisticsDeviceInfoBiz();
    }

    public void statisticsDeviceInfo(Activity context) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone_model", CommonDataUtils.getMobileType());
        map.put("phone_system", "android");
        map.put("system_verison", CommonDataUtils.getAndroidSystemVersionName());
        map.put("rec_app_verison", CommonDataUtils.getAppVersionName());
        // This key is always sent with an empty value.
        map.put("tv_app_verison", "");
        // Calling equals on the literal handles a null net type. Anything other than exactly
        // "WIFI", including null or lowercase, is reported as "G".
        if ("WIFI".equals(CommonDataUtils.getNetType())) {
            map.put("network", "WIFI");
        } else {
            map.put("network", "G");
        }
        map.put("resolution", CommonDataUtils.getMobileWh(context));
        map.put("api_level", CommonDataUtils.getAndroidSystemVersion());
        // The callback does nothing, so errors, results and status codes from the upload are
        // dropped.
        statisticsDeviceInfoBiz.statisticsDeviceInfo(map, new IAccountBizCallBack() {

            @Override
            public void errerResult(int errcode, String errmsg) {
            }

            @Override
            public void dataResult(Object dataResult) {

            }

            @Override
            public void callBackStats(int status) {

            }
        });

    }

}
