/*
 * What a search screen offers its row presenters: provider, keyword, context and refresh.
 */
package com.soldevex.search.components.search.view;

import android.content.Context;

import com.soldevex.search.db.green.SearchProvider;

public interface SearchView {

    void setProvider(SearchProvider provider);

    void setKeyword(String key);

    Context getContext();

    void refresh();

}
