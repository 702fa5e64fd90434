/*
 * Row presenter for a clipboard suggestion. ButterKnife binds its text and up-arrow views once in
 * the constructor. bindContent shows the suggestion's text, and the arrow copies that text into
 * the search box through setKeyword instead of launching it.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.SearchView;

@SuppressWarnings("ALL")
public class ClipBoardPresenter extends SuggestionItemPresenter {
    @BindView(R.id.tv_text)
    TextView textView;
    @BindView(R.id.iv_up)
    ImageView ivUp;

    public ClipBoardPresenter(View itemView, SearchView searchView) {
        super(itemView, searchView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindContent(final Suggestion suggestion, View itemView) {
        textView.setText(suggestion.getText());
        // The arrow's listener captures this binding's suggestion, so each rebind replaces it.
        ivUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSearchView().setKeyword(suggestion.getText());
            }
        });
    }
}
