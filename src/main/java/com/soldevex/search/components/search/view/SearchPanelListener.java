/*
 * Contract through which a search panel reports opening, closing, part changes, the start and
 * clearing of a search, and input focus, and reads back the host's panel state.
 */
package com.soldevex.search.components.search.view;

/**
 * Callbacks of a search panel's state, implemented by the screens that host one.
 */
public interface SearchPanelListener {

    void onPanelOpened();

    void onPartChanged(int part);

    void onSearchStarted();

    void onSearchCleared();

    void onInputFocusChanged(boolean focused);

    int getPanelState();

    void onPanelClosed();

}
