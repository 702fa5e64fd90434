package com.soldevex.search.searcher;

public interface SuggestionFindable {

    /**
     * Implementations report through the listener, using null when they have nothing.
     */
    void search(String query, SearchListener searchListener);

    void searchAll(String query, SearchListener searchListener);

    /**
     * corresponding SharedPreference key.
     */
    String getPreferenceKey();

    /**
     * limit the return number of query records.
     */
    int getLimit();
}
