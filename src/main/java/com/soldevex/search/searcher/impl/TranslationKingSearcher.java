package com.soldevex.search.searcher.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.util.HttpUtil;
import com.soldevex.search.util.RegexUtil;
import com.soldevex.search.model.TranslationEn;
import com.soldevex.search.searcher.Result;
import com.soldevex.search.searcher.SuggestionFinder;

import java.util.ArrayList;
import java.util.List;

public class TranslationKingSearcher extends SuggestionFinder<TranslationEn> {

    private static String TRANSLATION_KEYWORDS_REGEX = TranslationGoogleSearcher.TRANSLATION_KEYWORDS;

    /**
     * Any run of letters qualifies here. matches adds the minimum length on the whole keyword.
     */
    public static String WORD_PATTERN =
            "[A-Za-z]+[ ]*" + TRANSLATION_KEYWORDS_REGEX + "?";

    @Override
    protected SuggestionGroup buildGroup(Result<TranslationEn> result) {
        TranslationEn translationEn = result.getItems().get(0);
        Suggestion suggestion = new Suggestion(result.getKeyword(), 1015);
        suggestion.setType(1015);
        suggestion.setText(translationEn.getWordName());
        suggestion.setTranslationEn(translationEn);
        List<Suggestion> list = new ArrayList<>();
        list.add(suggestion);
        return new SuggestionGroup(list);
    }

    @Override
    protected Result<TranslationEn> getResult(String pureKeyword, int requestId) {
        try {
            String result = HttpUtil.get(String.format(
                    "http://dict-co.iciba.com/api/dictionary.php?w=%s&key=YOUR_ICIBA_API_KEY&type=json",
                    pureKeyword.toLowerCase()));
            TranslationEn translationEn = new Gson().fromJson(result, TranslationEn.class);
            // A blank word name means the dictionary had no entry. Unparseable responses or ones
            // without a name end in the catch and also give null.
            return translationEn.getWordName().trim().length() == 0 ? null : new Result<>(pureKeyword, translationEn);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getName() {
        return "translation_king_suggestion";
    }

    @Override
    protected String getPureKeyword(String keyword) {
        // The result is not trimmed, so "apple fy" becomes "apple " with a trailing space.
        return RegexUtil.replaceAll(keyword, TRANSLATION_KEYWORDS_REGEX, "");
    }

    @Override
    public boolean matches(String keyword) {
        // The length is checked before the keyword is stripped: "ox" is rejected, but "ox fy"
        // passes.
        return keyword.length() >= 3 && keyword.matches(WORD_PATTERN);
    }

    public static TranslationKingSearcher newInstance(Context context) {
        return new TranslationKingSearcher();
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
