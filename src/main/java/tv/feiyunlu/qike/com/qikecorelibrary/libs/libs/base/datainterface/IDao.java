/*
 * asyncDoAPI only starts the request; outcomes go to the listener, not to a return value.
 */
package tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface;

/**
 * A request that runs in the background and reports to a BaseLoadListener.
 */
public interface IDao {

    /** Where a completed result came from. */
    enum ResultType {
        NETWORK, CACHE
    }

    void asyncDoAPI();
}
