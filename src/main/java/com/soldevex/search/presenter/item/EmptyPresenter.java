/*
 * Presenter for the empty suggestion. Both bind and unBind do nothing, so the row only receives
 * the click handler set by the base class.
 */
package com.soldevex.search.presenter.item;

import android.view.View;

import com.soldevex.search.model.Suggestion;
import com.soldevex.search.view.ISearchView;

/**
 * 代表EmptySuggestion
 */
public class EmptyPresenter extends SuggestionBasePresenter {
    public EmptyPresenter(View view, ISearchView iSearchView) {
        super(view, iSearchView);
    }

    @Override
    public void bind(Suggestion suggestion, View view) {
    }

    @Override
    public void unBind() {

    }
}
