/*
 * Thin abstract layer over BaseSuggestionAdapter: it passes the search view and context up, and
 * gives subclasses refreshItems as the call that redraws their rows.
 */
package com.soldevex.search.components.search.adapter;

import android.content.Context;

import com.soldevex.search.components.search.view.SearchView;

/**
 * The suggestion adapter the screen search builds on: {@link BaseSuggestionAdapter} with the
 * names its subclasses call.
 */
public abstract class SuggestionAdapter extends BaseSuggestionAdapter {

    public SuggestionAdapter(SearchView searchView, Context context) {
        super(searchView, context);
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }
}
