/*
 * Binds an audio suggestion row with two HTML-rendered lines, each decorated around the typed key:
 * the track name as the title and the author and album as the text.
 */
package com.soldevex.search.presenter.item;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.common.TextUtil;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.view.ISearchView;

public class AudioPresenter extends SuggestionBasePresenter {
    private TextView tvTitle;
    private TextView tvText;

    public AudioPresenter(View view, ISearchView iSearchView) {
        super(view, iSearchView);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvText = (TextView) view.findViewById(R.id.tv_text);
    }


    @Override
    public void bind(Suggestion suggestion, View view) {
        switch (suggestion.getType()) {
            case Suggestion.TYPE_AUDIO:
                tvTitle.setText(Html.fromHtml(TextUtil.getDecoratedText(suggestion.getKey(),
                        suggestion.getAudioInfo().getName())));
                // The second line is built as author, " - ", album; for example, author "A" and
                // album "B" give "A - B". A null part is printed as "null" by string
                // concatenation.
                tvText.setText(Html.fromHtml(TextUtil.getDecoratedText(suggestion.getKey(),
                        suggestion.getAudioInfo().getAuthor() + " - " + suggestion.getAudioInfo().getAlbum())));
                break;
        }
    }

    @Override
    public void unBind() {

    }
}
