package com.soldevex.search.components.search.view;

import com.soldevex.search.db.green.SearchProvider;

/**
 * Callbacks for a result list's loading state and exit animation.
 */
public interface ResultView {

    void showLoading();

    void showContent();

    void showError();

    void setProvider(SearchProvider provider);

    /**
     * Starts the exit animation, if any, and returns its length in ms; the host finishes after it.
     */
    int playExitAnimation();

    void select(int index);

}
