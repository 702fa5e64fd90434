/*
 * Translates English words, optionally followed by a translation keyword, using the same
 * dictionary request as TranslationCnSearcher. accepts needs three or more characters that match
 * enQueryPattern, and normalize removes a keyword that stands apart from the word. query2 fetches
 * and parses the entry with Gson, and toGroup shows the word name in one TYPE_TRANSLATION_EN
 * suggestion.
 */
package com.soldevex.search.searcher.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.util.HttpUtils;
import com.soldevex.search.util.TextHighlighter;
import com.soldevex.search.model.TranslationEn;
import com.soldevex.search.searcher.Result;
import com.soldevex.search.searcher.SuggestionFinder;

import java.util.ArrayList;
import java.util.List;

public class TranslationEnSearcher extends SuggestionFinder<TranslationEn> {

  /**
   * This is read once when the class initialises, so enQueryPattern and normalize use the Cn
   * keyword list as it was at that moment.
   */
  private static String cnKeywordRef = TranslationCnSearcher.cnKeywordPattern;
  /**
   * Letters, optional spaces and at most one trailing keyword, e.g. "apple" or "apple 翻译".
   */
  public static String enQueryPattern = "[A-Za-z]+[ ]*" + cnKeywordRef + "?";

  @Override
  protected SuggestionGroup toGroup(Result<TranslationEn> result) {
    TranslationEn translation = result.getItems().get(0);
    Suggestion sug = new Suggestion(result.getKey(), Suggestion.TYPE_TRANSLATION_EN);
    sug.setType(Suggestion.TYPE_TRANSLATION_EN);
    sug.setText(translation.getWordName());
    sug.setTranslationEn(translation);

    List<Suggestion> ret = new ArrayList<Suggestion>();
    ret.add(sug);
    return new SuggestionGroup(ret);
  }

  @Override
  protected Result<TranslationEn> query2(String query, int limit) {
    Result<TranslationEn> result = null;
    try {
      String res = HttpUtils
          .fetch(String.format("http://dict-co.iciba.com/api/dictionary.php?w=%s&key=YOUR_API_KEY&type=json", query
              .toLowerCase()));
      Gson parser = new Gson();
      TranslationEn translation = parser.fromJson(res, TranslationEn.class);
      // A blank word name or any exception yields a null result; exceptions are printed first.
      if (translation.getWordName().trim().length() == 0) {
        return result;
      }
      result = new Result<TranslationEn>(query, translation);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return result;
  }


  @Override
  public String getPreferenceKey() {
    return "translation_suggestion";
  }

  @Override
  protected String normalize(String key) {
    // A Latin keyword joined to the word ends the word itself ("simplify"), so it is kept.
    return TextHighlighter.replaceLast(key, "(?:(?<![A-Za-z])|(?![A-Za-z]))" + cnKeywordRef, "");
  }

  @Override
  public boolean accepts(String query) {
    // "ab" fails the length check even though it matches the pattern, while "cat" and "cat fy"
    // both pass.
    return query.length() >= 3 && query.matches(enQueryPattern);
  }

  public static TranslationEnSearcher newInstance(Context context) {
    return new TranslationEnSearcher();
  }

  @Override
  public int getLimit() {
    return 1;
  }
}
