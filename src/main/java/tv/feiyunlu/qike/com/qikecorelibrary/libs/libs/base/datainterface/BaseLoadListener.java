/*
 * A callback base with empty defaults, handed to a DAO request. onComplete tells a network result
 * from a cached one through IDao.ResultType. onError receives a Result carrying one of its
 * transport codes.
 */
package tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.impl.support.Result;

/**
 * Receives a DAO's outcome on the main thread. Every method does nothing here, so subclasses
 * override only what they need.
 */
public class BaseLoadListener {

    public BaseLoadListener() {
    }

    /** The request finished and the DAO holds its result, whatever code it carries. */
    public void onComplete(IDao.ResultType resultType) {
    }

    /** The request did not finish: timeout, no network or a failed call. */
    public void onError(Result result) {
    }

    /** Bytes of the request body sent so far, out of total. */
    public void onProgress(long sent, long total) {
    }
}
