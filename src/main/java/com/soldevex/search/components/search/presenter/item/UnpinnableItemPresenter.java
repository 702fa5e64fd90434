/*
 * Base for rows that cannot be pinned: pin is overridden to do nothing, so a long click on an
 * unpinned row has no effect, while unpin is inherited unchanged.
 */
package com.soldevex.search.components.search.presenter.item;

import android.view.View;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.view.SearchView;

public abstract class UnpinnableItemPresenter extends SuggestionItemPresenter {
    public UnpinnableItemPresenter(View itemView, SearchView searchView) {
        super(itemView, searchView);
        setPinEnabled(false);
    }

    @Override
    protected void pin(Suggestion suggestion) {
    }
}
