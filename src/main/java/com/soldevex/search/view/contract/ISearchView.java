package com.soldevex.search.view.contract;

import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.preference.AppPreferences;

/**
 * The old search fragments: a {@link SearchView} for their suggestion rows, with the bar's own
 * members.
 */
public interface ISearchView extends SearchView {

    void selectAllText();

    void hideKeyboard();

    void showKeyboard();

    void resetSuggestion();

    int getSuggestionDisplayMode();

    void showClipboardPopup(String clip);

    void updateQrButton();

    AppPreferences getSettings();
}
