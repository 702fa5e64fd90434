/*
 * Shows a recent entry's text as it is, with no highlighting and no type check, and makes the up
 * arrow put that text into the search box through SearchView.setKeyword.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.SearchView;

public class RecentPresenter extends SuggestionItemPresenter {
    private TextView tvText;
    private ImageView ivUp;

    public RecentPresenter(View view, SearchView searchView) {
        super(view, searchView);
        tvText = view.findViewById(R.id.tv_text);
        ivUp = view.findViewById(R.id.iv_up);
    }

    @Override
    public void bindContent(final Suggestion suggestion, View view) {
        tvText.setText(suggestion.getText());
        // Setting the listener on every bind keeps it tied to the suggestion now shown in this
        // possibly reused row.
        ivUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSearchView().setKeyword(suggestion.getText());
            }
        });
    }
}
