/*
 * Binds a text message suggestion row. The sender, the phone address and the message body are each
 * decorated around the typed key and rendered as HTML.
 */
package com.soldevex.search.presenter.item;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.common.TextUtil;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.view.ISearchView;

public class SMSPresenter extends SuggestionBasePresenter {
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvBody;

    public SMSPresenter(View view, ISearchView iSearchView) {
        super(view, iSearchView);
        tvName = (TextView) view.findViewById(R.id.tv_Name);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvBody = (TextView) view.findViewById(R.id.tv_body);
    }

    @Override
    public void bind(Suggestion suggestion, View view) {
        // Only TYPE_SMS suggestions are written; any other type leaves all three views unchanged.
        switch (suggestion.getType()) {
            case Suggestion.TYPE_SMS:
                tvName.setText(Html.fromHtml(TextUtil.getDecoratedText(suggestion.getKey(),
                        suggestion.getSmsInfo().getPerson())));
                tvPhone.setText(Html.fromHtml(TextUtil.getDecoratedText(suggestion.getKey(),
                        suggestion.getSmsInfo().getAddress())));
                tvBody.setText(Html.fromHtml(TextUtil.getDecoratedText(suggestion.getKey(),
                        suggestion.getSmsInfo().getBody())));
                break;
        }
    }

    @Override
    public void unBind() {

    }
}
