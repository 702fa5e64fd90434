/*
 * Looks up a dictionary entry for queries that end in a translation keyword, such as "苹果翻译",
 * leaving English words to TranslationEnSearcher. normalize drops the keyword, and query2 fetches
 * the entry as JSON over HTTP and parses it with Gson. toGroup shows the word name in one
 * TYPE_TRANSLATION_CN suggestion. The keyword pattern is public and static, so
 * TranslationEnSearcher builds its own pattern from it.
 */
package com.soldevex.search.searcher.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.util.HttpUtils;
import com.soldevex.search.util.TextHighlighter;
import com.soldevex.search.model.TranslationCn;
import com.soldevex.search.searcher.Result;
import com.soldevex.search.searcher.SuggestionFinder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TranslationCnSearcher extends SuggestionFinder<TranslationCn> {

  public static TranslationCnSearcher newInstance(Context context) {
    return new TranslationCnSearcher();
  }

  @Override
  protected SuggestionGroup toGroup(Result<TranslationCn> result) {
    TranslationCn translation = result.getItems().get(0);
    Suggestion sug = new Suggestion(result.getKey(), Suggestion.TYPE_TRANSLATION_CN);
    sug.setText(translation.getWord_name());
    sug.setTranslationCn(translation);

    List<Suggestion> ret = new ArrayList<Suggestion>();
    ret.add(sug);
    return new SuggestionGroup(ret);
  }

  @Override
  protected Result<TranslationCn> query2(String query, int limit) {
    Result<TranslationCn> result = null;
    // Blank input returns null without any network call.
    if (query.trim().length() == 0) {
      return result;
    }
    try {
      String res = HttpUtils.fetch(String
          .format("http://dict-co.iciba.com/api/dictionary.php?w=%s&key=YOUR_API_KEY&type=json",
              URLEncoder.encode(query, "utf-8")));
      Gson parser = new Gson();
      TranslationCn translation = parser.fromJson(res, TranslationCn.class);
      // An entry with a blank word name counts as no result. So does any exception from fetching
      // or parsing, which is printed and leaves result null.
      if (translation.getWord_name().trim().length() == 0) {
        return result;
      }
      result = new Result<TranslationCn>(query, translation);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return result;
  }

  @Override
  public int getLimit() {
    return 1;
  }

  @Override
  public String getPreferenceKey() {
    // TranslationEnSearcher reports this same preference key.
    return "translation_suggestion";
  }

  /**
   * The alternatives sit inside one group, so appending "?" makes the whole keyword optional, as
   * enQueryPattern does.
   */
  public static String cnKeywordPattern = "(英语|英文|中文|汉语|释义|翻译|意思|fy|fanyi)";
  /**
   * A query ending in a keyword, e.g. "苹果 翻译". Because [ ]* follows .+, the space is optional.
   */
  public static String cnQueryPattern = ".+[ ]*" + cnKeywordPattern;

  @Override
  protected String normalize(String key) {
    // Passes the keyword pattern with an empty replacement to TextHighlighter.replaceLast.
    return TextHighlighter.replaceLast(key, cnKeywordPattern, "");
  }

  @Override
  public boolean accepts(String query) {
    // An English word with the keyword ("apple fy") is TranslationEnSearcher's.
    return query.matches(cnQueryPattern) && !query.matches(TranslationEnSearcher.enQueryPattern);
  }
}
