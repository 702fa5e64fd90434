/*
 * Fetches remote search-term suggestions for any non-empty query. query2 downloads the raw
 * response text for the URL-encoded query, and toGroup turns that text into Suggestion objects
 * through Suggestion.makeNetSuggestionsByJSON, then trims them to getLimit.
 */
package com.soldevex.search.searcher.impl;

import android.content.Context;
import android.text.TextUtils;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.util.HttpUtils;
import com.soldevex.search.searcher.Result;
import com.soldevex.search.searcher.SuggestionFinder;

import java.net.URLEncoder;
import java.util.List;

public class NetSuggestSearcher extends SuggestionFinder<String> {

  public static NetSuggestSearcher newInstance(Context context) {
    return new NetSuggestSearcher();
  }

  @Override
  protected SuggestionGroup toGroup(Result<String> result) {
    List<Suggestion> netSugs = Suggestion.makeNetSuggestionsByJSON(result.getKey(), result.getItems().get(0));
    try {
      // When fewer than 5 suggestions come back, subList throws IndexOutOfBoundsException, which
      // is caught so the shorter list is kept whole; for example, 3 parsed items stay 3.
      netSugs = netSugs.subList(0, getLimit());
    } catch (Exception e) {
    }
    return new SuggestionGroup(netSugs);
  }

  @Override
  protected Result<String> query2(String query, int limit) {
    String res = null;
    try {
      // Any encoding or network failure is printed and leaves res null, which is still wrapped in
      // the Result with the query as its key.
      res = HttpUtils
          .fetch(String.format("http://suggestion.baidu.com/s?wd=%s&action=opensearch&ie=utf-8", URLEncoder.encode(query, "utf-8")));
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return new Result<String>(query, res);
  }

  @Override
  public int getLimit() {
    return 5;
  }

  @Override
  public String getPreferenceKey() {
    return "net_suggestion";
  }

  @Override
  public boolean accepts(String query) {
    return !TextUtils.isEmpty(query);
  }
}
