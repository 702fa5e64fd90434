/*
 * Binds a translation suggestion row: the word is shown as the title and the full translation as
 * text. The icon opens a menu of translation providers, and the chosen one is saved as an int
 * under "tp" in the default shared preferences. Both the menu and the preferences use the
 * ISearchView cast to a Context, so the implementing view must be a Context.
 */
package com.soldevex.search.presenter.item;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.view.ISearchView;

public class TranslationPresenter extends SuggestionBasePresenter {
    private TextView tvText;
    private TextView tvTitle;
    private ImageView ivIcon;

    public TranslationPresenter(View view, ISearchView iSearchView) {
        super(view, iSearchView);
        ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvText = (TextView) view.findViewById(R.id.tv_tr1);
    }

    @Override
    public void bind(Suggestion suggestion, View view) {
        switch (suggestion.getType()) {
            case Suggestion.TYPE_TRANSLATION:
                // A translation suggestion without a translation returns early and leaves the
                // row's previous title and text unchanged.
                if (suggestion.getTranslation() == null) {
                    return;
                }
                tvTitle.setText(suggestion.getTranslation().getWordName());
                // The body text is the translation object's toString output, not a single field.
                tvText.setText(suggestion.getTranslation().toString());
                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup is anchored on the clicked icon. A new menu is built on every
                        // click, and no state is kept in the presenter.
                        PopupMenu popupMenu = new PopupMenu((Context) getISearchView(), view);
                        MenuInflater menuInflater = popupMenu.getMenuInflater();
                        menuInflater.inflate(R.menu.translation_provider, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The default shared preferences are used here rather than
                                // AppPreferences.
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences((Context) getISearchView());
                                SharedPreferences.Editor editor = preferences.edit();
                                // Each of the three menu items maps to its own int code. An id not
                                // listed writes nothing, so the apply below leaves "tp" as it was.
                                switch (item.getItemId()) {
                                    case R.id.menu_youdao:
                                        editor.putInt("tp", 3002);
                                        break;
                                    case R.id.menu_bing:
                                        editor.putInt("tp", 3001);
                                        break;
                                    case R.id.menu_king:
                                        editor.putInt("tp", 3005);
                                        break;
                                }
                                // Nothing in this presenter re-fetches the translation, so the row
                                // keeps its current text after a provider is chosen.
                                editor.apply();
                                // Returning false reports the item as unhandled; the preference is
                                // already saved at this point.
                                return false;
                            }
                        });
                        popupMenu.show();
                    }
                });
                break;
        }
    }

    @Override
    public void unBind() {

    }
}
