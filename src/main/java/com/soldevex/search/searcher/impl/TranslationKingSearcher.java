/*
 * Offers a dictionary entry from an online dictionary service for English-word keywords. It shares
 * the request suffixes of TranslationGoogleSearcher and parses the JSON reply into TranslationEn
 * with Gson. It returns at most one suggestion, whose text is the entry's word name, and a blank
 * word name or any failure gives null.
 */
package com.soldevex.search.searcher.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.util.HttpUtils;
import com.soldevex.search.model.TranslationEn;
import com.soldevex.search.searcher.Result;
import com.soldevex.search.searcher.SuggestionFinder;

import java.util.ArrayList;
import java.util.List;

public class TranslationKingSearcher extends SuggestionFinder<TranslationEn> {

    /**
     * Shared with TranslationGoogleSearcher, so both searchers recognise and strip the same
     * suffixes.
     */
    private static String TRANSLATION_KEYWORDS_REGEX = TranslationGoogleSearcher.TRANSLATION_KEYWORDS;

    /**
     * Any run of letters qualifies here. accepts adds the minimum length on the whole keyword.
     */
    public static String WORD_PATTERN =
            "[A-Za-z]+[ ]*" + TRANSLATION_KEYWORDS_REGEX + "?";

    @Override
    protected SuggestionGroup toGroup(Result<TranslationEn> result) {
        // query2 builds each result from one parsed entry, so the first item is the one to show.
        TranslationEn translationEn = result.getItems().get(0);
        Suggestion suggestion = new Suggestion(result.getKey(), Suggestion.TYPE_TRANSLATION_EN);
        suggestion.setType(Suggestion.TYPE_TRANSLATION_EN);
        // The suggestion shows the dictionary's spelling of the word, not the typed keyword.
        suggestion.setText(translationEn.getWordName());
        suggestion.setTranslationEn(translationEn);
        List<Suggestion> list = new ArrayList<>();
        list.add(suggestion);
        return new SuggestionGroup(list);
    }

    @Override
    protected Result<TranslationEn> query2(String pureKeyword, int limit) {
        try {
            // The keyword is lowercased, so "Apple" and "apple" send the same request.
            String result = HttpUtils.fetch(String.format(
                    "http://dict-co.iciba.com/api/dictionary.php?w=%s&key=YOUR_ICIBA_API_KEY&type=json",
                    pureKeyword.toLowerCase()));
            TranslationEn translationEn = new Gson().fromJson(result, TranslationEn.class);
            // A null word name throws here and is caught, so it also ends in null.
            return translationEn.getWordName().trim().length() == 0 ? null : new Result<>(pureKeyword, translationEn);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getPreferenceKey() {
        return "translation_king_suggestion";
    }

    @Override
    protected String normalize(String keyword) {
        // The result is not trimmed, so "apple fy" becomes "apple " with a trailing space. A Latin
        // keyword joined to a word ends the word itself ("simplify"), so it is kept.
        return keyword.replaceAll("(?:(?<![A-Za-z])|(?![A-Za-z]))" + TRANSLATION_KEYWORDS_REGEX, "");
    }

    @Override
    public boolean accepts(String keyword) {
        // The length counts the whole keyword, suffix included: "ox" fails, but "ox fy" has five
        // characters and matches.
        return keyword.length() >= 3 && keyword.matches(WORD_PATTERN);
    }

    public static TranslationKingSearcher newInstance(Context context) {
        return new TranslationKingSearcher();
    }

    @Override
    public int getLimit() {
        return 1;
    }
}
