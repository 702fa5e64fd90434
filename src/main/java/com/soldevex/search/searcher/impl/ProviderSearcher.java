/*
 * Handles queries of the form "text - provider", with a hyphen or an em dash as the single
 * separator. query2 matches the part after the separator against provider names or tags, and it
 * keys the result with the part before the separator. toGroup then emits one TYPE_PROVIDER
 * suggestion per matched provider, each showing that leading text.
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

public class ProviderSearcher extends SuggestionFinder<SearchProvider> {

  public static ProviderSearcher newInstance(Context context) {
    return new ProviderSearcher();
  }

  @Override
  protected SuggestionGroup toGroup(Result<SearchProvider> result) {
    List<Suggestion> ret = new ArrayList<Suggestion>();
    List<SearchProvider> providers = result.getItems();
    for (SearchProvider provider : providers) {
      Suggestion sug = new Suggestion(result.getKey(), Suggestion.TYPE_PROVIDER);
      sug.setProvider(provider);
      sug.setText(result.getKey());
      ret.add(sug);
    }
    return new SuggestionGroup(false, ret);
  }

  @Override
  protected Result<SearchProvider> query2(String query, int limit) {
    // Example: "cats - wiki" looks up providers by "wiki" and keys the result as "cats".
    List<SearchProvider> providers = SearchProvider.findProvidersByNameOrTag(extractKeyword(query));
    return new Result<SearchProvider>(extractName(query), providers);
  }

  /**
   * extract provider name from[name - key]
   */
  private String extractName(String query) {
    int pos = query.indexOf("-");
    // The ASCII hyphen is tried first. accepts admits only one separator in total, so both helpers
    // find the same position.
    if (pos == -1) {
      pos = query.indexOf("—");
    }
    // Relies on accepts having matched a separator; without one, substring(0, -1) throws.
    return query.substring(0, pos).trim();
  }

  /**
   * extract keyword from[name - key]
   */
  private String extractKeyword(String query) {
    int pos = query.indexOf("-");
    if (pos == -1) {
      pos = query.indexOf("—");
    }
    String keyword = "";
    try {
      // With no separator, pos is -1, so pos + 1 is 0 and the whole query is kept. A query that
      // ends in the separator gives an empty keyword.
      keyword = query.substring(pos + 1);
    } catch (Exception exp) {
    }
    return keyword.trim();
  }

  @Override
  public int getLimit() {
    return -1;
  }

  @Override
  public String getPreferenceKey() {
    return null;
  }

  @Override
  public boolean accepts(String query) {
    // One or more non-separator characters, exactly one separator, then a non-separator tail that
    // may be empty: "a-b" and "a-" match, while "-b" and "a-b-c" do not.
    return query.matches("[^\\-—]+(-|—)[^\\-—]*");
  }
}
