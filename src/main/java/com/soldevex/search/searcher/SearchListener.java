/*
 * Callback that receives a finder's suggestion group, or null when nothing matched or the search
 * failed.
 */
package com.soldevex.search.searcher;

import com.soldevex.search.components.search.model.SuggestionGroup;

public interface SearchListener {
    void onResult(SuggestionGroup data);
}
