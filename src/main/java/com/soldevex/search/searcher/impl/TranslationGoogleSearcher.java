/*
 * Offers one online translation as a suggestion for keywords that look like translation requests.
 * accepts decides by pattern, normalize strips the request suffixes, query2 fetches and parses the
 * translation, and toGroup wraps the single result in a one-item group. Any failure or empty
 * translation gives null.
 */
package com.soldevex.search.searcher.impl;

import android.content.Context;
import android.util.Log;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.util.HttpUtils;
import com.soldevex.search.model.TranslationGoogle;
import com.soldevex.search.searcher.Result;
import com.soldevex.search.searcher.SuggestionFinder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TranslationGoogleSearcher extends SuggestionFinder<TranslationGoogle> {

    /**
     * Suffixes that mark a query as a translation request. normalize strips them before the
     * request is made.
     */
    public static String TRANSLATION_KEYWORDS =
            "(英语|英文|中文|汉语|释义|翻译|意思|fy|fanyi)";
    /**
     * Matches any text ending in a request suffix, such as "你好 翻译", and matches() must cover the
     * whole keyword.
     */
    public static String SENTENCE_PATTERN =
            ".+[ ]*" + TRANSLATION_KEYWORDS;
    /**
     * Takes four or more Latin letters, optional spaces and an optional suffix: "hello" and "hello
     * fy" match, while "cat" and "hello world" do not.
     */
    public static String WORD_PATTERN =
            "[A-Za-z]{4,}[ ]*" + TRANSLATION_KEYWORDS + "?";

    @Override
    public int getLimit() {
        return 1;
    }

    @Override
    protected SuggestionGroup toGroup(Result<TranslationGoogle> result) {
        TranslationGoogle translationGoogle = result.getItems().get(0);
        Suggestion suggestion = new Suggestion(result.getKey(), Suggestion.TYPE_TRANSLATION_CN);
        suggestion.setTranslationGoogle(translationGoogle);
        List<Suggestion> list = new ArrayList<>();
        list.add(suggestion);
        return new SuggestionGroup(list);
    }

    @Override
    protected Result<TranslationGoogle> query2(String pureKeyword, int limit) {
        // Blank input returns null before any network call.
        if (pureKeyword.trim().length() == 0) return null;

        try {
            // Latin-only input (words and spaces) is translated to Chinese, everything else to
            // English
            String result = HttpUtils.fetch(String.format(
                    "http://translate.google.cn/translate_a/single?client=gtx&tl=%s&sl=auto&dt=t&q=%s&ie=UTF-8",
                    pureKeyword.matches("[A-Za-z ]+") ? "zh_CN" : "en", URLEncoder.encode(pureKeyword, "utf-8")));
            // Parsing leaves the translation null when the service returns the source text
            // unchanged.
            TranslationGoogle translationGoogle = new TranslationGoogle(result, pureKeyword);

            String translation = translationGoogle.getTranslation();

            Log.d("TranslationGoogle", "getResult: " + result);
            Log.d("TranslationGoogle", "getResult: " + translation);

            // A null translation gives a null result instead of an empty suggestion.
            return translation == null ? null : new Result<>(pureKeyword, translationGoogle);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getPreferenceKey() {
        return "translation_suggestion";
    }

    @Override
    public boolean accepts(String keyword) {
        // "猫" fails both patterns, "猫翻译" passes by SENTENCE_PATTERN and "apple" by WORD_PATTERN.
        return keyword.matches(SENTENCE_PATTERN)
                || keyword.matches(WORD_PATTERN);
    }

    @Override
    protected String normalize(String keyword) {
        // A Latin keyword joined to a word ends the word itself ("simplify"), so it is kept.
        String word = keyword.replaceAll("(?:(?<![A-Za-z])|(?![A-Za-z]))" + TRANSLATION_KEYWORDS, "");
        return word.trim();
    }

    public static TranslationGoogleSearcher newInstance(Context context) {
        return new TranslationGoogleSearcher();
    }
}
