/*
 * Finds the progress bar and text views in the row, assigns them to an EmptyPresenter's fields,
 * and clears them on unbind.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;

public class EmptyPresenter_ViewBinding<T extends EmptyPresenter> implements Unbinder {
  protected T target;

  public EmptyPresenter_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout; the string names the field in that error.
    target.progress = Utils.findRequiredView(source, R.id.progressBar, "field 'progress'");
    target.text = Utils.findRequiredView(source, R.id.text, "field 'text'");
  }

  @Override
  public void unbind() {
    // Because target is nulled last, a second unbind does nothing.
    if (target != null) {
      target.progress = null;
      target.text = null;
      target = null;
    }
  }
}
