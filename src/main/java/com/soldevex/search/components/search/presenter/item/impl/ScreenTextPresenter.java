/*
 * Row that shows a piece of text with four tap targets. Tapping the text searches for it and
 * finishes the activity. The clear icon hands it to the hosting SearchActivity as an
 * ACTION_WEB_SEARCH intent. The copy icon puts it on the clipboard and shows a toast, and the bang
 * icon asks the screen search fragment to show bangs. The constructor sets every listener once,
 * and each one reads the text when tapped, so it uses whatever bindContent set last.
 */
package com.soldevex.search.components.search.presenter.item.impl;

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
  TextView       text;
  @BindView(R.id.iv_bang)
  ImageView      ivBang;
  @BindView(R.id.iv_copy)
  ImageView      ivCopy;
  @BindView(R.id.iv_clear)
  ImageView      ivClear;

  public ScreenTextPresenter(View itemView, final SearchView searchView) {
    super(itemView, searchView);
    ButterKnife.bind(this, itemView);
    text.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Casts the context to Activity, so this row must be hosted by an Activity.
        SuggestionLauncher.search((Activity) getContext(),
                ScreenTextPresenter.this.text.getText().toString());
        ((Activity) getContext()).finish();
      }
    });


    ivClear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The intent is passed straight to onNewIntent rather than started, so the context must be
        // a SearchActivity.
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        // Puts the CharSequence itself in the query extra, while the other listeners use
        // toString().
        intent.putExtra(SearchManager.QUERY, text.getText());
        intent.setPackage(getContext().getPackageName());
        ((SearchActivity) ScreenTextPresenter.this.getContext()).onNewIntent(intent);
      }
    });

    ivCopy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClipboardUtils.setClipboardText(MyApp.getInstance(), text.getText().toString());
        Toast.makeText(getContext(), R.string.copyed, Toast.LENGTH_SHORT).show();
      }
    });

    // Casts searchView to ScreenSearchFragment, so this row works only inside that fragment.
    ivBang.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((ScreenSearchFragment) searchView).showBangs();
      }
    });
  }

  @Override
  protected boolean performAction(Suggestion suggestion, SearchView searchView) {
    return false;
  }

  @Override
  public void bindContent(Suggestion suggestion, View itemView) {
    text.setText(suggestion.getText());
  }
}
