/*
 * Fills a contact suggestion row with the highlighted name, the phone number when there is one,
 * and call and SMS buttons that pass the number to other apps through intents. The two buttons are
 * looked up once in the constructor, while the two text views are looked up again on each bind
 * from the passed view. Only contact suggestions are handled.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.util.TextHighlighter;

public class ContactPresenter extends SuggestionItemPresenter {

    private TextView tvText;
    private TextView tvTitle;
    private ImageView icCall;
    private ImageView icSms;

    public ContactPresenter(View view, SearchView searchView) {
        super(view, searchView);
        icCall = view.findViewById(R.id.ic_call);
        icSms = view.findViewById(R.id.ic_sms);
    }

    @Override
    public void bindContent(final Suggestion suggestion, View view) {
        if (suggestion.getType() == Suggestion.TYPE_CONTACT) {
            tvText = view.findViewById(R.id.tv_text);
            String num = suggestion.getContactInfo().getNum();
            // A number that is empty or only whitespace hides the line with GONE, so it takes no
            // space; for example " " trims to length 0.
            if (num.trim().length() > 0) {
                tvText.setText(num);
                tvText.setVisibility(View.VISIBLE);
            } else {
                tvText.setVisibility(View.GONE);
            }
            tvTitle = view.findViewById(R.id.tv_title);
            String name = suggestion.getContactInfo().getName();
            tvTitle.setText(TextHighlighter.highlightHtml(suggestion.getKey(), name));
            icCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call; the number is read again at click time from the captured
                    // suggestion.
                    Intent intent = new Intent(
                            Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"
                            + suggestion.getContactInfo().getNum()));
                    getSearchView().getContext().startActivity(intent);
                }
            });
            icSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_SENDTO with an smsto: URI opens a messaging app already addressed to
                    // the number.
                    Uri smsToUri = Uri.parse("smsto:" + suggestion.getContactInfo().getNum());
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    getSearchView().getContext().startActivity(intent);
                }
            });
        }
    }
}
