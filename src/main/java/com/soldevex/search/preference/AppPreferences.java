/*
 * Gives the whole process one shared reader over the app's default SharedPreferences file, which
 * is the file the framework preference screens save their values to by default. Each getter reads
 * one fixed key with a fixed default, so a caller sees that default until a value is first stored
 * under the key. Values are written either by the two OCR setters or through an editor from
 * getEditor or edit, which the caller must apply. The short-named methods near the end only
 * delegate to older getters, so two names can read the same key.
 */
package com.soldevex.search.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * App Preference
 */
public class AppPreferences {
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static AppPreferences instance;

    /**
     * Set once, right after construction in getInstance; every getter and every editor goes
     * through it.
     */
    private SharedPreferences prefs;

    /**
     * The context is used only on the first call, to open the default preferences file; later
     * calls return the existing instance and ignore the argument.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences();
            instance.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return instance;
    }

    public boolean isAutoAccess() {
        return prefs.getBoolean("auto_access", false);
    }


    /**
     * The three start-action getters read separate keys but share the default "search_box", so all
     * three return the same value until one of them is stored.
     */
    public String getLauncherStartAction() {
        return prefs.getString("launcher_start_action", "search_box");
    }
    public String getQuickStartAction() {
        return prefs.getString("quick_start_action", "search_box");
    }

    public String getNotificationStartAction() {
        return prefs.getString("notification_start_action", "search_box");
    }

    public boolean isSlideUpToStart() {
        return prefs.getBoolean("slide_up_to_start", false);
    }

    public boolean isWidgetPixelWeather() {
        return prefs.getBoolean("widget_pixel_weather", true);
    }

    public boolean isWidgetPixelGoogle() {
        return prefs.getBoolean("widget_pixel_google", false);
    }

    public boolean isScreenSearchEntry() {
        return prefs.getBoolean("screen_search_entry", true);
    }
    public boolean isClipListen() {return prefs.getBoolean("clip_listen",false);}

    public boolean isShowNotification() {
        return prefs.getBoolean("show_notification", false);
    }


    /**
     * 彩蛋选项
     */
    public boolean isEasterEgg() {
        return prefs.getBoolean("easter_egg", false);
    }

    /**
     * 常规选项
     */
    public boolean isShowWeather() {
        return prefs.getBoolean("show_weather", true);
    }

    public boolean isShowShortcut() {
        return prefs.getBoolean("show_shortcut", true);
    }

    public boolean isGoogleFirst() {
        return prefs.getBoolean("google_first", false);
    }

    public boolean isCustomTabs() {
        return prefs.getBoolean("custom_tabs", false);
    }

    public boolean isAutoIcon() {
        return prefs.getBoolean("auto_icon", true);
    }

    /**
     * 是否自动关闭
     */
    public boolean isAutoClose() {
        return prefs.getBoolean("auto_close", true);
    }

    /**
     * 二维码
     */
    public boolean isQr() {
        return prefs.getBoolean("qr", true);
    }

    public boolean isMoreQuick1() {
        return prefs.getBoolean("more_quick_1", false);
    }

    /**
     * Generic readers for keys that have no named getter; they differ only in the default. For a
     * key that was never stored, isOptionOnByDefault returns true and isOptionOffByDefault returns
     * false, so a caller must pick the one whose default fits that key.
     */
    public boolean isOptionOnByDefault(String key) {
        return prefs.getBoolean(key, true);
    }

    public boolean isOptionOffByDefault(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Returns a fresh editor on each call; nothing is stored until the caller calls apply or
     * commit on it.
     */
    public SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    /**
     * 返回目标浏览器，为 Intent URI
     */
    public String getTargetBrowser() {
        return prefs.getString("target_browser", "");
    }

    /**
     * OCR 服务的 id 和密钥，空时为 ""
     */
    public String getOcrClientId() {
        return prefs.getString("ocr_client_id", "");
    }

    public String getOcrClientSecret() {
        return prefs.getString("ocr_client_secret", "");
    }

    public void setOcrClientId(String clientId) {
        // apply updates the in-memory values at once, so a following getOcrClientId already sees
        // the new id, while the disk write happens in the background.
        prefs.edit().putString("ocr_client_id", clientId).apply();
    }

    public void setOcrClientSecret(String secret) {
        prefs.edit().putString("ocr_client_secret", secret).apply();
    }

    /**
     * Read with getLong, which throws ClassCastException if a value of another type was saved
     * under "sp1" or "tp1".
     */
    public long getSp1Value() {
        return prefs.getLong("sp1", -1);
    }

    public long getTp1Value() {
        return prefs.getLong("tp1", 4);
    }

    public int getWidgetMargin() {
        return prefs.getInt("widget_margin", 0);
    }

    /**
     * 是否显示引导
     */
    public boolean isWillShowGuide() {
        return prefs.getBoolean("will_show_guide", true);
    }

    public boolean isDisableOpenExitAnimation() {
        return prefs.getBoolean("disable_open_exit_animation", true);
    }

    public boolean isFirstRun() {
        return prefs.getBoolean("first1", true);
    }

    /**
     * 是否开启“天气”外跳功能
     */
    public Boolean isWeatherActionEnabled() {
        // Builds a boxed Boolean from the primitive that is read; isLaunchApp and
        // isLaunchAppEnabled below unbox it.
        return prefs.getBoolean("enable_weather_action", false);
    }

    /**
     * Set to true by the close button of the permission banner in PreferenceActivity; once it is
     * set, that banner is neither shown nor updated again.
     */
    public boolean isNotAlertPermission() {
        return prefs.getBoolean("not_alert_permission", false);
    }

    /*
     * Names used by the newer callers. Each one reads the same key, with the same default, as the
     * getter named in its body.
     */
    public static AppPreferences from(Context context) { return getInstance(context); }
    public SharedPreferences.Editor edit() { return getEditor(); }
    /**
     * Key-based aliases: for a key that was never stored, getBoolean returns false and isEnabled
     * returns true.
     */
    public boolean getBoolean(String key) { return isOptionOffByDefault(key); }
    public boolean isEnabled(String key) { return isOptionOnByDefault(key); }

    public String getEntryMode() { return getLauncherStartAction(); }
    public String getAssistMode() { return getQuickStartAction(); }
    public String getNotificationMode() { return getNotificationStartAction(); }
    public boolean isNotificationEnabled() { return isShowNotification(); }
    public boolean isClipboardListenEnabled() { return isClipListen(); }
    public boolean isSlideEnabled() { return isSlideUpToStart(); }
    public boolean isAutoEnableAccessibility() { return isAutoAccess(); }
    public boolean isScreenSearchEnabled() { return isScreenSearchEntry(); }

    public boolean isPixelStyle() { return isWidgetPixelWeather(); }
    public boolean isGoogleLocked() { return isWidgetPixelGoogle(); }
    public int getPaddingDp() { return getWidgetMargin(); }
    /**
     * isLaunchApp and isLaunchAppEnabled are two names for one key, enable_weather_action, just as
     * isCustomIcon and isLoadIcons both read auto_icon, so a stored change shows up in both names
     * of a pair.
     */
    public boolean isLaunchApp() { return isWeatherActionEnabled(); }
    public boolean isLaunchAppEnabled() { return isWeatherActionEnabled(); }
    public boolean isCustomIcon() { return isAutoIcon(); }
    public boolean isLoadIcons() { return isAutoIcon(); }
    public boolean isQrEnabled() { return isQr(); }

    public boolean isAnimationDisabled() { return isDisableOpenExitAnimation(); }
    public boolean isGuideNeeded() { return isWillShowGuide(); }
    public boolean isCloseAfterSearch() { return isAutoClose(); }
    /**
     * Reads the long under "tp1", which is 4 until something is stored.
     */
    public long getTranslatorProviderId() { return getTp1Value(); }
    public boolean isInAppBrowserEnabled() { return isCustomTabs(); }
    public boolean isAutoGoogleEnabled() { return isGoogleFirst(); }

    /**
     * Off: a search that matches no cached suggestion goes to the current provider. On: the top
     * suggestion is launched instead.
     */
    public boolean isLaunchTopSuggestion() { return prefs.getBoolean("launch_top_suggestion", false); }

    /**
     * SuggestionItemPresenter launches a tapped row only when this is on.
     */
    public boolean isTapToSearch() { return prefs.getBoolean("tap_to_search", true); }

    /**
     * Widget icon: show Google instead of the user provider's icon (see IconBinder).
     */
    public boolean isSystemDefault() { return prefs.getBoolean("widget_system_default", false); }

}
