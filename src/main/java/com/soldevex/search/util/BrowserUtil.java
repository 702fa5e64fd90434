package com.soldevex.search.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.soldevex.search.components.customtab.CustomTabActivityProxy;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.preference.AppPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.IllegalFormatException;
import java.util.regex.Pattern;

/**
 * 浏览器相关工具
 */

public class BrowserUtil {
    /**
     * An optional http(s) scheme, a host (dotted name ending in letters, or an IPv4 address), an
     * optional port and an optional path without spaces.
     */
    private static final Pattern URL_PATTERN = Pattern.compile(
            "^(https?://)?(([a-z0-9]([a-z0-9-]*[a-z0-9])?\\.)+[a-z]{2,}|\\d{1,3}(\\.\\d{1,3}){3})(:\\d+)?([/?#]\\S*)?$",
            Pattern.CASE_INSENSITIVE);

    public static boolean isUrl(String text) {
        return text != null && URL_PATTERN.matcher(text).matches();
    }

    /**
     * 用搜索引擎的 %s 模板生成搜索链接. Null when the template holds another % sequence that
     * String.format rejects, such as %E4.
     */
    public static String buildSearchUrl(SearchProvider provider, String key) {
        try {
            return String.format(provider.getUrl(), URLEncoder.encode(key, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            return String.format(provider.getUrl(), key);
        } catch (IllegalFormatException e) {
            return null;
        }
    }

    /**
     * 打开链接：开启了应用内浏览时用应用内浏览器（返回 false，搜索界面不关闭），否则用外部浏览器
     */
    public static boolean openUrl(Context context, String url) {
        if (AppPreferences.getInstance(context).isInAppBrowserEnabled()) {
            openInAppBrowser(context, url);
            return false;
        }
        return openInBrowser(context, url);
    }

    public static void openInAppBrowser(Context context, String url) {
        Intent intent = new Intent(context, CustomTabActivityProxy.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 用外部浏览器打开，设置了目标浏览器（Intent URI）时用它
     *
     * @return 是否成功打开
     */
    public static boolean openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String target = AppPreferences.getInstance(context).getTargetBrowser();
        if (!TextUtils.isEmpty(target)) {
            try {
                intent = Intent.parseUri(target, 0);
                intent.setAction(Intent.ACTION_VIEW);
            } catch (URISyntaxException e) {
                intent = new Intent(Intent.ACTION_VIEW);
            }
        }
        intent.setData(Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
