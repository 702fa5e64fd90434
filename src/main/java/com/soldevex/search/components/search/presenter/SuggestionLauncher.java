/*
 * Carries out a chosen suggestion or a typed query. search() records the query in history, then
 * picks one route: a cached suggestion's URL, the top suggestion when the launch-top preference is
 * on, or a plain search with the current provider; afterwards it closes the search UI if the
 * close-after-search preference allows. perform() dispatches on the suggestion type to one private
 * helper, and each helper returns whether closing is allowed. That boolean travels from the helper
 * through perform back to search, where it gates the close.
 */
package com.soldevex.search.components.search.presenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.db.green.History;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.util.BrowserUtil;
import com.soldevex.search.util.FrigateLauncher;
import com.soldevex.search.util.SearchLauncher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * used to launch suggestion
 *
 */
public class SuggestionLauncher {

    /**
     * activity is both the launch context and what gets closed; text is the raw query, saved as is
     * before it is turned into a suggestion.
     */
    public static void search(final Activity activity, final String text) {
        // Stays true unless the top-suggestion route reports otherwise, so the cached-URL and
        // plain-search routes allow closing whether or not their launch succeeded.
        boolean shouldCancelForce = true;
        History history = new History();
        history.setText(text);
        history.setTime(System.currentTimeMillis());
        // History is saved before any launch, so a query is recorded even if nothing opens.
        history.save();

        Suggestion cacheSug = MyApp.getAppComponents().getCachedSuggestion();
        // launch cache
        if (cacheSug != null) {
            // A cached suggestion wins over every preference; its text is opened as a URL.
            SearchLauncher.openUrl(activity, cacheSug.getText());
        } else if (AppPreferences.getInstance(MyApp.getInstance()).isLaunchTopSuggestion()) {
            Suggestion sug = MyApp.getAppComponents().getTopSuggestion();
            if (sug != null) {

                // For example a top contact suggestion makes perform return false, so the close
                // step below is skipped even with close-after-search on.
                shouldCancelForce =
                        SuggestionLauncher.perform(sug, activity);

            }
            // word, that need fallback
            else {
                // With no top suggestion the query falls back to the same plain search as the
                // branch below.
                Suggestion wordSug = Suggestion.makeSuggestion(text);
                SearchLauncher.launchSearch(activity, MyApp.getSearchProvider(), wordSug.getText());
            }
        } else {
            Suggestion wordSug = Suggestion.makeSuggestion(text);
            SearchLauncher.launchSearch(activity, MyApp.getSearchProvider(), wordSug.getText());
        }

        if (AppPreferences.getInstance(activity).isCloseAfterSearch() && shouldCancelForce) {
            if (activity instanceof SearchActivity) {
                ((SearchActivity) activity).closeSearch();
            } else {
                activity.finish();
            }
        }

    }

    /**
     * Returns false without launching anything for any type not listed, such as TYPE_MATH,
     * TYPE_WEATHER or TYPE_PACKAGE; for listed types it returns the helper's answer.
     */
    public static boolean perform(Suggestion suggestion, Context context) {
        boolean shouldCancelForce = false;
        switch (suggestion.getType()) {
            case Suggestion.TYPE_AUDIO:
                shouldCancelForce = playAudio(suggestion, context);
                break;
            case Suggestion.TYPE_APP:
                shouldCancelForce = launchApp(suggestion, context);
                break;
            case Suggestion.TYPE_GROUPED_APPS:
                // A grouped suggestion launches only its first app, so getAppSugs() must hold at
                // least one entry.
                shouldCancelForce = launchApp(suggestion.getAppSugs().get(0), context);
                break;
            case Suggestion.TYPE_PROVIDER:
                shouldCancelForce = searchWithProvider(suggestion, context);
                break;
            case Suggestion.TYPE_PIN_TEXT: // normal search
                shouldCancelForce = searchWithDefaultEngine(suggestion, context);
                break;
            case Suggestion.TYPE_URL:
                shouldCancelForce = openUrl(suggestion, context);
                break;
            // TYPE_HISTORY, TYPE_PIN_TEXT, TYPE_CLIP and TYPE_NET all end in the same launchSearch
            // call with the current provider, though through differently named helpers.
            case Suggestion.TYPE_HISTORY: // normal search
                shouldCancelForce = searchWithFallbackEngine(suggestion, context);
                break;
            case Suggestion.TYPE_CLIP: // normal search
                shouldCancelForce = searchWithDefaultEngine(suggestion, context);
                break;
            case Suggestion.TYPE_NET:
                shouldCancelForce = searchWithSelectedEngine(suggestion, context);
                break;
            case Suggestion.TYPE_QUICK: // normal search
                shouldCancelForce = searchWithSuggestionProvider(suggestion, context);
                break;
            case Suggestion.TYPE_TRANSLATION_EN:
                shouldCancelForce = translate(suggestion, context);
                break;
            case Suggestion.TYPE_TRANSLATION_CN:
                shouldCancelForce = translate(suggestion, context);
                break;
            case Suggestion.TYPE_VIA_BOOKMARK:
                shouldCancelForce = openViaBookmark(suggestion, context);
                break;
            case Suggestion.TYPE_CONTACT:
                shouldCancelForce = openContact(suggestion, context);
                break;
            case Suggestion.TYPE_SMS:
                shouldCancelForce = sendSms(suggestion, context);
                break;
        }
        return shouldCancelForce;
    }

    /**
     * Returns true whatever BrowserUtil.openUrl does.
     */
    private static boolean openViaBookmark(Suggestion suggestion, Context context) {
        BrowserUtil.openUrl(context, suggestion.getViaBookMark().getUrl());
        return true;
    }

    private static boolean searchWithDefaultEngine(Suggestion suggestion, Context context) {
        return SearchLauncher.launchSearch(context, MyApp.getSearchProvider(), suggestion.getText());
    }

    /**
     * The only helper using launchSearchForced, with the suggestion's own provider instead of the
     * current one.
     */
    private static boolean searchWithProvider(Suggestion suggestion,
                                              Context context) {
        return SearchLauncher.launchSearchForced(context, suggestion.getProvider(),
                suggestion.getText());
    }

    private static boolean openUrl(Suggestion suggestion, Context context) {
        return SearchLauncher.openUrl(context, suggestion.getText());
    }

    /**
     * Uses the suggestion's provider with the ordinary launchSearch, unlike searchWithProvider.
     */
    private static boolean searchWithSuggestionProvider(Suggestion suggestion,
                                                        Context context) {
        return SearchLauncher.launchSearch(context, suggestion.getProvider(), suggestion.getText());
    }

    private static boolean searchWithSelectedEngine(Suggestion suggestion, Context context) {
        return SearchLauncher.launchSearch(context, MyApp.getSearchProvider(), suggestion.getText());
    }

    private static boolean translate(Suggestion suggestion, Context context) {
        boolean shouldCancelForce;
        // The translator is chosen by the id stored in preferences, not by the current search
        // provider.
        SearchProvider searchProvider = SearchProvider.getSearchProviderById(AppPreferences.getInstance(context).getTranslatorProviderId());
        String url = null;
        try {
            // The provider URL is a format string whose placeholder receives the UTF-8 URL-encoded
            // text; if encoding fails, url stays null.
            url = String.format(searchProvider.getUrl(), URLEncoder.encode(suggestion.getText(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // use google to trans
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && searchProvider.getType() == SearchProvider.GOOGLE) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.google.android.apps.translate");
                Uri.Builder uri = new Uri.Builder()
                        .scheme("http").authority("translate.google.com")
                        .path("/m/translate")
                        .appendQueryParameter("q" /* target trans text */,
                                suggestion.getText());
                // For TYPE_TRANSLATION_CN the request sets sl=zh-cn and tl=en; every other type,
                // which from perform means TYPE_TRANSLATION_EN, gets the reverse.
                if (suggestion.getType() == Suggestion.TYPE_TRANSLATION_CN) {
                    uri.appendQueryParameter("tl" /* target language */, "en");
                    uri.appendQueryParameter("sl" /* current language */, "zh-cn");
                } else {
                    uri.appendQueryParameter("tl" /* target language */, "zh-cn");
                    uri.appendQueryParameter("sl" /* current language */, "en");
                }
                intent.setData(uri.build());
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Reached when no activity in the translate package handles the intent; the user
                // gets a short toast instead.
                Toast.makeText(context, context.getString(R.string.google_trans_not_found),
                        Toast.LENGTH_SHORT).show();
            }
            // Both the translate app and in-app browser routes return false, so search() does not
            // close the screen.
            shouldCancelForce = false;
        } else if (AppPreferences.getInstance(context).isInAppBrowserEnabled()) {
            BrowserUtil.openInAppBrowser(context, url);
            shouldCancelForce = false;
        } else {

            // Only the external browser route passes on the opener's own result.
            shouldCancelForce = BrowserUtil.openUrl(context, url);
        }
        return shouldCancelForce;
    }

    private static boolean sendSms(Suggestion suggestion, Context context) {
        // The smsto: scheme with the contact's address opens a message compose screen through
        // ACTION_SENDTO; closing is then allowed.
        Uri uri = Uri.parse("smsto:" + suggestion.getSmsInfo().getAddress());
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        context.startActivity(it);
        return true;
    }

    private static boolean searchWithFallbackEngine(Suggestion suggestion,
                                                    Context context) {
        return SearchLauncher.launchSearch(context, MyApp.getSearchProvider(), suggestion.getText());
    }

    private static boolean openContact(Suggestion suggestion, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The contact id is appended to the contacts content URI; returning false keeps the search
        // screen open after the contact opens.
        intent.setData(Uri.parse("content://com.android.contacts/contacts/"
                + suggestion.getContactInfo().getId()));
        context.startActivity(intent);
        return false;
    }

    private static boolean playAudio(Suggestion suggestion, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file:// URI may not leave the app (targetSdk 24+), so the track's MediaStore URI is sent.
        intent.setDataAndType(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                suggestion.getAudioInfo().getId()), "audio/mp3");
        // The read grant lets the receiving player open the MediaStore URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NEW_TASK is needed because context may be a non-Activity context here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    private static boolean launchApp(Suggestion suggestion, Context context) {
        boolean shouldCancelForce = false;
        // Only a successful launch allows closing; on failure a toast is shown and false is
        // returned.
        boolean success =
                FrigateLauncher.launchApp(suggestion.getAppInfo().getApplication(), context);
        if (success) {
            shouldCancelForce = true;
        } else {
            Toast.makeText(context, R.string.app_launch_err, Toast.LENGTH_SHORT).show();
        }
        return shouldCancelForce;
    }
}
