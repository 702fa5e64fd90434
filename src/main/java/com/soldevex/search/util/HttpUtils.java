/*
 * Fetches URL bodies as strings with OkHttp. fetchCached can first read a JsonCache record keyed
 * by the URL, subject to a freshness limit.
 */
package com.soldevex.search.util;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.soldevex.search.db.green.JsonCache;

import java.io.IOException;

/**
 * HTTP 工具
 */

public class HttpUtils {

    public static String fetch(String url) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /**
     * Uses a cached string only when JsonCache returns one for the URL within cacheMillis and the
     * validator check lets it through. Otherwise it fetches over the network and stores the body
     * with the current time. An empty cached string also causes a fetch.
     */
    public static String fetchCached(String url, long cacheMillis, CacheValidator validator) throws IOException {
        Log.d("HttpUtils", "calling->" + url);
        String cachedRet = JsonCache.getJsonString(url, cacheMillis);
        if (cachedRet != null && (validator == null || !validator.validate(cachedRet))) {
            Log.d("HttpUtils", "缓存为通过验证，丢弃缓存数据");
            cachedRet = null;
        }
        if (TextUtils.isEmpty(cachedRet)) {
            Log.d("HttpUtils", "请求网络");
            cachedRet = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();

            JsonCache record = new JsonCache();
            record.setJson(cachedRet);
            record.setLastUpdated(System.currentTimeMillis());
            record.setUrl(url);
            record.update();
        }
        return cachedRet;
    }


    /**
     * Json 缓存验证器
     */
    public interface CacheValidator {
        /**
         * Tells fetchCached whether a cached JSON string may be returned.
         */
        boolean validate(String json);
    }
}
