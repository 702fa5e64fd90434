/*
 * Fills an SMS suggestion row with the sender name, address and message body. Each is passed
 * separately through TextHighlighter with the search key, so a match can show in any of the three.
 * Other suggestion types leave the row untouched.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.util.TextHighlighter;

public class SmsPresenter extends SuggestionItemPresenter {
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvBody;

    public SmsPresenter(View view, SearchView searchView) {
        super(view, searchView);

        tvName = view.findViewById(R.id.tv_Name);
        tvPhone = view.findViewById(R.id.tv_phone);
        tvBody = view.findViewById(R.id.tv_body);
    }

    @Override
    public void bindContent(final Suggestion suggestion, View view) {
        if (Suggestion.TYPE_SMS == suggestion.getType()) {
            tvName.setText(TextHighlighter.highlightHtml(suggestion.getKey(),suggestion.getSmsInfo().getPerson()));
            tvPhone.setText(TextHighlighter.highlightHtml(suggestion.getKey(),suggestion.getSmsInfo().getAddress()));
            tvBody.setText(TextHighlighter.highlightHtml(suggestion.getKey(),suggestion.getSmsInfo().getBody()));
        }
    }
}
