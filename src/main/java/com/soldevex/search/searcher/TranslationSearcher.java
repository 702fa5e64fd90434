/*
 * Looks up an English word in an online dictionary service and returns a translation suggestion
 * built from the JSON reply. Unlike the other searchers, it starts no thread of its own. The
 * request goes through the asynchronous HTTP client of xUtils, and the callback is called from its
 * handlers. A rejected key, an error, a cancel or a reply without symbols all end in onFailed.
 */
package com.soldevex.search.searcher;

import com.google.gson.Gson;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.model.TranslationEn;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TranslationSearcher implements SuggestionHandler {

    public static String regex = "^[A-Za-z]+$";

    @Override
    public void search(final String key, final SearchCallback searchListener) {
        if (isKeyReaches(key)) {
            // The key is lowercased before it goes into the URL, so "Cat" and "cat" send the same
            // request; it is not escaped, and isKeyReaches allows only letters.
            String url = String.format("http://dict-co.iciba.com/api/dictionary.php?w=%s&key=YOUR_ICIBA_API_KEY&type=json", key.toLowerCase());
            RequestParams getParams = new RequestParams(url);
            x.http().get(getParams, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String s) {

                    TranslationEn translation = new Gson().fromJson(s, TranslationEn.class);
                    if (translation.getSymbols() == null || translation.toString().length() == 0) {
                        searchListener.onFailed();
                    } else {
                        Suggestion suggestion = new Suggestion(key, Suggestion.TYPE_TRANSLATION);
                        suggestion.setType(Suggestion.TYPE_TRANSLATION);
                        suggestion.setText(translation.getWordName());
                        suggestion.setTranslation(translation);
                        searchListener.onSearch(suggestion);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    throwable.printStackTrace();
                    searchListener.onFailed();
                }


                @Override
                public void onCancelled(CancelledException e) {
                    e.printStackTrace();
                    searchListener.onFailed();
                }

                // Nothing to do here; the result was already reported in onSuccess, onError or
                // onCancelled.
                @Override
                public void onFinished() {

                }
            });

        } else {
            searchListener.onFailed();
        }
    }

    @Override
    public boolean isKeyReaches(String key) {
        // Requires three or more ASCII letters and nothing else: "cat" passes, while "ab", "cat1"
        // and "two words" fail.
        return key.length() >= 3 && key.matches(regex);
    }


}
