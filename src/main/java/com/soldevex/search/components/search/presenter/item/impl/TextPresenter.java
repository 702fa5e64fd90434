/*
 * Shows the suggestion's text unchanged in a single text view, for any suggestion type.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.SearchView;

public class TextPresenter extends SuggestionItemPresenter {

    private TextView tvText;

    public TextPresenter(View view, SearchView searchView) {
        super(view, searchView);
        tvText = view.findViewById(R.id.tv_text);
    }

    @Override
    public void bindContent(Suggestion suggestion, View view) {
        tvText.setText(suggestion.getText());
    }
}
