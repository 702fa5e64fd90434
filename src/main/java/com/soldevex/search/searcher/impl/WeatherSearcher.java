/*
 * Recognizes weather queries, a place followed by 天气 or tq, and returns one TYPE_WEATHER
 * suggestion. query2 echoes the keyword without any lookup, and toGroup shows that key as the
 * text.
 */
package com.soldevex.search.searcher.impl;

import android.content.Context;
import android.text.TextUtils;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.searcher.Result;
import com.soldevex.search.searcher.SuggestionFinder;

public class WeatherSearcher extends SuggestionFinder<String> {

  @Override
  protected Result<String> query2(String keyword, int limit) {
    return new Result<String>(keyword, keyword);
  }

  @Override
  protected SuggestionGroup toGroup(Result<String> result) {
    Suggestion sug = new Suggestion(result.getKey(), Suggestion.TYPE_WEATHER);
    sug.setText(result.getKey());
    return new SuggestionGroup(sug);
  }

  @Override
  public boolean accepts(String query) {
    // The emptiness check runs first, so a null query never reaches matches. At least two
    // characters must come before the marker, so "北京天气" matches and "京tq" does not.
    return !TextUtils.isEmpty(query) && query.matches(".{2,}(天气|tq)");
  }

  @Override
  public String getPreferenceKey() {
    return "weather_suggestion";
  }

  @Override
  protected String normalize(String key) {
    // Every occurrence of either marker is removed and the rest trimmed, so "北京 天气" becomes "北京".
    return key.replaceAll("(天气|tq)", "").trim();
  }

  @Override
  public int getLimit() {
    return 1;
  }

  public static WeatherSearcher newInstance(Context context) {
    return new WeatherSearcher();
  }
}
