/*
 * Base finder that yields a suggestion group only for the empty query. createGroup is left to
 * subclasses, and any non-empty query gets null. This is the reverse of SuggestionFinder, which
 * rejects queries its accepts method refuses.
 */
package com.soldevex.search.searcher;

import com.soldevex.search.components.search.model.SuggestionGroup;

/**
 * @see SuggestionFindable
 */
public abstract class FirstSuggestionFinder implements SuggestionFindable {

    @Override
    public void search(String query, SearchListener searchListener) {
        // The empty query builds the group and returns it synchronously. A single space counts as
        // non-empty here, and a null query would throw in isEmpty.
        if (isEmpty(query)) {
            searchListener.onResult(createGroup(query));
        } else {
            searchListener.onResult(null);
        }
    }

    public boolean isEmpty(String query) {
        return query.length() == 0;
    }

    abstract public SuggestionGroup createGroup(String query);

}
