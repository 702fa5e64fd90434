/*
 * Turns a TranslationEn attached to a suggestion into a card of three text views: title, body and
 * pronunciation. All three are set together in bindContent, so a row either shows a complete new
 * translation or keeps the last one it showed.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.model.TranslationEn;

/**
 * 单词翻译
 */

public class TranslationEnPresenter extends SuggestionItemPresenter {
    private TextView tvTitle;
    private TextView tvTr1;
    private TextView tvPronunciation;

    public TranslationEnPresenter(View view, SearchView searchView) {
        super(view, searchView);
        tvTitle = view.findViewById(R.id.tv_title);
        tvTr1 = view.findViewById(R.id.tv_tr1);
        tvPronunciation = view.findViewById(R.id.tv_pronunciation);
    }

    @Override
    public void bindContent(Suggestion suggestion, View view) {
        // Binds only type 1015 with a non-null translation. Pronunciation comes from the first
        // symbol's ph (none when the reply has no symbols), and tvTr1 shows the translation's
        // toString.
        if (Suggestion.TYPE_TRANSLATION_EN == suggestion.getType() && suggestion.getTranslationEn() != null) {
            tvTitle.setText(suggestion.getTranslationEn().getWordName());
            tvTr1.setText(suggestion.getTranslationEn().toString());
            TranslationEn.Symbol[] symbols = suggestion.getTranslationEn().getSymbols();
            // TextView.setText(null) shows an empty text, so the pronunciation line is cleared
            // rather than left over from an earlier word.
            tvPronunciation.setText(symbols != null && symbols.length > 0 ? symbols[0].getPh() : null);
        }
    }
}
