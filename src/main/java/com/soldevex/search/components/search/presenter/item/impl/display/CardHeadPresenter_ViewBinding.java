/*
 * Looks up CardHeadPresenter's RoundCornerView by id in a source view, and clears it along with
 * the target on unbind.
 */
package com.soldevex.search.components.search.presenter.item.impl.display;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;
import com.soldevex.ui_pattern.widget.RoundCornerView;

public class CardHeadPresenter_ViewBinding<T extends CardHeadPresenter> implements Unbinder {
  protected T target;

  public CardHeadPresenter_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a RoundCornerView.
    target.roundCornerView = Utils.findRequiredViewAsType(source, R.id.round_corner, "field 'roundCornerView'", RoundCornerView.class);
  }

  @Override
  public void unbind() {
    target.roundCornerView = null;
    target = null;
  }
}
