/*
 * Reports whether the system GPS provider is enabled, using the application context so callers
 * need not pass one. The single instance holds no state.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.bdlocation;

import android.content.Context;
import android.location.LocationManager;

import com.mireto.feiyunlu.tv.presentation.application.QikeApplication;

/**
 * 定位：检查手机的GPS定位是否打开
 */
public class BdLocation {

    private static BdLocation INSTANCE;

    private BdLocation() {
    }

    /**
     * Creates the instance on first use; the inner check stops a thread that waited on the lock
     * from making a second one.
     */
    public static BdLocation getInstance() {
        if (INSTANCE == null) {
            synchronized (BdLocation.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BdLocation();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * GPS定位是否打开（系统定位服务的GPS provider）
     */
    public boolean isOpenGPS() {
        Context context = QikeApplication.getApplication();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns false when the location service is unavailable as well as when GPS is off.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
