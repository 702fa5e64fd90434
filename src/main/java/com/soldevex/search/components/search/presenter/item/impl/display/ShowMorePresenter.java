/*
 * Row whose action asks the app components to show more results for the suggestion's key and
 * searcher type. bindContent only stores the suggestion, and ButterKnife binds the indicator view
 * in the constructor.
 */
package com.soldevex.search.components.search.presenter.item.impl.display;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.UnpinnableItemPresenter;
import com.soldevex.search.components.search.view.SearchView;

public class ShowMorePresenter extends UnpinnableItemPresenter {

    @BindView(R.id.iv_indicator)
    ImageView ivIndicator;

    public ShowMorePresenter(View itemView, SearchView searchView) {
        super(itemView, searchView);
        ButterKnife.bind(this, itemView);

    }

    @Override
    protected boolean performAction(Suggestion suggestion, SearchView searchView) {
        // Key and searcher type come from the suggestion passed to performAction, not from the
        // stored field.
        MyApp.getAppComponents().showMore(suggestion.getKey(), suggestion.getSearcherType());
        return false;
    }

    private Suggestion suggestion;

    @Override
    public void bindContent(Suggestion suggestion, View itemView) {
        this.suggestion = suggestion;
    }

}
