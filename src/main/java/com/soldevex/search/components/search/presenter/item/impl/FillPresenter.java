/*
 * Shows a fill suggestion's text highlighted against the search key, and lets the up arrow put
 * that text into the search box; unlike the history row, it does no type check.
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

public class FillPresenter extends SuggestionItemPresenter {
    private TextView tvText;
    private ImageView ivUp;

    public FillPresenter(View view, SearchView searchView) {
        super(view, searchView);

        tvText = view.findViewById(R.id.tv_text);
        ivUp = view.findViewById(R.id.iv_up);
    }

    @Override
    public void bindContent(final Suggestion suggestion, View view) {
        ivUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSearchView().setKeyword(suggestion.getText());
            }
        });
        // When the key or the text is null, the text view is not updated and keeps what an earlier
        // bind set, while the up-arrow listener above is still replaced.
        if (suggestion.getKey() != null && suggestion.getText() != null) {
            tvText.setText(TextHighlighter.highlightHtml(suggestion.getKey(), suggestion.getText()));
        }
    }
}
