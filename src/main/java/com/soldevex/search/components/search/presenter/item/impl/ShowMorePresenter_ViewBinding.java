/*
 * Looks up the row's indicator image for a ShowMorePresenter and clears the reference on unbind.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;

public class ShowMorePresenter_ViewBinding<T extends ShowMorePresenter> implements Unbinder {
  protected T target;

  public ShowMorePresenter_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout lacks iv_indicator or if that view is not an ImageView.
    target.ivIndicator = Utils.findRequiredViewAsType(source, R.id.iv_indicator, "field 'ivIndicator'",
        ImageView.class);
  }

  @Override
  public void unbind() {
    // The null check makes repeated unbind calls do nothing.
    if (target != null) {
      target.ivIndicator = null;
      target = null;
    }
  }
}
