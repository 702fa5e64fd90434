/*
 * Suggestion adapter that replaces its whole list on every manager update and redraws everything.
 * TYPE_MINI rows get a blank presenter with the mini-card layout; every other type goes to the
 * base factory.
 */
package com.soldevex.search.components.search.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.presenter.item.impl.display.BlankPresenter;
import com.soldevex.search.components.search.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class MiniCardSuggestionAdapter extends BaseSuggestionAdapter {
    public static final String miniLogTag = MiniCardSuggestionAdapter.class.getSimpleName();

    public MiniCardSuggestionAdapter(SearchView suggestionView, Context context) {
        super(suggestionView, context);
    }

    @Override
    protected void onSuggestionsChanged(List<Suggestion> suggestions) {
        // The list is copied into a new ArrayList, so later changes to the manager's list do not
        // alter what the adapter is displaying.
        setSuggestions(new ArrayList<>(suggestions));
        Log.d(miniLogTag, "onDataSetChanged: " + suggestions.size());
        notifyDataSetChanged();
    }

    @Override
    public SuggestionItemPresenter createItem(ViewGroup parent, int viewType) {
        // Only TYPE_MINI is handled here. Any other view type, such as TYPE_NET, falls through to
        // ItemPresenterFactory.
        if (viewType == Suggestion.TYPE_MINI) {
            return new BlankPresenter(LayoutInflater.from(getContext()).inflate(R.layout.list_item_mini_card, parent, false), getSuggestionView());
        }
        return super.createItem(parent, viewType);

    }

}
