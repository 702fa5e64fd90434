/*
 * Fills an audio suggestion row with the track name as its title and a second line built from
 * author and album, both run through TextHighlighter with the search key; non-audio suggestions
 * leave the row untouched.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.util.TextHighlighter;

public class AudioPresenter extends SuggestionItemPresenter {
    private TextView tvTitle;
    private TextView tvText;

    public AudioPresenter(View view, SearchView searchView) {
        super(view, searchView);
        tvTitle = view.findViewById(R.id.tv_title);
        tvText = view.findViewById(R.id.tv_text);
    }

    @Override
    public void bindContent(Suggestion suggestion, View view) {
        if (suggestion.getType() == Suggestion.TYPE_AUDIO) {
            tvTitle.setText(TextHighlighter.highlightHtml(suggestion.getKey(), suggestion.getAudioInfo().getName()));
            // Author and album are joined before highlighting, so the key can match in either
            // part; for author "A" and album "B" the line reads "A - B", and a null part shows as
            // "null".
            tvText.setText(TextHighlighter.highlightHtml(suggestion.getKey(), suggestion.getAudioInfo().getAuthor() + " - " + suggestion.getAudioInfo().getAlbum()));
        }
    }
}
