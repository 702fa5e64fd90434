package com.soldevex.search.searcher;

import com.soldevex.search.model.Suggestion;

import java.util.List;

/**
 * Result of a {@link SuggestionHandler}: each finder reports either a list or a single suggestion,
 * so a caller overrides the onSearch it expects, and onFailed.
 */
public abstract class SearchCallback {

    public void onSearch(List<Suggestion> suggestions) {
    }

    public void onSearch(Suggestion suggestion) {
    }

    public abstract void onFailed();
}
