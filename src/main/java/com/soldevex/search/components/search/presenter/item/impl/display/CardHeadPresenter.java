/*
 * Sizes a rounded-corner strip at the top of a card item to the shared corner size. The bound
 * suggestion and item view are not read.
 */
package com.soldevex.search.components.search.presenter.item.impl.display;

import android.view.View;

import butterknife.BindView;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.BaseItemPresenter;
import com.soldevex.search.util.ScreenUtil;
import com.soldevex.ui_pattern.widget.RoundCornerView;

public class CardHeadPresenter extends BaseItemPresenter {

    @BindView(R.id.round_corner)
    RoundCornerView roundCornerView;

    @Override
    public void onBind(Suggestion suggestion, View itemView) {
        // Height and corner radius use the same value, so the strip is exactly one corner tall.
        roundCornerView.getLayoutParams().height = ScreenUtil.getCornerSize();
        roundCornerView.setCorner(ScreenUtil.getCornerSize());
    }

    protected CardHeadPresenter() {
        super(null, null);
    }
}
