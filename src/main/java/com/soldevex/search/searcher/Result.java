/*
 * Holds the query key together with the records a finder found for it. A finder's toGroup turns
 * this into a SuggestionGroup.
 */
package com.soldevex.search.searcher;

import java.util.ArrayList;
import java.util.List;

/**
 * @see SuggestionFinder
 * @see com.soldevex.search.components.search.model.SuggestionGroup
 */
public class Result<T> {

    private List<T> items;
    private String key;

    public Result(String key, List<T> items) {
        this.key = key;
        this.items = items;

        // The check runs after assignment, so a null list still throws before the object can be
        // used.
        if (items == null) {
            throw new IllegalStateException("cant construct a null entity Result");
        }
    }

    public Result(String key, T item) {
        this.key = key;
        // Always builds a one-element list, even when item is null. This is how single answers
        // such as a clipboard text or a math result are wrapped.
        items = new ArrayList<>();
        items.add(item);
    }

    public String getKey() {
        return key;
    }

    public List<T> getItems() {
        return items;
    }
}
