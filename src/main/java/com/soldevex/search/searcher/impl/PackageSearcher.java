/*
 * Recognizes parcel-tracking queries, made of digits followed by 快递 or kd, and turns each into one
 * package suggestion. query2 echoes the keyword without any lookup, and toGroup shows that key as
 * the text.
 */
package com.soldevex.search.searcher.impl;

import android.content.Context;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.searcher.Result;
import com.soldevex.search.searcher.SuggestionFinder;

public class PackageSearcher extends SuggestionFinder<String> {

  public static PackageSearcher newInstance(Context context) {
    return new PackageSearcher();
  }

  @Override
  public String getPreferenceKey() {
    return "package_suggestion";
  }

  @Override
  public int getLimit() {
    return 1;
  }


  @Override
  protected Result<String> query2(String keyword, int limit) {
    return new Result<String>(keyword, keyword);
  }

  @Override
  protected SuggestionGroup toGroup(Result<String> result) {
    Suggestion sug = new Suggestion(result.getKey(), Suggestion.TYPE_PACKAGE);
    sug.setText(result.getKey());
    return new SuggestionGroup(sug);
  }

  @Override
  protected String normalize(String key) {
    // Removes every occurrence of either marker and trims, so "123456kd" becomes "123456".
    return key.replaceAll("(快递|kd)", "").trim();
  }

  @Override
  public boolean accepts(String query) {
    // Needs at least two digits with the marker at the very end and nothing else: "12kd" matches,
    // while "1kd" and "12 kd" do not.
    return query.matches("[0-9]{2,}(快递|kd)");
  }
}
