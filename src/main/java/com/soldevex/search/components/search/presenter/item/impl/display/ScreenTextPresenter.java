/*
 * Shows text captured from the screen and wires four actions to it. Tapping the text runs a search
 * with it and finishes the host activity. The clear icon feeds a web-search intent carrying the
 * text into the host SearchActivity. The copy icon puts the text on the clipboard, and the bang
 * icon asks the owning ScreenSearchFragment to show its bangs. Each handler reads the text view at
 * click time, so it acts on whatever bindContent last set.
 */
package com.soldevex.search.components.search.presenter.item.impl.display;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.screen.fragment.ScreenSearchFragment;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.SuggestionLauncher;
import com.soldevex.search.components.search.presenter.item.UnpinnableItemPresenter;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.util.ClipboardUtils;

public class ScreenTextPresenter extends UnpinnableItemPresenter {
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.iv_bang)
    ImageView ivBang;
    @BindView(R.id.iv_copy)
    ImageView ivCopy;
    @BindView(R.id.iv_clear)
    ImageView ivClear;

    /**
     * The click handlers cast the context to Activity (SearchActivity for the clear action) and
     * searchView to ScreenSearchFragment. Any other host throws ClassCastException when the icon
     * is tapped.
     */
    public ScreenTextPresenter(View itemView, final SearchView searchView) {
        super(itemView, searchView);
        ButterKnife.bind(this, itemView);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SuggestionLauncher.search((Activity) getContext(), ScreenTextPresenter.this.text.getText().toString());
                ((Activity) getContext()).finish();
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, ScreenTextPresenter.this.text.getText());
                // The intent is limited to this app's package, and onNewIntent is called on the
                // activity directly rather than through startActivity.
                intent.setPackage(getContext().getPackageName());
                ((SearchActivity)getContext()).onNewIntent(intent);
            }
        });
        ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClipboardUtils.setClipboardText(MyApp.getInstance(), ScreenTextPresenter.this.text.getText().toString());
                Toast.makeText(getContext(), R.string.copyed, Toast.LENGTH_SHORT).show();
            }
        });

        ivBang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ScreenSearchFragment)searchView).showBangs();
            }
        });
        this.setPinEnabled(false);
    }

    @Override
    public void bindContent(Suggestion suggestion, View itemView) {
        text.setText(suggestion.getText());
    }


}
