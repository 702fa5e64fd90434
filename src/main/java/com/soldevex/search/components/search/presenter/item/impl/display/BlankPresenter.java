/*
 * Row presenter that shows nothing. bindContent writes no content and bind only defers to the
 * parent, so the row's layout alone decides what appears.
 */
package com.soldevex.search.components.search.presenter.item.impl.display;

import android.view.View;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.UnpinnableItemPresenter;
import com.soldevex.search.components.search.view.SearchView;

import java.util.List;

public class BlankPresenter extends UnpinnableItemPresenter {

    public BlankPresenter(final View itemView, SearchView searchView) {
        super(itemView, searchView);
        // Turned off at construction, before any bind, so a blank row never offers pinning.
        setPinEnabled(false);
    }

    @Override
    public void bindContent(Suggestion suggestion, View itemView) {

    }

    @Override
    public void bind(Suggestion suggestion, List<Suggestion> results, int position, boolean selected) {
        super.bind(suggestion, results, position, selected);

    }
}
