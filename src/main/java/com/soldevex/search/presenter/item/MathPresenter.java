/*
 * Binds a calculator suggestion row: it shows the MathInfo's string form, and its continue button
 * moves the computed result into the search bar as the new input.
 */
package com.soldevex.search.presenter.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.view.ISearchView;

public class MathPresenter extends SuggestionBasePresenter {
    private ImageView ivContinue;
    private TextView textView;

    public MathPresenter(View view, ISearchView iSearchView) {
        super(view, iSearchView);
        textView = (TextView) view.findViewById(R.id.tv_text);
        ivContinue = (ImageView) view.findViewById(R.id.iv_continue);
    }

    @Override
    public void bind(final Suggestion suggestion, View view) {
        // For any other type nothing is written, and a reused row keeps its earlier text and
        // listener.
        if (Suggestion.TYPE_MATH == suggestion.getType()) {
            textView.setText(suggestion.getMathInfo().toString());
            ivContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result is read when the button is clicked rather than when the row is
                    // bound.
                    String result = suggestion.getMathInfo().getResult();
                    getISearchView().setBarText(result);
                }
            });
        }
    }

    @Override
    public void unBind() {

    }
}
