/*
 * Binds a row that hosts a ready-made item view supplied by the suggestion's layout item info,
 * placing it in the row's container and showing that info's icon.
 */
package com.soldevex.search.presenter.item;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soldevex.search.R;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.view.ISearchView;

public class CoolPresenter extends SuggestionBasePresenter {
    private FrameLayout frameLayout;
    private ImageView ivIcon;

    public CoolPresenter(View view, ISearchView iSearchView) {
        super(view, iSearchView);
        frameLayout = (FrameLayout) view.findViewById(R.id.container);
        ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
    }

    @Override
    public void bind(Suggestion suggestion, View view) {
        // Logs the suggestion type and whether the layout item info is null. The lines after it
        // require that info and its item view to be present.
        Log.d("COOL", "" + suggestion.getType() + " --" + (suggestion.getLayoutItemInfo() == null));
        // A recycled row still holds the item view of its previous suggestion.
        frameLayout.removeAllViews();
        // detach the item view from any previous container before reusing it
        ViewGroup viewGroup = (ViewGroup) suggestion.getLayoutItemInfo().getItemView().getParent();
        // getParent is null when the item view has never been attached, so removal is skipped in
        // that case; a view that already has a parent cannot be added to the container.
        if (viewGroup != null) {
            viewGroup.removeView(suggestion.getLayoutItemInfo().getItemView());
        }
        frameLayout.addView(suggestion.getLayoutItemInfo().getItemView());
        ivIcon.setImageDrawable(suggestion.getLayoutItemInfo().getIcon());
    }

    @Override
    public void unBind() {

    }
}
