/*
 * Base class for suggestion row presenters. It holds the row view and the ISearchView. The public
 * one-argument bind is the entry point: it calls the subclass's two-argument bind with the row
 * view and then makes a click on the row run the suggestion's search.
 */
package com.soldevex.search.presenter.item;

import android.view.View;

import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.view.ISearchView;

public abstract class SuggestionBasePresenter {
    private Suggestion suggestion;
    private View view;
    private ISearchView iSearchView;

    /**
     * Subclasses fill their views from the suggestion; the view passed in is the same row view
     * held by this class.
     */
    public abstract void bind(Suggestion suggestion, View view);

    public abstract void unBind();

    public ISearchView getISearchView() {
        return iSearchView;
    }

    public SuggestionBasePresenter(View  view, ISearchView iSearchView) {
        this.view = view;
        this.iSearchView = iSearchView;
    }

    /**
     * A null suggestion does nothing at all, so the row keeps its previous contents and click
     * handler.
     */
    public void bind(final Suggestion suggestion) {
        if (suggestion != null) {
            bind(suggestion, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast requires the ISearchView to be a SearchActivity. The provider is
                    // read at click time, so a default changed after binding is still used.
                    suggestion.performSearch((SearchActivity)iSearchView, MyApp.getSearchProvider());
                }
            });
        }
    }

    public View getView() {
        return view;
    }

}
