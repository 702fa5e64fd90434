package com.soldevex.search.view;

import com.soldevex.search.db.green.SearchProvider;

/**
 * The search screen as the old presenters, adapters and SearchManager see it.
 */
public interface ISearchView {

    void setSearchProvider(SearchProvider searchProvider);

    void setBarText(String text);

    void displaySuggestion();

    void dismissList();

    void showList();
}
