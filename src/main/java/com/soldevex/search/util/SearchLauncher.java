package com.soldevex.search.util;

import android.content.Context;
import android.widget.Toast;

import com.soldevex.search.R;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.preference.AppPreferences;

/**
 * 搜索启动工具
 */

public class SearchLauncher {
    /**
     * 启动搜索/打开链接
     *
     * @param ctx  上下文
     * @param item 搜索项
     * @param key  关键词
     */
    public static boolean launchSearch(final Context ctx, final SearchProvider item, String key) {
        return launchSearchInternal(ctx, item, key, false);
    }

    /**
     * 强制启动搜索而不是打开链接
     */
    public static boolean launchSearchForced(final Context ctx, final SearchProvider item, String key) {
        return launchSearchInternal(ctx, item, key, true);
    }

    /**
     * 启动搜索/打开链接
     *
     * @param ctx    上下文
     * @param item   搜索项
     * @param key    关键词
     * @param forced 是否强制进行搜索而不是打开链接
     */
    private static boolean launchSearchInternal(final Context ctx, final SearchProvider item, String key, boolean forced) {
        boolean launchSuccessful;
        // A forced call skips URL detection, so a URL-like key is searched with the provider
        // instead.
        if (!forced && BrowserUtil.isUrl(key)) {
            launchSuccessful = openUrl(ctx, key);
        } else {
            String url = BrowserUtil.buildSearchUrl(item, key);
            // launchSuccessful is false whenever the in-app browser is enabled, or the provider's
            // URL template can't be filled.
            if (url == null) {
                Toast.makeText(ctx, R.string.url_err, Toast.LENGTH_LONG).show();
                launchSuccessful = false;
            } else if (AppPreferences.getInstance(ctx).isInAppBrowserEnabled()) {
                BrowserUtil.openInAppBrowser(ctx, url);
                launchSuccessful = false;
            } else {
                launchSuccessful = BrowserUtil.openInBrowser(ctx, url);
            }
        }
        return launchSuccessful;
    }

    /**
     * 打开链接
     * @param ctx 上下文
     * @param url 链接
     */
    public static boolean openUrl(Context ctx, String url) {
        String finalUrl = url;
        if (!finalUrl.toLowerCase().startsWith("http://")
                && !finalUrl.toLowerCase().startsWith("https://")) {
            finalUrl = "http://" + finalUrl;
        }
        boolean launchSuccessful;
        if (AppPreferences.getInstance(ctx).isInAppBrowserEnabled()) {
            BrowserUtil.openInAppBrowser(ctx, finalUrl);
            launchSuccessful = false;
        } else {
            launchSuccessful = BrowserUtil.openInBrowser(ctx, finalUrl);
        }
        return launchSuccessful;
    }
}
