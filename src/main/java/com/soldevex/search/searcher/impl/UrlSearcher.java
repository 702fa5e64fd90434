/*
 * Offers to open the query as a web address whenever BrowserUtil.isUrl recognizes it. accepts lets
 * every query through, so the decision is made in query2, which returns null for anything that is
 * not a URL. Otherwise query2 echoes the keyword, and toGroup shows it as a single TYPE_URL
 * suggestion.
 */
package com.soldevex.search.searcher.impl;

import android.content.Context;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.util.BrowserUtil;
import com.soldevex.search.searcher.Result;
import com.soldevex.search.searcher.SuggestionFinder;

import java.util.ArrayList;
import java.util.List;

public class UrlSearcher extends SuggestionFinder<String> {

  public static UrlSearcher newInstance(Context context) {
    return new UrlSearcher();
  }

  @Override
  protected SuggestionGroup toGroup(Result<String> result) {
    List<Suggestion> ret = new ArrayList<Suggestion>();
    Suggestion sug = new Suggestion(result.getKey(), Suggestion.TYPE_URL);
    sug.setText(result.getItems().get(0));
    ret.add(sug);
    return new SuggestionGroup(ret);
  }

  @Override
  protected Result<String> query2(String keyword, int limit) {
    // The whole keyword is both the key and the only item, and toGroup reads that item back as the
    // text.
    return BrowserUtil.isUrl(keyword) ? new Result<String>(keyword, keyword) : null;
  }

  @Override
  public int getLimit() {
    return 1;
  }

  @Override
  public String getPreferenceKey() {
    return null;
  }

  @Override
  public boolean accepts(String query) {
    // Every query, including an empty one, reaches query2.
    return true;
  }
}
