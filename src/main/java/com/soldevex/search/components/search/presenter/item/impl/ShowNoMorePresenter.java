/*
 * Row that tells the app components to show no more results for the suggestion's key when it
 * performs its action; unlike the show-more row, it passes no searcher type. Binding only stores
 * the suggestion.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.UnpinnableItemPresenter;
import com.soldevex.search.components.search.view.SearchView;

public class ShowNoMorePresenter extends UnpinnableItemPresenter {
    @BindView(R.id.iv_indicator)
    ImageView ivIndicator;
    private Suggestion suggestion;

    public ShowNoMorePresenter(View itemView, SearchView searchView) {
        super(itemView, searchView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected boolean performAction(Suggestion suggestion, SearchView searchView) {
        // Acts on the suggestion argument, not on the one stored by bindContent.
        MyApp.getAppComponents().showNoMore(suggestion.getKey());
        return false;
    }

    @Override
    public void bindContent(Suggestion suggestion, View itemView) {
        this.suggestion = suggestion;
    }
}
