/*
 * Models one entry in the search suggestion list: the typed key, the text to search or show, a
 * type code, and an optional payload that matches the type (provider, translation, audio, app,
 * contact, SMS, math or layout item). makeSuggestion and makeNetSuggestionsByJSON create entries.
 * performSearch records the text in History, turns the type into an Intent through the private
 * helpers and starts it on the SearchActivity. If starting fails, it retries as a search with the
 * current provider. When the "noBrowser" preference is on, translation and plain searches open in
 * a Custom Tab instead.
 */
package com.soldevex.search.model;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.customtabs.CustomTabsIntent;
import android.util.Log;
import android.widget.Toast;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.cool.extended.LayoutItemInfo;
import com.soldevex.search.db.green.Contact;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.util.BrowserUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.IllegalFormatException;

public class Suggestion {

    /**
     * Type codes that performSearch switches on. TYPE_NET, TYPE_HISTORY, TYPE_TIP and any unlisted
     * code all take its default web-search branch.
     */
    public static final int TYPE_NET = 1011;
    public static final int TYPE_URL = 1012;
    public static final int TYPE_APP = 1013;
    public static final int TYPE_AUDIO = 1014;
    public static final int TYPE_TRANSLATION = 1015;
    public static final int TYPE_CONTACT = 1016;
    public static final int TYPE_MATH = 1017;
    public static final int TYPE_SMS = 1018;
    public static final int TYPE_QUICK = 1019;
    public static final int TYPE_HISTORY = 1020;
    public static final int TYPE_COOL = 1021;
    public static final int TYPE_TIP = 1022;

    /**
     * The input the user typed, fixed by the constructor. performSearch searches text, not key, so
     * the two can differ, for example a typed key and a suggested word.
     */
    private String key;
    private String text;
    private int type;
    /**
     * Only performSearch's TYPE_QUICK branch reads this, so a quick entry can search with its own
     * engine instead of the current one.
     */
    private SearchProvider provider;
    private TranslationEn translation;
    private AudioInfo audioInfo;
    private AppInfo appInfo;
    private Contact contactInfo;
    private SMSInfo smsInfo;
    private MathInfo mathInfo;
    private LayoutItemInfo layoutItemInfo;

    /**
     * text starts as null and must be set with setText before performSearch, which searches and
     * records text.
     */
    public Suggestion(String key, int type) {
        this.key = key;
        this.type = type;
    }

    public void setLayoutItemInfo(LayoutItemInfo layoutItemInfo) {
        this.layoutItemInfo = layoutItemInfo;
    }

    public LayoutItemInfo getLayoutItemInfo() {
        return layoutItemInfo;
    }

    public SearchProvider getProvider() {
        return provider;
    }

    public void setProvider(SearchProvider searchProvider) {
        this.provider = searchProvider;
    }

    public SMSInfo getSmsInfo() {
        return smsInfo;
    }

    public void setSmsInfo(SMSInfo smsInfo) {
        this.smsInfo = smsInfo;
    }

    public void setMathInfo(MathInfo mathInfo) {
        this.mathInfo = mathInfo;
    }

    public MathInfo getMathInfo() {
        return mathInfo;
    }

    public void setTranslation(TranslationEn translation) {
        this.translation = translation;
    }

    public TranslationEn getTranslation() {
        return translation;
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Finds the first '[' after position 0, removes every double quote, then drops one leading and
     * two trailing characters and splits on commas. Example: ["ab",["abc","abd"]] gives [abc,abd]]
     * after the quotes go, then abc,abd, which makes two TYPE_NET entries with key "ab". The input
     * needs a '[' after its first character; otherwise the substring call throws.
     */
    public static ArrayList<Suggestion> makeNetSuggestionsByJSON(final String key, String json) {
        ArrayList<Suggestion> list = new ArrayList<>();
        int pos = 0;
        json = json.trim();
        while (pos < json.length()) {
            char c = json.charAt(pos);
            // Skipping position 0 passes over the outer array's bracket, so the scan stops at the
            // inner list of words.
            if (c == '[' && pos != 0) {
                break;
            }
            pos++;
        }
        json = json.substring(pos).replaceAll("\"", "");
        // Removes the inner list's '[' and the two closing brackets of the inner and outer arrays.
        String[] words = json.substring(1, json.length() - 2).split(",");
        // An empty list such as ["ab",[]] leaves "", which splits into one empty word. This check
        // turns that into an empty result instead of one blank entry.
        if (words.length != 1 || !words[0].trim().equals("")) {
            for (String word : words) {
                Suggestion suggestion = new Suggestion(key, TYPE_NET);
                suggestion.setText(word);
                list.add(suggestion);
            }
        }
        return list;
    }

    /**
     * @param info 联系人详细信息
     */
    public void setContactInfo(Contact info) {
        contactInfo = info;
    }

    public Contact getContactInfo() {
        return contactInfo;
    }

    /**
     * currentProvider is the engine the default branch uses, and it is also the fallback when
     * starting the chosen intent fails.
     */
    public void performSearch(SearchActivity context, SearchProvider currentProvider) {
        // Only TYPE_COOL entries can turn this off, through their layout item.
        boolean doFinish = true;

        Intent intent = null;
        // History is saved before the type is checked, so every entry is recorded, including SMS
        // entries and ones whose launch then fails.
        History history = new History();
        history.setText(text);
        history.save();

        String key = getText();
        switch (getType()) {
            case TYPE_TRANSLATION:
                // With noBrowser on, the translation opens in a Custom Tab using the translator
                // set in AppPreferences. Errors are only printed, and the early return skips the
                // autoClose step.
                if (PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("noBrowser", false)) {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    CustomTabsIntent customTabsIntent = builder.build();
                    try {
                        SearchProvider translationProvider = SearchProvider.getSearchProviderById(
                                AppPreferences.getInstance(MyApp.getInstance()).getTranslatorProviderId());
                        String urlStr = URLEncoder.encode(getText(), "utf-8");
                        Uri uri = Uri.parse(String.format(translationProvider.getUrl(), urlStr));
                        customTabsIntent.launchUrl(context, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } else {
                    intent = goTranslate();
                }
                break;
            case TYPE_QUICK:
                intent = goSearch(getProvider(), getText());
                break;
            case TYPE_MATH:
                intent = goMath(context);
                break;
            case TYPE_COOL:
                // A cool entry must carry a layoutItemInfo, which supplies the action, the extras
                // and whether to close afterwards.
                intent = new Intent(layoutItemInfo.getAction());
                intent.putExtras(layoutItemInfo.getBundle());
                doFinish = layoutItemInfo.isWillFinish();
                break;
            case TYPE_CONTACT:
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                intent = makeCall();
                break;
            case TYPE_APP:
                PackageManager pm = context.getPackageManager();
                // PackageManager returns null when the package has no launch intent. Then nothing
                // is started, but the search may still close.
                intent = pm.getLaunchIntentForPackage(getAppInfo().getApplication().getPackageName());
                break;
            case TYPE_URL:
                intent = goURL(key);
                break;
            case TYPE_AUDIO:
                intent = goMusic();
                break;
            case TYPE_SMS:
                // SMS entries start nothing and leave the search screen open.
                return;
            default:
                // With noBrowser on, the query opens in a Custom Tab using currentProvider's
                // template and returns without closing, even for providers that goSearch would
                // reject.
                if (PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("noBrowser", false)) {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    CustomTabsIntent customTabsIntent = builder.build();
                    try {
                        String urlStr = URLEncoder.encode(key, "utf-8");
                        Uri uri = Uri.parse(String.format(currentProvider.getUrl(), urlStr));
                        customTabsIntent.launchUrl(context, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // The ANDROID type hands the query to the system's web search handler instead of
                // filling in a URL template.
                if (currentProvider.getType() == SearchProvider.ANDROID) {
                    intent = goWebSearch(context, key);
                } else {
                    intent = goSearch(currentProvider, key);
                }

        }

        // intent is null for custom providers without an http(s) URL and for URL templates that
        // String.format rejects. If starting fails, the query
        // is retried with currentProvider unless that gives no intent either; an exception there
        // reaches the caller.
        if (intent != null) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                intent = goSearch(currentProvider, key);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
        // autoClose counts as true when it has never been set.
        if (doFinish && PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("autoClose", true)) {
            context.closeSearch();
        }
    }

    /**
     * Returns null when this calculator package is not installed, and performSearch then starts
     * nothing.
     */
    private Intent goMath(Activity context) {
        PackageManager pm = context.getPackageManager();
        return pm.getLaunchIntentForPackage("com.android.calculator2");
    }

    /**
     * contactInfo must be set. The number is added to "tel:" as stored, without encoding.
     */
    private Intent makeCall() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri uri = Uri.parse("tel:" + getContactInfo().getNum());
        intent.setData(uri);
        return intent;
    }

    /**
     * The query is URL-encoded as UTF-8 and put into the translator's %s, so "a b" becomes a+b. A
     * template that String.format rejects shows url_err and returns null. Java always supports
     * UTF-8, so the other catch is not expected to run.
     */
    private Intent goTranslate() {
        SearchProvider translationProvider = SearchProvider.getSearchProviderById(
                AppPreferences.getInstance(MyApp.getInstance()).getTranslatorProviderId());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = null;
        try {
            uri = Uri.parse(String.format(translationProvider.getUrl(), URLEncoder.encode
                    (getText(), "utf-8")));
            System.out.print(URLEncoder.encode(getText(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalFormatException e) {
            e.printStackTrace();
            Toast.makeText(MyApp.getInstance(), R.string.url_err, Toast.LENGTH_LONG).show();
            return null;
        }
        intent.setData(uri);
        return intent;
    }

    /**
     * Builds a file URI from the stored audio path and always labels it audio/mp3, whatever the
     * file's real format.
     */
    private Intent goMusic() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("file://" + getAudioInfo().getData());
        intent.setDataAndType(uri, "audio/mp3");
        return intent;
    }

    private Intent goURL(String key) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        if (key.startsWith("http://") || key.startsWith("https://")) {
            uri = Uri.parse(key);
        } else {
            String url = "http://" + key;
            uri = Uri.parse(url);
        }
        intent.setData(uri);
        return intent;
    }

    /**
     * Example of the tag rule: with isMoreQuick1 on, "wk cats" matches the pattern (one to four
     * non-space characters, a space, then text). If some provider has the tag "wk", that provider
     * replaces currentProvider and the query becomes "cats". If no provider has the tag, the whole
     * key is searched with currentProvider.
     */
    private Intent goSearch(SearchProvider currentProvider, String key) {
        SearchProvider tagProvider = null;
        // 关键字以标签加空格开头时，改用带该标签的搜索引擎
        if (AppPreferences.getInstance(MyApp.getInstance()).isMoreQuick1() && key.matches("[^ ]{1,4}[ ].+")) {
            Log.d("intent", "special");
            tagProvider = SearchProvider.findProvidersByTag(key
                    .trim().split(" ")[0]);
            Log.d("intent", "special null?->" + (tagProvider == null));
            if (tagProvider != null) {
                currentProvider = tagProvider;
                // Removes everything up to the first space, so only the part after the tag is
                // searched.
                key = key.substring(key.indexOf(" ") + 1);
            }
        }
        Log.d("intent", "provider->" + currentProvider.getName() + " key->" + key);
        Intent resultIntent = new Intent();
        // Built-in types always get a VIEW intent. A custom provider needs an http or https
        // template; otherwise the result is null and performSearch has nothing to start.
        if (currentProvider.getType() != SearchProvider.CUSTOMER
                || currentProvider.getUrl().startsWith("http://")
                || currentProvider.getUrl().startsWith("https://")) {
            resultIntent.setAction(Intent.ACTION_VIEW);
            Uri uri = null;
            try {
                // A stray % sequence in a custom URL, such as %E4, throws an
                // IllegalFormatException; the user sees url_err and no intent is made.
                uri = Uri.parse(String.format(currentProvider.getUrl(), URLEncoder.encode
                        (key, "utf-8")));
                System.out.print(URLEncoder.encode(key, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalFormatException e) {
                e.printStackTrace();
                Toast.makeText(MyApp.getInstance(), R.string.url_err, Toast.LENGTH_LONG).show();
                return null;
            }
            resultIntent.setData(uri);
        } else {
            resultIntent = null;
        }
        return resultIntent;
    }

    /**
     * Sends the raw query as SearchManager.QUERY and passes on any APP_DATA bundle that came with
     * the activity's launching intent.
     */
    private Intent goWebSearch(Activity context, String key) {
        Intent resultIntent = new Intent(Intent.ACTION_WEB_SEARCH);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.putExtra(SearchManager.QUERY, key);
        Bundle appData = context.getIntent().getBundleExtra(SearchManager.APP_DATA);
        if (appData != null) {
            resultIntent.putExtra(SearchManager.APP_DATA, appData);
        }
        return resultIntent;
    }

    /**
     * key and text get the same string. Only the type decides whether performSearch opens it
     * through goURL or through its default search branch.
     */
    public static Suggestion makeSuggestion(String key) {
        Suggestion suggestion = new Suggestion(key, TYPE_NET);
        // Keys BrowserUtil.isUrl accepts open directly as URLs; anything else becomes a network
        // search.
        if (BrowserUtil.isUrl(key)) {
            suggestion.setType(TYPE_URL);
            suggestion.setText(key);
        } else {
            suggestion.setType(TYPE_NET);
            suggestion.setText(key);
        }
        return suggestion;
    }

    /**
     * Returns the constructor's key, unchanged by setText.
     */
    public String getKey() {
        return key;
    }
}
