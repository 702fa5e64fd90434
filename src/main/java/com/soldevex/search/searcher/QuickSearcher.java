/*
 * Recognises keys of the form "tag query" and returns a quick-search suggestion that pairs the
 * query text with the search provider found for the tag. The check and the lookup run on a new
 * thread, which also calls the callback.
 */
package com.soldevex.search.searcher;

import android.content.Context;

import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.model.Suggestion;

public class QuickSearcher implements SuggestionHandler {

    /**
     * One to four non-space characters, one space, then at least one more character: "wk cats"
     * matches, while "wiki5 x" and " x" do not.
     */
    public static final String REGEX = "[^ ]{1,4}[ ].+";

    private Context context;

    public QuickSearcher(Context context) {
        this.context = context;
    }

    @Override
    public void search(final String key, final SearchCallback listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isKeyReaches(key)) {
                    // The first word is matched as a substring of a provider's tags, and the
                    // first provider found is used. A database error gives null, which is
                    // reported as failure.
                    final String[] searches = key.trim().split(" ");
                    SearchProvider provider = SearchProvider.findProvidersByTag(searches[0]);
                    if (provider != null) {
                        Suggestion suggestion = new Suggestion(key, Suggestion.TYPE_QUICK);
                        // Takes everything after the first space, spaces included: "wk cats dogs"
                        // gives "cats dogs".
                        suggestion.setText(key.substring(key.indexOf(" ") + 1));
                        suggestion.setProvider(provider);
                        listener.onSearch(suggestion);
                    } else {
                        listener.onFailed();
                    }
                } else {
                    listener.onFailed();
                }
            }
        }).start();
    }

    @Override
    public boolean isKeyReaches(String key) {
        return key.matches(REGEX);
    }
}
