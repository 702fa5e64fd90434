/*
 * Shows a math suggestion as the string form of its MathInfo, and lets the continue button replace
 * the search keyword with the computed result; other suggestion types are ignored.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.SearchView;

public class MathPresenter extends SuggestionItemPresenter {

    private TextView tvText;
    private ImageView ivContinue;

    public MathPresenter(View view, SearchView searchView) {
        super(view, searchView);

        tvText = view.findViewById(R.id.tv_text);
        ivContinue = view.findViewById(R.id.iv_continue);
    }

    @Override
    public void bindContent(final Suggestion suggestion, View view) {
        if (Suggestion.TYPE_MATH == suggestion.getType()) {
            tvText.setText(suggestion.getMathInfo().toString());
            ivContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The result is read when the button is clicked, from the suggestion captured
                    // at the latest bind of this row.
                    getSearchView().setKeyword(suggestion.getMathInfo().getResult());
                }
            });
        }
    }
}
