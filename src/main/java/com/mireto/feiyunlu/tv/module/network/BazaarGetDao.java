/*
 * Sends GET requests and keeps a process-wide cache of answers. execute builds the full URL from
 * the base URL and the shared params, fetches it with HttpURLConnection and then checks the cache
 * under that exact URL. onResponse, which the base class calls with the result, records the page
 * number. startTask and nextTask only set the page param and start the async request, so paging
 * state lives in mPage and the params map.
 */
package com.mireto.feiyunlu.tv.module.network;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;

/**
 * HTTP GET with the params in the query string. Unless setNoCache() is called, a successful (code
 * 200) answer is kept in memory under the full URL and served again for the same URL when a later
 * request can't reach the server.
 */
public class BazaarGetDao<T> extends BazaarDao<T> {
    public static final String PAGE_KEY = "page";

    /**
     * Static, so it is shared by every BazaarGetDao in the process, which is why it is a
     * concurrent map. Nothing removes entries, so a body stays until the process ends. Keys are
     * whole URLs with their query, so page 2 and page 3 are stored apart.
     */
    private static final Map<String, String> CACHE = new ConcurrentHashMap<String, String>();

    private boolean mUseCache = true;
    private Page mPage;

    public BazaarGetDao(String url, Class<T> clazz, int type) {
        super(url, clazz, type);
    }

    public void setNoCache() {
        mUseCache = false;
    }

    /** Requests the first page. */
    public void startTask() {
        putParams(PAGE_KEY, 1);
        asyncDoAPI();
    }

    /** Requests the page after the last one loaded. */
    public void nextTask() {
        // Before any successful paged answer mPage is null, so the call asks for page 1. After
        // page 2 has loaded it asks for 3.
        putParams(PAGE_KEY, (mPage != null ? mPage.getPage() : 0) + 1);
        asyncDoAPI();
    }

    /** The page of the last successful paged request, or null. */
    public Page getPage() {
        return mPage;
    }

    @Override
    protected Response execute(Map<String, Object> params) {
        // This URL, with its query, is also the cache key used below, so two requests share an
        // entry only when their param order and values give the same string.
        String url = buildUrl(mUrl, params);
        Response response;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            response = readResponse(conn);
        } catch (Exception e) {
            response = failure(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // A clean 200 refreshes the entry. A response that has an error set, such as a connection
        // failure, is replaced by the stored body parsed as a 200 and marked ResultType.CACHE. A
        // non-200 answer without an error leaves both the response and the cache as they are.
        if (mUseCache) {
            String cached = CACHE.get(url);
            if (response.error == null && response.code == SUCCESS_CODE) {
                CACHE.put(url, response.body);
            } else if (response.error != null && cached != null) {
                response = parse(SUCCESS_CODE, cached, IDao.ResultType.CACHE);
            }
        }
        // The page is read back from the params so that onResponse knows which page this response
        // holds; for example, the value 2 gives page 2. Without a page param the page stays as
        // readResponse or failure left it.
        Object page = params.get(PAGE_KEY);
        if (page != null) {
            response.page = Integer.parseInt(String.valueOf(page));
        }
        return response;
    }

    @Override
    protected void onResponse(Response response) {
        // Only a success with a positive page moves mPage. If page 3 fails after pages 1 and 2,
        // mPage stays 2 and the next nextTask asks for 3 again.
        if (response.page > 0 && response.code == SUCCESS_CODE) {
            mPage = new Page(response.page);
        }
    }

    /** url?k1=v1&k2=v2, each part URL-encoded as UTF-8; null values are left out. */
    static String buildUrl(String url, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder(url);
        // If the base URL already has a query, pairs are added with '&'. For example, "a/b?x=1"
        // with {page=2} gives "a/b?x=1&page=2", and "a/b" gives "a/b?page=2". Pairs follow the
        // map's iteration order.
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            sb.append(sep).append(encode(e.getKey())).append('=').append(encode(String.valueOf(e.getValue())));
            sep = '&';
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
