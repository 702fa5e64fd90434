/*
 * Builds the row list for screen search results on top of SuggestionAdapter. It keeps two fixed
 * rows, one carrying the current query text and one blank spacer, and splices them in after the
 * leading header each time the base suggestions change. A registered ItemCountListener hears the
 * final row count after every rebuild.
 */
package com.soldevex.search.components.screen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.soldevex.search.R;
import com.soldevex.search.components.search.adapter.SuggestionAdapter;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.presenter.item.impl.display.EmptyPresenter;
import com.soldevex.search.components.search.presenter.item.impl.display.ScreenDragPresenter;
import com.soldevex.search.components.search.presenter.item.impl.display.ScreenTextPresenter;
import com.soldevex.search.components.search.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class ScreenAdapter extends SuggestionAdapter {
  private Suggestion queryItem;
  private Suggestion emptyItem;
  private ItemCountListener listener;

  public ScreenAdapter(SearchView searchView, Context context) {
    super(searchView, context);
    // The codes -1, 1031 and 1032 given to these Suggestions are the ones createItem maps to the
    // header, query text and blank row presenters.
    queryItem = new Suggestion("", 1031);
    queryItem.setText("");
    emptyItem = new Suggestion("", 1032);
    // leading header row
    List<Suggestion> suggestionList = new ArrayList<>(1);
    suggestionList.add(new Suggestion("", -1));
    setSuggestions(suggestionList);
    refreshItems();
  }

  public void setListener(ItemCountListener listener) {
    this.listener = listener;
  }

  /**
   * Only stores the trimmed text; nothing is rebuilt until onSuggestionsChanged runs again.
   */
  public void setQuery(String query) {
    queryItem.setText(query.trim());
  }

  @Override
  protected void onSuggestionsChanged(List<Suggestion> suggestions) {
    List<Suggestion> newSuggestions = new ArrayList<>(suggestions);
    // The incoming list must hold at least the header, since the query row goes in at index 1.
    // Example: [header, S] becomes [header, query, S], size 3, so the blank row is added for
    // [header, query, blank, S]; [header, A, B] gives [header, query, A, B] with no blank.
    if (queryItem.getText().length() != 0) {
      newSuggestions.add(1, queryItem);
      if (newSuggestions.size() == 3) {
        newSuggestions.add(2, emptyItem);
      }
    } else {
      // With no query every row goes, the header too, so the listener is told 0.
      newSuggestions.clear();
    }

    setSuggestions(newSuggestions);
    if (listener != null) {
      listener.onItemCountChanged(getSuggestions().size());
    }
    refreshItems();
  }

  @Override
  public SuggestionItemPresenter createItem(ViewGroup parent, int viewType) {
    SuggestionItemPresenter item;

    switch (viewType) {
      case -1:
        item = new ScreenDragPresenter(LayoutInflater.from(getContext()).inflate(R.layout.header_v2, parent, false), getSuggestionView());
        break;
      case 1031:
        item = new ScreenTextPresenter(LayoutInflater.from(getContext()).inflate(R.layout.list_item_screen_text, parent, false), getSuggestionView());
        break;
      case 1032:
        item = new EmptyPresenter(LayoutInflater.from(getContext()).inflate(R.layout.list_item_empty, parent, false), getSuggestionView());
        break;
      default:
        item = super.createItem(parent, viewType);
    }

    return item;
  }

  public interface ItemCountListener {
    void onItemCountChanged(int count);
  }
}
