/*
 * Shows a history suggestion with its text highlighted against the search key, and makes the up
 * arrow copy that text into the search box through SearchView.setKeyword; other types leave the
 * row alone.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.util.TextHighlighter;

public class CompletePresenter extends SuggestionItemPresenter {
    private static final String TAG = CompletePresenter.class.getSimpleName();

    private TextView tvText;
    private ImageView ivUp;

    public CompletePresenter(View view, SearchView searchView) {
        super(view, searchView);
        tvText = view.findViewById(R.id.tv_text);
        ivUp = view.findViewById(R.id.iv_up);
    }

    @Override
    public void bindContent(final Suggestion suggestion, View view) {
        if (suggestion.getType() == Suggestion.TYPE_HISTORY) {
            // The listener is replaced on every bind and captures that bind's suggestion, so a
            // reused row fills in its current text, not an earlier one.
            ivUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getSearchView().setKeyword(suggestion.getText());
                }
            });
            tvText.setText(TextHighlighter.highlightHtml(suggestion.getKey(), suggestion.getText()));
        }
    }
}
