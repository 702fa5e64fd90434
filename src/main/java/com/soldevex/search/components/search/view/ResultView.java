package com.soldevex.search.components.search.view;

import com.soldevex.search.db.green.SearchProvider;

/**
 * Callbacks for a result list's loading state and selected index.
 */
public interface ResultView {

    void showLoading();

    void showContent();

    void showError();

    void setProvider(SearchProvider provider);

    int getSelectedIndex();

    void select(int index);

}
