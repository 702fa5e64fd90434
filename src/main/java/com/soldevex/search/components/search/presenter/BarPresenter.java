/*
 * Holds the search bar's views, an EditText, several ImageViews and an anchor View, each filled
 * from its layout id by BarPresenter_ViewBinding.
 */
package com.soldevex.search.components.search.presenter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.soldevex.search.R;

public class BarPresenter {
    @BindView(R.id.et_bar)
    EditText etSearchBar;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.ic_qr)
    ImageView ivQr;
    @BindView(R.id.v_anchor)
    View viewAnchor;
    @BindView(R.id.iv_point)
    ImageView ivClearExpandableDot;
}
