/*
 * Row that asks the app components to show more results for the suggestion's key and searcher type
 * when it performs its action; binding only stores the suggestion.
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

public class ShowMorePresenter extends UnpinnableItemPresenter {
  @BindView(R.id.iv_indicator)
  ImageView ivIndicator;
  private Suggestion suggestion;

  public ShowMorePresenter(View itemView, SearchView searchView) {
    super(itemView, searchView);
    ButterKnife.bind(this, itemView);
  }

  @Override
  protected boolean performAction(Suggestion suggestion, SearchView searchView) {
    // Uses the suggestion passed to this method, not the one stored by bindContent.
    MyApp.getAppComponents().showMore(suggestion.getKey(), suggestion.getSearcherType());
    return false;
  }

  @Override
  public void bindContent(Suggestion suggestion, View itemView) {
    this.suggestion = suggestion;
  }
}
