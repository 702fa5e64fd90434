/*
 * Turns "tag text" queries into a single quick-search suggestion. The part before the first space
 * picks a search provider by tag, and the rest becomes the suggestion text, while the full query
 * stays the key throughout.
 */
package com.soldevex.search.searcher.impl;

import android.content.Context;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.searcher.Result;
import com.soldevex.search.searcher.SuggestionFinder;

import java.util.ArrayList;
import java.util.List;

public class QuickSearcher extends SuggestionFinder<SearchProvider> {


  @Override
  protected SuggestionGroup toGroup(Result<SearchProvider> result) {
    String query = result.getKey();
    Suggestion sug = new Suggestion(query, Suggestion.TYPE_QUICK);
    // For "g hello world" the first space is at index 1, so the text is "hello world".
    sug.setText(query.substring(query.indexOf(" ") + 1));
    sug.setProvider(result.getItems().get(0));

    List<Suggestion> ret = new ArrayList<Suggestion>();
    ret.add(sug);
    return new SuggestionGroup(ret);
  }

  @Override
  protected Result<SearchProvider> query2(String keyword, int limit) {
    // accepts guarantees a space, so indexOf does not return -1 here. An unknown tag throws rather
    // than returning an empty result.
    SearchProvider provider = SearchProvider.findProvidersByTag(keyword.substring(0, keyword.indexOf(" ")));
    if (provider == null) {
      throw new RuntimeException("no tag search provider found");
    }
    return new Result<SearchProvider>(keyword, provider);
  }

  @Override
  public int getLimit() {
    return 1;
  }

  @Override
  public String getPreferenceKey() {
    return "quick_suggestion";
  }

  @Override
  public boolean accepts(String query) {
    // Requires a run of one or more non-space characters, a space, then at least one character: "g
    // x" matches, while " x" and "g " do not.
    return query.matches("[^ ]+( ).+");
  }

  public static QuickSearcher newInstance(Context context) {
    return new QuickSearcher();
  }
}
