/*
 * Shows, by name, which search provider will run the query, next to the suggestion text. It does
 * this for any suggestion type, leaves both texts unhighlighted, and calls setPinEnabled(false) on
 * each bind.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.SearchView;

public class SearchEnginePresenter extends SuggestionItemPresenter {
    private TextView tvSearchName;
    private TextView tvText;

    public SearchEnginePresenter(View view, SearchView searchView) {
        super(view, searchView);
        tvSearchName = view.findViewById(R.id.search_name);
        tvText = view.findViewById(R.id.tv_text);
    }

    @Override
    public void bindContent(final Suggestion suggestion, View view) {
        tvSearchName.setText(suggestion.getProvider().getName());
        tvText.setText(suggestion.getText());
        setPinEnabled(false);
    }
}
