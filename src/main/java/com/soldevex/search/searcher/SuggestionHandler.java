package com.soldevex.search.searcher;

/**
 * Implemented by each searcher; results or failure come back through SearchCallback.
 */
public interface SuggestionHandler {

    /**
     * Search suggestions
     * @param key String to search
     * @param searchListener SearchCallback searched result
     */
    void search(String key, SearchCallback searchListener);

    /**
     * Whether searchable in this scenario
     * @param key Input String
     * @return searchable or not
     */
    boolean isKeyReaches(String key);
}
